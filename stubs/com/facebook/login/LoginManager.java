// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK), because Facebook sign-in can't be had
// here. Only the members the app calls.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Logs in to Facebook. No account is signed in on this device unless a test sets one with
 * setTestAccessToken; a login then succeeds with that token, and without one it is cancelled. A
 * test may instead set an error with setTestError.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private static AccessToken testAccessToken;
    private static FacebookException testError;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The stand-in keeps no session, so there is nothing to end.
     */
    public void logOut() {
    }

    /**
     * Delivers the login outcome to the callback on the main looper, as the real SDK does after
     * its login screen closes. Used by the stand-in LoginButton.
     */
    public void logIn(final FacebookCallback<LoginResult> callback) {
        final AccessToken token = testAccessToken;
        final FacebookException error = testError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onError(error);
            } else if (token == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    /**
     * For tests only: the account signed in on the device (null for none).
     */
    public static void setTestAccessToken(AccessToken accessToken) {
        testAccessToken = accessToken;
    }

    /**
     * For tests only: an error the next logins report (null for none).
     */
    public static void setTestError(FacebookException error) {
        testError = error;
    }
}

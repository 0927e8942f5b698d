// Stand-in for com.facebook.login.LoginResult (Facebook Android SDK), because Facebook sign-in can't be had
// here. Only the members the app calls.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * The result of a successful Facebook login.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}

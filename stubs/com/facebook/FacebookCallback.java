// Stand-in for com.facebook.FacebookCallback (Facebook Android SDK), because Facebook sign-in can't be had
// here. Only the members the app calls.
package com.facebook;

/**
 * Gets the outcome of a Facebook operation.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

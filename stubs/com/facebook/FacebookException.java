// Stand-in for com.facebook.FacebookException (Facebook Android SDK), because Facebook sign-in can't be had
// here. Only the members the app calls.
package com.facebook;

/**
 * An error of the Facebook SDK.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

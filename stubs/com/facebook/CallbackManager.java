// Stand-in for com.facebook.CallbackManager (Facebook Android SDK), because Facebook sign-in can't be had
// here. Only the members the app calls.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to Facebook callbacks. The stand-in starts no Facebook activity, so
 * there are never results to route: LoginButton delivers its outcome itself.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK), because Facebook sign-in can't be had
// here. Only the members the app calls.
package com.facebook.appevents;

import android.app.Application;

/**
 * App event logging. Nothing is sent anywhere.
 */
public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}

// Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast SDK), because
// Google Play services and a Cast device can't be had here.
package com.google.android.gms.cast.framework;

/**
 * Holds the current cast session, which exists only while a test device is connected (see
 * CastContext.connectTestDevice()).
 */
public class SessionManager {
    CastSession currentSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }
}

// Stand-in for com.google.android.gms.cast.framework.CastContext (Google Cast SDK), because Google
// Play services and a Cast device can't be had here. No device is connected unless a test calls
// connectTestDevice().
package com.google.android.gms.cast.framework;

/**
 * The shared cast entry point. There is one instance for the process.
 */
public class CastContext {
    private static final CastContext instance = new CastContext();

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static CastContext getSharedInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * CONNECTED while a test device is connected, otherwise NO_DEVICES_AVAILABLE.
     */
    public int getCastState() {
        return sessionManager.getCurrentCastSession() != null
                ? CastState.CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * For tests only: connects a stand-in cast device and returns its session. Its remote media
     * client records what it is asked to load.
     */
    public static CastSession connectTestDevice() {
        instance.sessionManager.currentSession = new CastSession();
        return instance.sessionManager.currentSession;
    }

    /**
     * For tests only: ends the stand-in device's session, so no device is connected again.
     */
    public static void disconnectTestDevice() {
        instance.sessionManager.currentSession = null;
    }
}

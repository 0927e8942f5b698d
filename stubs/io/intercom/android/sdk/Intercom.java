// Stand-in for io.intercom.android.sdk.Intercom (the support-chat SDK), because the support-chat
// service can't be had here. It makes no network calls; it only remembers the launcher visibility
// and whether a user is logged in to the chat.
package io.intercom.android.sdk;

/**
 * The support-chat client. There is one for the process.
 */
public class Intercom {
    private static final Intercom client = new Intercom();

    private Visibility launcherVisibility = Visibility.GONE;
    private boolean loggedOut = false;

    private Intercom() {
    }

    public static Intercom client() {
        return client;
    }

    public void setLauncherVisibility(Visibility visibility) {
        launcherVisibility = visibility;
    }

    /**
     * For tests: the visibility last set.
     */
    public Visibility getLauncherVisibility() {
        return launcherVisibility;
    }

    public void logout() {
        loggedOut = true;
    }

    /**
     * For tests: whether logout() has been called.
     */
    public boolean isLoggedOut() {
        return loggedOut;
    }

    /**
     * For tests: back to the state of a fresh process.
     */
    public static void resetForTests() {
        client.launcherVisibility = Visibility.GONE;
        client.loggedOut = false;
    }

    public enum Visibility {
        VISIBLE, GONE
    }
}

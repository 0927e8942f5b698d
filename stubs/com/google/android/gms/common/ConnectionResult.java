// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), because a
// genuine Play services app can't be had here. Only the code the app compares against.
package com.google.android.gms.common;

/**
 * Result codes of the Play services availability check.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

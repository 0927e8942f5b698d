/*
 * Callback receiving the parsed Logout result of a sign-out request.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.Logout;

public interface LogoutResponse {
    void logoutResponseDownloaded(Logout logout);
}

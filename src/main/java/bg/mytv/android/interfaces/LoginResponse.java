/*
 * Callback for a login request: the parsed Login on success, or a failure signal.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.Login;

public interface LoginResponse {
    void loginResponseDownloaded(Login login);
    void loginResponseFailed();
}

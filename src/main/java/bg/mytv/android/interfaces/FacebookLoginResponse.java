/*
 * Callback receiving the parsed Login from a Facebook sign-in request.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.Login;

public interface FacebookLoginResponse {
    void loginResponseDownloaded(Login login);
}

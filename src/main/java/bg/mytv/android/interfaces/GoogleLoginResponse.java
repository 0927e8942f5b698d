/*
 * Single-method callback that receives a login result as a Login model, not raw JSON.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.Login;

public interface GoogleLoginResponse {
    void loginResponseDownloaded(Login response);
}

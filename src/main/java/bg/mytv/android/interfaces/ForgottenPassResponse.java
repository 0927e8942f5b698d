/*
 * Callback receiving the parsed result of a forgotten-password request.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.ChangePassword;

public interface ForgottenPassResponse {
    void forgottenPassResponseDownloaded(ChangePassword changePassword);
}

/*
 * Callback receiving the parsed result of a password-reset request.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.ChangePassword;

public interface ResetPasswordResponse {
    void resetPasswordResponseDownloaded(ChangePassword changePassword);
}

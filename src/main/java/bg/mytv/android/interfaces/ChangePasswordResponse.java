/*
 * Callback receiving the parsed result of a password-change request.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.ChangePassword;

public interface ChangePasswordResponse {
    void changePasswordResponseDownloaded(ChangePassword changePassword);
}

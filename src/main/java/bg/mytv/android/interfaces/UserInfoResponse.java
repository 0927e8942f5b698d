/*
 * Callback for a user info request: the parsed User, or a failure signal.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.User;

public interface UserInfoResponse {
    void userInfoDownloaded(User user);
    void userInfoFailed();
}

/*
 * Callback receiving the parsed Registration result of a sign-up request.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.Registration;

public interface RegisterResponse {
    void registerResponseDownloaded(Registration registration);
}

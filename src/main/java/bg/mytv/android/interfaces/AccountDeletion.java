/*
 * Single-method callback that receives an account deletion result as a Gson JsonObject.
 */
package bg.mytv.android.interfaces;

import com.google.gson.JsonObject;

public interface AccountDeletion {
    void accountDeletionResponse(JsonObject resultObject);
}

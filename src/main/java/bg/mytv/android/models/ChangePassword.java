/*
 * Password-change response parsed exactly like Login, adding no fields.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

//Password change object
public class ChangePassword extends Login {
    public ChangePassword(JsonObject changePasswordInfo) {
        super(changePasswordInfo);
    }
}

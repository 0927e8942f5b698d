/*
 * Sign-out response parsed exactly like Login, with no fields of its own.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class Logout extends Login {
    public Logout(JsonObject logoutInfo) {
        super(logoutInfo);
    }
}

/*
 * Hands all parsing of the reply object to the Login constructor.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class Registration extends Login {
    public Registration (JsonObject object){
        super(object);
    }
}

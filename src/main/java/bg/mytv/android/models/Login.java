/*
 * Parses an account response into login name, message, integer status, email, token and the rk
 * key. A null input leaves every field at its default: empty strings and status 0. Otherwise each
 * key is read only when it is present and not JSON null. ChangePassword and Logout reuse this
 * constructor unchanged.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

//Login object
public class Login {

    private String login = "";
    private String msg = "";
    private int status = 0;
    private String email = "";
    private String token = "";
    private String keyForAutoLoginOnSite = "";

    public Login(JsonObject loginInfo) {
        // This early return lets callers pass null and still get a usable object.
        if (loginInfo == null) return;

        // user name
        if (loginInfo.get("login") != null && !loginInfo.get("login").isJsonNull()) {
            setLogin(loginInfo.get("login").getAsString());
        }

        // message
        if (loginInfo.get("msg") != null && !loginInfo.get("msg").isJsonNull()) {
            setMsg(loginInfo.get("msg").getAsString());
        }

        // status
        if (loginInfo.get("status") != null && !loginInfo.get("status").isJsonNull()) {
            // Gson's getAsInt accepts a numeric string too, so "1" gives status 1.
            setStatus(loginInfo.get("status").getAsInt());
        }

        // email
        if (loginInfo.get("email") != null && !loginInfo.get("email").isJsonNull()) {
            setEmail(loginInfo.get("email").getAsString());
        }

        // token
        if (loginInfo.get("token") != null && !loginInfo.get("token").isJsonNull()) {
            setToken(loginInfo.get("token").getAsString());
        }

        // key for auto login on the website
        if (loginInfo.get("rk") != null && !loginInfo.get("rk").isJsonNull()) {
            setKeyForAutoLoginOnSite(loginInfo.get("rk").getAsString());
        }

        // facebook user email
        if (loginInfo.get("fb_user_info") != null && !loginInfo.get("fb_user_info").isJsonNull()) {
            // This runs after the plain email check, so fb_user_info's email wins when both are
            // present. It expects fb_user_info to be an object with a non-null email member.
            setEmail(loginInfo.get("fb_user_info").getAsJsonObject().get("email").getAsString());
        }
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKeyForAutoLoginOnSite() {
        return keyForAutoLoginOnSite;
    }

    public void setKeyForAutoLoginOnSite(String keyForAutoLoginOnSite) {
        this.keyForAutoLoginOnSite = keyForAutoLoginOnSite;
    }
}

/*
 * Holds one user profile parsed from a JSON object, the same type the user model collects into its
 * profile list. Every string field starts empty and ult starts at 0. The constructor then
 * overwrites each field whose key is present and not JSON null. A profile built from an empty
 * object, as the user model does for its default selection, has only empty values.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class Profile {
    private String id;
    private String userId;
    private String avatarId;
    private String avatarKey;
    /**
     * Filled from the "avatar" key, while avatarId and avatarKey come from "avatar_id" and
     * "avatar_key".
     */
    private String avatarURL;
    private String name;
    private String key;
    private int ult;

    public Profile(JsonObject profile) {
        id = "";
        userId = "";
        avatarId = "";
        avatarKey = "";
        avatarURL = "";
        name = "";
        key = "";
        ult = 0;

        if(profile.get("id")!=null && !profile.get("id").isJsonNull())setId(profile.get("id").getAsString());
        // "user_id" maps to userId, and ids are kept as strings whatever their JSON type.
        if(profile.get("user_id")!=null && !profile.get("user_id").isJsonNull())setUserId(profile.get("user_id").getAsString());
        if(profile.get("avatar_id")!=null && !profile.get("avatar_id").isJsonNull())setAvatarId(profile.get("avatar_id").getAsString());
        if(profile.get("avatar_key")!=null && !profile.get("avatar_key").isJsonNull())setAvatarKey(profile.get("avatar_key").getAsString());
        if(profile.get("avatar")!=null && !profile.get("avatar").isJsonNull())setAvatarURL(profile.get("avatar").getAsString());
        if(profile.get("name")!=null && !profile.get("name").isJsonNull())setName(profile.get("name").getAsString());
        if(profile.get("key")!=null && !profile.get("key").isJsonNull())setKey(profile.get("key").getAsString());
        // ult is read with getAsInt, so the value must be numeric or a numeric string. When absent
        // it stays 0, which cannot be told apart from an explicit 0.
        if(profile.get("ult")!=null && !profile.get("ult").isJsonNull())setUlt(profile.get("ult").getAsInt());

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getUlt() {
        return ult;
    }

    public void setUlt(int ult) {
        this.ult = ult;
    }
}

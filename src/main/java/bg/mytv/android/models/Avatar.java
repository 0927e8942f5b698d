/*
 * Holds one avatar's id, key and image URL from a JSON object. Each defaults to an empty string
 * when its key is missing or JSON null.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class Avatar {
    private String id = "";
    private String key = "";
    private String avatarURL = "";

    /**
     * The image URL comes from the key avatar, not avatarURL. The id is read as a string, so a
     * numeric id such as 7 becomes "7".
     */
    public Avatar(JsonObject avatarInfo) {
        // avatar id
        if (avatarInfo.get("id") != null && !avatarInfo.get("id").isJsonNull())
            setId(avatarInfo.get("id").getAsString());
        // avatar key
        if (avatarInfo.get("key") != null && !avatarInfo.get("key").isJsonNull())
            setKey(avatarInfo.get("key").getAsString());
        // avatar image url
        if (avatarInfo.get("avatar") != null && !avatarInfo.get("avatar").isJsonNull())
            setAvatarURL(avatarInfo.get("avatar").getAsString());
    }

    // avatar id
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    // avatar key
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }

    // avatar image url
    public String getAvatarURL() {
        return avatarURL;
    }
    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }
}

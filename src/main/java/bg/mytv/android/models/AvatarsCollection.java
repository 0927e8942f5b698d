/*
 * Parses a named group of avatars: a name string plus a list built by turning each element of the
 * JSON array under list into an Avatar, in array order.
 */
package bg.mytv.android.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AvatarsCollection {
    private String name = "";
    /**
     * Starts empty, so a missing, null or non-array list leaves an empty collection, not null.
     */
    private ArrayList<Avatar> list = new ArrayList<>();

    public AvatarsCollection(JsonObject avatarsCollectionInfo) {
        // avatar collection name
        if (avatarsCollectionInfo.get("name") != null && !avatarsCollectionInfo.get("name").isJsonNull())
            setName(avatarsCollectionInfo.get("name").getAsString());
        // avatars
        if (avatarsCollectionInfo.get("list") != null && avatarsCollectionInfo.get("list").isJsonArray()) {
            // Each element must be a JSON object. Otherwise getAsJsonObject throws
            // IllegalStateException and the whole constructor fails.
            JsonArray avatarsList = avatarsCollectionInfo.get("list").getAsJsonArray();
            for (int i = 0; i < avatarsList.size(); i++) {
                Avatar avatar = new Avatar(avatarsList.get(i).getAsJsonObject());
                list.add(avatar);
            }
        }
    }

    // avatar collection name
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    // collection avatars
    public ArrayList<Avatar> getList() {
        return list;
    }
    public void setList(ArrayList<Avatar> list) {
        this.list = list;
    }
}

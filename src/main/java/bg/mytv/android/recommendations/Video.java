package bg.mytv.android.recommendations;

/**
 * One recommended item as the channel and notification workers hand it on: its index in the row,
 * title, description, image and the item key the launcher's intent carries.
 */
public class Video {
    private int id;
    private String title;
    private String desc;
    private String imageUrl;
    private String key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The item has one image, so the recommendation's background is that image too.
     */
    public String getBackImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

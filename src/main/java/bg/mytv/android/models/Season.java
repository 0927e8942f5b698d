/*
 * Holds a season's title and number parsed from a JSON object, and is Serializable. Absent or
 * JSON-null keys leave empty strings. season_number is kept as text, so "2" and 2 both give "2".
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class Season implements Serializable {
    private String title;
    private String seasonNumber;

    public Season(JsonObject season) {
        title = "";
        seasonNumber = "";

        if(season.get("title")!=null && !season.get("title").isJsonNull())setTitle(season.get("title").getAsString());
        if(season.get("season_number")!=null && !season.get("season_number").isJsonNull())setSeasonNumber(season.get("season_number").getAsString());

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }
}

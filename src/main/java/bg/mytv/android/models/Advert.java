/*
 * Serializable pair of integer start and end times read from the short JSON keys s and e. Both
 * default to 0 when a key is absent or JSON null.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

//Advert Object - start and end time
public class Advert implements Serializable{
    private int startTime = 0;
    private int endTime = 0;

    /**
     * Gson's getAsInt also parses numeric strings, so "15" under s gives a start time of 15.
     */
    public Advert(JsonObject advertInfo) {
        // start time
        if (advertInfo.get("s") != null && !advertInfo.get("s").isJsonNull())
            setStartTime(advertInfo.get("s").getAsInt());
        // endtime
        if (advertInfo.get("e") != null && !advertInfo.get("e").isJsonNull())
            setEndTime(advertInfo.get("e").getAsInt());
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}

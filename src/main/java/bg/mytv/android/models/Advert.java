package bg.mytv.android.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

//Advert Object - start and end time
public class Advert implements Serializable{
    private int startTime = 0;
    private int endTime = 0;

    /**
     * Reads s and e as ints. An absent or JSON-null key leaves that time at 0, so a missing pair
     * gives an advert from 0 to 0.
     */
    public Advert(JsonObject thumby) {
        // start time
        if (thumby.get("s") != null && !thumby.get("s").isJsonNull())
            setStartTime(thumby.get("s").getAsInt());
        // endtime
        if (thumby.get("e") != null && !thumby.get("e").isJsonNull())
            setEndTime(thumby.get("e").getAsInt());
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

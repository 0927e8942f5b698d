/*
 * Serializable set of four integers read from a JSON object: bid, dt, posh and posl map to bID,
 * dt, posHigh and posLow. Each stays 0 when its key is missing or JSON null, so a missing value
 * looks the same as an explicit zero.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

import java.io.Serializable;

//BlobInfo object
public class BlobInfo implements Serializable {

    /**
     * These fields are package-private rather than private, so code in this package can read them
     * without the getters.
     */
    int bID = 0;
    int dt = 0;
    int posHigh = 0;
    int posLow = 0;

    public BlobInfo(JsonObject blobInfo) {
        // blob id
        if (blobInfo.get("bid") != null && !blobInfo.get("bid").isJsonNull())
            setbID(blobInfo.get("bid").getAsInt());
        if (blobInfo.get("dt") != null && !blobInfo.get("dt").isJsonNull())
            setDt(blobInfo.get("dt").getAsInt());
        // high pos
        if (blobInfo.get("posh") != null && !blobInfo.get("posh").isJsonNull())
            setPosHigh(blobInfo.get("posh").getAsInt());
        // low pos
        if (blobInfo.get("posl") != null && !blobInfo.get("posl").isJsonNull())
            setPosLow(blobInfo.get("posl").getAsInt());
    }

    // blob id
    public int getbID() {
        return bID;
    }
    public void setbID(int bID) {
        this.bID = bID;
    }

    public int getDt() {
        return dt;
    }
    public void setDt(int dt) {
        this.dt = dt;
    }

    public int getPosHigh() {
        return posHigh;
    }
    public void setPosHigh(int posHigh) {
        this.posHigh = posHigh;
    }

    public int getPosLow() {
        return posLow;
    }
    public void setPosLow(int posLow) {
        this.posLow = posLow;
    }
}

/*
 * Holds four logo strings, big and small, each in white and colour variants, read from a JSON
 * object. Each field defaults to an empty string. It is overwritten only when its snake_case key
 * is present and not JSON null, so a partial response leaves the other logos empty rather than
 * null.
 */
package bg.mytv.android.models;

import com.google.gson.JsonObject;

public class Appearance {

    private String logoBigWhite = "";
    private String logoSmallWhite = "";
    private String logoBigColor = "";
    private String logoSmallColor = "";

    /**
     * The four checks are independent, so one missing key does not stop the rest from being read.
     * The keys logo_big_white, logo_small_white, logo_big_color and logo_small_color feed the
     * matching setters in that order.
     */
    public Appearance(JsonObject appearanceInfo) {
        //logo (big) white
        if (appearanceInfo.get("logo_big_white") != null && !appearanceInfo.get("logo_big_white").isJsonNull()) {
            setLogoBigWhite(appearanceInfo.get("logo_big_white").getAsString());
        }

        //logo_small_white
        if (appearanceInfo.get("logo_small_white") != null && !appearanceInfo.get("logo_small_white").isJsonNull()) {
            setLogoSmallWhite(appearanceInfo.get("logo_small_white").getAsString());
        }

        //logo(big) color
        if (appearanceInfo.get("logo_big_color") != null && !appearanceInfo.get("logo_big_color").isJsonNull()) {
            setLogoBigColor(appearanceInfo.get("logo_big_color").getAsString());
        }

        //logo(small) color
        if (appearanceInfo.get("logo_small_color") != null && !appearanceInfo.get("logo_small_color").isJsonNull()) {
            setLogoSmallColor(appearanceInfo.get("logo_small_color").getAsString());
        }
    }

    public String getLogoBigWhite() {
        return logoBigWhite;
    }

    public void setLogoBigWhite(String logoBigWhite) {
        this.logoBigWhite = logoBigWhite;
    }

    public String getLogoSmallWhite() {
        return logoSmallWhite;
    }

    public void setLogoSmallWhite(String logoSmallWhite) {
        this.logoSmallWhite = logoSmallWhite;
    }

    public String getLogoBigColor() {
        return logoBigColor;
    }

    public void setLogoBigColor(String logoBigColor) {
        this.logoBigColor = logoBigColor;
    }

    public String getLogoSmallColor() {
        return logoSmallColor;
    }

    public void setLogoSmallColor(String logoSmallColor) {
        this.logoSmallColor = logoSmallColor;
    }
}

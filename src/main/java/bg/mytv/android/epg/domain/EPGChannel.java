/*
 * Holds one guide channel's data, fixed at construction, plus links to the previous and next
 * channel. The links start null and are set afterwards through their setters, so code that walks
 * from a channel to its neighbours must stop at a null link.
 */
package bg.mytv.android.epg.domain;

/**
 * A channel row of the TV programme guide, linked to its neighbours in menu order.
 */
public class EPGChannel {

    private final String imageURL;
    private final String name;
    private final String key;
    private final int number;
    private final int channelID;
    /**
     * The HD flags are boxed, so they can hold null, and unboxing a null value from getHaveHD or
     * getHaveFHD throws NullPointerException.
     */
    private final Boolean haveHD;
    private final Boolean haveFHD;
    private EPGChannel previousChannel;
    private EPGChannel nextChannel;

    /**
     * channelID is the row index in the guide.
     */
    public EPGChannel(String imageURL, String name, String key, int number, int channelID, Boolean haveHD, Boolean haveFHD) {
        this.imageURL = imageURL;
        this.name = name;
        this.key = key;
        this.number = number;
        this.channelID = channelID;
        this.haveHD = haveHD;
        this.haveFHD = haveFHD;
    }

    public String getImageURL() { return imageURL; }

    public String getName() { return name; }

    public String getKey() { return key; }

    public int getNumber() { return number; }

    public int getChannelID() { return channelID; }

    public Boolean getHaveHD() { return haveHD; }

    public Boolean getHaveFHD() { return haveFHD; }

    public EPGChannel getPreviousChannel() { return previousChannel; }

    public void setPreviousChannel(EPGChannel previousChannel) { this.previousChannel = previousChannel; }

    public EPGChannel getNextChannel() { return nextChannel; }

    public void setNextChannel(EPGChannel nextChannel) { this.nextChannel = nextChannel; }
}

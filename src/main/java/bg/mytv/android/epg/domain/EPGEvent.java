package bg.mytv.android.epg.domain;

/**
 * A programme of the TV programme guide; start and end in milliseconds. Events of a channel are
 * linked to their neighbours in server order.
 */
public class EPGEvent {

    private final EPGChannel channel;
    private final long start;
    private final long end;
    private final String title;
    private final String description;
    private final String key;
    private final String image;
    private EPGEvent previousEvent;
    private EPGEvent nextEvent;

    public EPGEvent(EPGChannel channel, long start, long end, String title, String description, String key, String image) {
        this.channel = channel;
        this.start = start;
        this.end = end;
        this.title = title;
        this.description = description;
        this.key = key;
        this.image = image;
    }

    public EPGChannel getChannel() { return channel; }

    public long getStart() { return start; }

    public long getEnd() { return end; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getKey() { return key; }

    public String getImage() { return image; }

    public EPGEvent getPreviousEvent() { return previousEvent; }

    public void setPreviousEvent(EPGEvent previousEvent) { this.previousEvent = previousEvent; }

    public EPGEvent getNextEvent() { return nextEvent; }

    public void setNextEvent(EPGEvent nextEvent) { this.nextEvent = nextEvent; }

    /**
     * True when the given time (milliseconds) lies in [start, end).
     */
    public boolean isAt(long time) {
        return start <= time && time < end;
    }
}

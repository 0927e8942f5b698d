package bg.mytv.android.epg;

import bg.mytv.android.epg.domain.EPGChannel;
import bg.mytv.android.epg.domain.EPGEvent;

import java.util.List;

/**
 * Interface between Timeline EPG and your application
 */

public interface EPGData {

    /**
     * Should return the channel at given position
     */
    EPGChannel getChannel(int pos);

    /**
     * Should return list of event objects for channel at given position
     */
    List<EPGEvent> getEvents(int pos);

    /**
     * Should return number of channels
     */
    int getChannelCount();

    /**
     * Return a single event
     */
    EPGEvent getEvent(int channelPostion, int eventPosition);

    /**
     * Returns if there is data ready to be displayed
     */
    boolean hasData();

}

/*
 * Index-based access to guide data: channels by channelIndex, each channel's events by eventIndex,
 * a channel count and a hasData flag.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.EPGChannel;
import bg.mytv.android.models.EPGEvent;

import java.util.List;

public interface EPGData {
    public EPGEvent getEvent(final int channelIndex, final int eventIndex);
    public EPGChannel getChannel(final int channelIndex);
    public int getChannelCount();
    public List<EPGEvent> getEvents(final int channelIndex);
    public boolean hasData();
}

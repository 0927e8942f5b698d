/*
 * Listener for guide taps: an event by channel and event index, a channel, or reset.
 */
package bg.mytv.android.interfaces;

import bg.mytv.android.models.EPGChannel;
import bg.mytv.android.models.EPGEvent;

public interface EPGClickListener {
    public void onEventClicked(final int channelIndex, final int eventIndex, final EPGEvent event);
    public void onChannelClicked(final int channelIndex, final EPGChannel channel);
    public void onResetButtonClicked();
}

/*
 * Callback for EPG taps: an event with its channel id and position, a channel with its position,
 * or the reset button.
 */
package bg.mytv.android.epg;

import bg.mytv.android.epg.domain.EPGChannel;
import bg.mytv.android.epg.domain.EPGEvent;

/**
 * EPG clicks listener
 */

public interface EPGClickListener {

    void onEventClicked(int channelId, int pos, EPGEvent event);

    void onChannelClicked(int pos, EPGChannel channel);

    void onResetButtonClicked();

}

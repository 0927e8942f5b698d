/*
 * Serves EPGData lookups by position from two lists copied out of the generated map, keys and
 * values in the map's order, so index i in channels and index i in events refer to the same
 * channel.
 */
package bg.mytv.android.epg.misc;

import bg.mytv.android.epg.EPGData;
import bg.mytv.android.epg.domain.EPGChannel;
import bg.mytv.android.epg.domain.EPGEvent;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public class EPGDataImpl implements EPGData {

    private List<EPGChannel> channels;
    private List<List<EPGEvent>> events;

    public EPGDataImpl(Map<EPGChannel, List<EPGEvent>> map) {
        this.channels = Lists.newArrayList(map.keySet());
        this.events = Lists.newArrayList(map.values());
    }

    @Override
    public EPGChannel getChannel(int pos) {
        return channels.get(pos);
    }

    @Override
    public List<EPGEvent> getEvents(int pos) {
        return events.get(pos);
    }

    @Override
    public EPGEvent getEvent(int channelPos, int eventPos) {
        // An out-of-range event position gives null, but an out-of-range channel position still
        // throws from List.get.
        if (events.get(channelPos).size() <= eventPos || eventPos < 0) {
            return null;
        }
        return events.get(channelPos).get(eventPos);
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public boolean hasData() {
        return !channels.isEmpty();
    }

}

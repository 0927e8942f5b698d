/*
 * Turns a JSON menu array into an ordered map from each channel to its list of programme events.
 * generateEPGData stores the array in the static menuArray field and walks it, building an
 * EPGChannel per entry and calling createEvents. createEvents reads that same entry back from
 * menuArray by index, so menuArray must be set before createEvents runs. The events of one channel
 * are linked in both directions through setNextEvent and setPreviousEvent.
 */
package bg.mytv.android.EPG;

import bg.mytv.android.models.EPGChannel;
import bg.mytv.android.models.EPGEvent;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class EPGDataGenerator {
    public static JsonArray menuArray;
    /**
     * The L suffix keeps the product in long arithmetic, because 30 days is 2,592,000,000 ms,
     * which is above the int maximum of 2,147,483,647.
     */
    public static long thirtyDaysMilis = 30L*24*60*60*1000;
    public static long threeDaysMilis = 3*24*60*60*1000;

    /**
     * Channels come out in array order because the map is a linked map. An empty array gives
     * size()-1 = -1, so the loop is skipped and the map is empty. Field "c" must parse as an int,
     * or Integer.parseInt throws.
     */
    public static Map<EPGChannel, List<EPGEvent>> generateEPGData(JsonArray menuArray){
        EPGDataGenerator.menuArray = menuArray;
        Map<EPGChannel, List<EPGEvent>> epgData = Maps.newLinkedHashMap();
        long currentTime = System.currentTimeMillis();

        // the last entry of the array is not a channel
        for (int i = 0; i < EPGDataGenerator.menuArray.size()-1; i++) {
            JsonObject jsonObject = EPGDataGenerator.menuArray.get(i).getAsJsonObject();
            String channelImageURL = jsonObject.get("p").getAsString();
            String channelName = jsonObject.get("t").getAsString();
            String channelKey = jsonObject.get("k").getAsString();
            int channelNumber = Integer.parseInt(jsonObject.get("c").getAsString());
            // A missing have_hd or have_fhd key counts as false. The null check comes first, so
            // getAsBoolean only runs on a value that is present.
            Boolean haveHD = (jsonObject.get("have_hd") != null && jsonObject.get("have_hd").getAsBoolean());
            Boolean haveFHD = (jsonObject.get("have_fhd") != null && jsonObject.get("have_fhd").getAsBoolean());
            EPGChannel channel = new EPGChannel( channelImageURL,channelName, channelKey, channelNumber, haveHD, haveFHD);
            epgData.put(channel, createEvents(channel, currentTime, i));
        }

        return epgData;
    }

    private static List<EPGEvent> createEvents(EPGChannel channel, long currentTime, int currentChannel) {
        List<EPGEvent> events = Lists.newArrayList();
        JsonArray eventsJSONArray = menuArray.get(currentChannel).getAsJsonObject().get("s").getAsJsonArray();
        for (int i = 0; i < eventsJSONArray.size(); i++) {
            JsonObject jsonObject = eventsJSONArray.get(i).getAsJsonObject();
            String eventName = jsonObject.get("t").getAsString();
            String eventKey = jsonObject.get("k").getAsString();
            // Feed times are in seconds, and the end is the start plus the length "l". For
            // example, s=1000 and l=1800 give 1,000,000 ms to 2,800,000 ms.
            long sTimeMilis = jsonObject.get("s").getAsLong()*1000;
            long eTimeMilis = (jsonObject.get("s").getAsLong()+jsonObject.get("l").getAsLong())*1000;
            String eventThumb = "";
            if(jsonObject.get("th") != null){
                eventThumb = jsonObject.get("th").getAsString();
            }
            EPGEvent event = new EPGEvent(sTimeMilis, eTimeMilis, eventName, "", eventKey, eventThumb);
            // events.get(i - 1) is the event added on the previous pass, because exactly one event
            // is added per index, in order.
            if (i > 0) {
                EPGEvent previousEvent = events.get(i - 1);
                previousEvent.setNextEvent(event);
                event.setPreviousEvent(previousEvent);
            }
            events.add(event);
        }
        return events;
    }
}

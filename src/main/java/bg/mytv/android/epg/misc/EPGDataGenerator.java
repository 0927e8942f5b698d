/*
 * Turns the JSON menu array into an ordered map of channels to their events, linking neighbouring
 * channels and neighbouring events both ways. generateEPGData stores the array in the static
 * menuArray before calling createEvents for each channel, because createEvents reads that
 * channel's event list back out of the field by index. The map keeps insertion order, so iterating
 * it gives channels in array order.
 */
package bg.mytv.android.epg.misc;

import bg.mytv.android.epg.domain.EPGChannel;
import bg.mytv.android.epg.domain.EPGEvent;
import bg.mytv.android.fragments.FragmentEPG;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class EPGDataGenerator {

    public static JsonArray menuArray;
    public static long threeHoursMilis = 3600000 * 3;
    public static long threeDaysMilis = 86400000 * 3;
    /**
     * The L suffix makes the product long, because thirty days in milliseconds is larger than the
     * int maximum.
     */
    public static long thirtyDaysMilis = 86400000L * 30;

    /**
	 * Builds the channels and their events from the menu array
	 */
	public static Map<EPGChannel, List<EPGEvent>> generateEPGData(JsonArray menuArray) {
        EPGDataGenerator.menuArray = menuArray;
		Map<EPGChannel, List<EPGEvent>> ret = Maps.newLinkedHashMap();
		EPGChannel prev = null;
		long now = System.currentTimeMillis();
        // the last entry of the array is not a channel
        for (int i=0; i<menuArray.size()-1; i++) {
            JsonObject arrayObject = menuArray.get(i).getAsJsonObject();
            String imageURL = arrayObject.get("p").getAsString();
            String name = arrayObject.get("t").getAsString();
            String key = arrayObject.get("k").getAsString();
            // The "c" value arrives as a string and is parsed, so a non-numeric value throws
            // NumberFormatException and stops the whole build.
            int number = Integer.parseInt(arrayObject.get("c").getAsString());
            Boolean isHD = arrayObject.get("have_hd") != null && arrayObject.get("have_hd").getAsBoolean();
            Boolean isFHD = arrayObject.get("have_fhd") != null && arrayObject.get("have_fhd").getAsBoolean();
            EPGChannel ch = new EPGChannel(imageURL, name, key, number, i, isHD, isFHD);
            // prev is still null on the first pass, so linking starts with the second channel.
            if (i > 0) {
                prev.setNextChannel(ch);
                ch.setPreviousChannel(prev);
            }
			ret.put(ch, createEvents(ch, now, i));
			prev = ch;
		}
		return ret;
	}

    /**
     * channelIndex is the channel's index in menuArray; start is not read.
     */
    private static List<EPGEvent> createEvents(EPGChannel ch, long start, int channelIndex) {
		List<EPGEvent> ret = Lists.newArrayList();
        JsonArray eventsArray = menuArray.get(channelIndex).getAsJsonObject().get("s").getAsJsonArray();

        long singleLength = threeHoursMilis;
        if (eventsArray.size() == 0) {
            // Start is the last requested timestamp, in seconds, turned into milliseconds, and the
            // end is threeHoursMilis later.
            ret.add(new EPGEvent(ch, FragmentEPG.epg.lastRequestedDateTimestamp * 1000L, FragmentEPG.epg.lastRequestedDateTimestamp * 1000L + singleLength, "на живо", "", ch.getKey(), ""));
            return ret;
        }

        for (int i=0; i<eventsArray.size(); i++) {
            JsonObject arrayObject2 = eventsArray.get(i).getAsJsonObject();

            String nameAndDescription = arrayObject2.get("t").getAsString();
            // Only the first line becomes the name and the second the description; any further
            // lines are dropped.
            String[] namesArray = nameAndDescription.split("\\r?\\n");
            String name = namesArray[0];
            String key = arrayObject2.get("k").getAsString();
            long startTimeMilis = arrayObject2.get("s").getAsLong() * 1000;
            // "s" and "l" are in seconds; e.g. s=1000 and l=1800 give a start of 1000000 ms and an
            // end of 2800000 ms.
            long endTimeMilis = (arrayObject2.get("s").getAsLong() + arrayObject2.get("l").getAsLong()) * 1000;
            String descr = namesArray.length > 1 ? namesArray[1] : "";
            String programImage = arrayObject2.get("th") != null ? arrayObject2.get("th").getAsString() : "";

            EPGEvent event = new EPGEvent(ch, startTimeMilis, endTimeMilis, name, descr, key, programImage);
            if (i > 0) {
                // Each pass adds exactly one event, so index i-1 is always the event built just
                // before.
                EPGEvent old = ret.get(i-1);
                old.setNextEvent(event);
                event.setPreviousEvent(old);
            }
			ret.add(event);
		}

		return ret;
	}
}

/*
 * Checks that BgtimeItem and TVGuide build themselves from Gson JSON objects. Nested items and
 * meta info are read recursively, and JSON nulls or absent fields come back as empty strings, null
 * meta info or false flags instead of failing.
 */
package bg.mytv.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonParser;

import org.junit.Test;

public class BgtimeItemTest {

    @Test
    public void readsNestedItemsAndKeepsMissingValuesEmpty() {
        // The row's title is JSON null and it has no meta_info. Its one child carries every read
        // field plus its own one-element items array, so a single parse covers three levels.
        BgtimeItem row = new BgtimeItem(JsonParser.parseString("{\"key\":\"row\",\"title\":null,"
                + "\"items\":[{\"key\":\"a\",\"title\":\"A\",\"resume_time_sec\":42,\"is_saved\":true,"
                + "\"meta_info\":{\"title\":\"Show\",\"seasons\":[{}]},\"items\":[{\"key\":\"a1\"}]}]}").getAsJsonObject());

        assertEquals("", row.getTitle());
        assertNull(row.getMetaInfo());
        BgtimeItem child = row.getItems().get(0);
        assertEquals("A", child.getTitle());
        assertEquals(42, child.getResumeTimeSec());
        assertEquals(true, child.getIsSaved());
        assertEquals("Show", child.getMetaInfo().getTitle());
        assertEquals(1, child.getMetaInfo().getSeasons().size());
        assertEquals("a1", child.getItems().get(0).getKey());

        // Adding to the list from getItems grows the item's own list, and both calls return the
        // same instance, so callers can change it in place.
        row.getItems().add(new BgtimeItem(new com.google.gson.JsonObject()));
        assertSame(row.getItems(), row.getItems());
        assertEquals(2, row.getItems().size());
    }

    @Test
    public void aTvGuideWhoseFiltersHaveNullThumbAndFlagsKeepsThemEmptyAndUnselected() {
        TVGuide guide = new TVGuide(JsonParser.parseString("{\"key\":\"menu/tvguide\","
                + "\"tv_filter\":[{\"title\":\"All channels\",\"key\":\"menu/tvguide/all\",\"thumb\":null,\"isSelectedTv\":null}],"
                + "\"cat_filter\":[{\"title\":\"All categories\",\"key\":\"\",\"cat_thumb\":null,\"isSelectedCat\":null}],"
                + "\"tv_program\":[{\"key\":\"epg/bnt1/1\"}]}").getAsJsonObject());

        assertEquals("", guide.getTvFilters().get(0).getThumb());
        assertEquals(false, guide.getTvFilters().get(0).getIsSelectedTV());
        assertEquals(false, guide.getCatFilters().get(0).getIsSelectedCat());
        assertEquals("epg/bnt1/1", guide.getItems().get(0).getKey());
    }
}

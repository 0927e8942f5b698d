/*
 * Builds the TV programme guide from one JSON reply, on top of the base parsing done by
 * BgtimeItem. After the superclass constructor runs, it reads a saved-items count. It then turns
 * the "tv_filter" and "cat_filter" arrays into filter lists and the "tv_program" array into the
 * inherited item list.
 */
package bg.mytv.android.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TVGuide extends BgtimeItem{
    private ArrayList<TVFilter> tvFilters;
    private ArrayList<CatFilter> catFilters;
    /**
     * Exposed through getFavouritesCount and setFavouritesCount, and stays 0 when the key is
     * absent.
     */
    private int savedItemsCount = 0;

    public TVGuide(JsonObject item) {
        super(item);

        if(item.get("savedItemsCount")!=null)setFavouritesCount(item.get("savedItemsCount").getAsInt());

        // A missing or non-array value leaves tvFilters null rather than empty, so callers must
        // check for null. The same holds for catFilters below.
        if(item.get("tv_filter")!=null && item.get("tv_filter").isJsonArray()){
            JsonArray tv_filter = item.get("tv_filter").getAsJsonArray();
            ArrayList<TVFilter> availableTVFilters = new ArrayList<>();
            for (int i = 0; i < tv_filter.size(); i++){
                // Each array element must be a JSON object, since getAsJsonObject is called on it.
                // The list keeps the order of the JSON array.
                TVFilter tvFilter = new TVFilter(tv_filter.get(i).getAsJsonObject());
                availableTVFilters.add(tvFilter);
            }
            setTvFilters(availableTVFilters);
        }

        if(item.get("cat_filter")!=null && item.get("cat_filter").isJsonArray()){
            JsonArray cat_filter = item.get("cat_filter").getAsJsonArray();
            ArrayList<CatFilter> availableCatFilters = new ArrayList<>();
            for (int i = 0; i < cat_filter.size(); i++){
                CatFilter catFilter = new CatFilter(cat_filter.get(i).getAsJsonObject());
                availableCatFilters.add(catFilter);
            }
            setCatFilters(availableCatFilters);
        }

        // Programme entries are parsed as plain BgtimeItem objects and replace the item list
        // through the inherited setItems.
        if(item.get("tv_program")!=null && item.get("tv_program").isJsonArray()){

            JsonArray items = item.get("tv_program").getAsJsonArray();
            ArrayList<BgtimeItem> availableItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++){
                BgtimeItem newItem = new BgtimeItem(items.get(i).getAsJsonObject());
                availableItems.add(newItem);
            }
            setItems(availableItems);
        }

    }

    public ArrayList<TVFilter> getTvFilters() {
        return tvFilters;
    }

    public void setTvFilters(ArrayList<TVFilter> tvFilters) {
        this.tvFilters = tvFilters;
    }

    public ArrayList<CatFilter> getCatFilters() {
        return catFilters;
    }

    public void setCatFilters(ArrayList<CatFilter> catFilters) {
        this.catFilters = catFilters;
    }

    public int getFavouritesCount() {
        return savedItemsCount;
    }

    public void setFavouritesCount(int favouritesCount) {
        this.savedItemsCount = favouritesCount;
    }
}

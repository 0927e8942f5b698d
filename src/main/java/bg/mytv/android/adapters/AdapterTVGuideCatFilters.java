/*
 * Supplies the category filter choices for the TV guide's ArrayAdapter. getView shows the current
 * filter's title with a dropdown icon, and getDropDownView builds each choice with an optional
 * thumbnail. The "all" choice is collapsed in the dropdown while the guide's selectedTVFilter is
 * already "all".
 */
package bg.mytv.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.activities.ActivityTVGuide;
import bg.mytv.android.models.CatFilter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterTVGuideCatFilters extends ArrayAdapter<CatFilter> {
    private ActivityTVGuide mContext;
    private ArrayList<CatFilter> catFilters;

    public AdapterTVGuideCatFilters(ActivityTVGuide context, ArrayList<CatFilter> catFilters) {
        super(context, 0, catFilters);
        this.mContext = context;
        this.catFilters = catFilters;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_tv_guide_filter_selected, parent, false);
        CatFilter catFilter = catFilters.get(position);

        ImageView dropdownIcon = listItem.findViewById(R.id.dropdownIcon);

        TextView selectedFilterTitle = listItem.findViewById(R.id.selectedFilterTitle);
        selectedFilterTitle.setText(catFilter.getTitle());
        return listItem;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_tv_guide_cat_filter, parent, false);
        CatFilter catFilter = catFilters.get(position);
        String key = catFilter.getKey();
        ImageView filterImage = listItem.findViewById(R.id.filterImage);
        // Every path sets the image's visibility, because a reused row may still carry a thumbnail
        // or state from another filter. INVISIBLE keeps the space, so titles stay aligned whether
        // or not a thumbnail exists.
        if (!catFilter.getThumb().equals("")) {
            filterImage.setVisibility(View.VISIBLE);
            Picasso.get().load(catFilter.getThumb()).placeholder(R.drawable.image_placeholder).fit().centerCrop().into(filterImage);
        } else {
            filterImage.setVisibility(View.INVISIBLE);
        }

        TextView filterTitle = listItem.findViewById(R.id.filterTitle);
        filterTitle.setText(catFilter.getTitle());
        ViewGroup.LayoutParams layoutParams = listItem.getLayoutParams();
        // The "all" row is squeezed to height 1 and hidden only while "all" is the selected
        // filter; every other case resets the height and visibility, since a reused view may have
        // been hidden earlier.
        if(key.equals("menu/tvguide/all") && mContext.selectedTVFilter.equals("menu/tvguide/all")){
            layoutParams.height = 1;
            listItem.setVisibility(View.GONE);
        } else {
            layoutParams.height = (int) Util.convertDpToPixel(30, mContext);
            listItem.setVisibility(View.VISIBLE);
        }
        listItem.setLayoutParams(layoutParams);
        return listItem;
    }

    @Override
    public int getCount() {
        return this.catFilters.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change if the list is reordered.
        return position;
    }
}

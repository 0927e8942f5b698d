package bg.mytv.android.adapters;

import android.app.Activity;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.fragments.FragmentSearch;
import bg.mytv.android.models.BgtimeItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Search results reuse the default item layout but fill the description differently.
 */
public class AdapterSearch extends AdapterDefault {
    public AdapterSearch(Activity c, RecyclerView recyclerView, int newWidth, ArrayList<BgtimeItem> items) {
        super(c, recyclerView, newWidth, items);
    }

    /**
     * TV search grid: cells fill their column and a click goes to the search fragment.
     */
    public AdapterSearch(BgtimeItem[] items, RecyclerView recyclerView, FragmentSearch fragmentSearch) {
        super(fragmentSearch.getActivity(), recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, new ArrayList<>(Arrays.asList(items)));
        delegate = (item, view, isOnMainScreen) -> fragmentSearch.searchItemWasClicked(view, bgtimeItems.indexOf(item));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first so that the description set below replaces the one it filled.
        super.onBindViewHolder(holder, position);
        BgtimeItem item = bgtimeItems.get(position);
        ItemViewHolder vh = (ItemViewHolder) holder;
        // Text after the first line break of the title is shown as the description
        int newLineIndex = item.getTitle().indexOf("\n");
        if(newLineIndex != -1){
            // "Movie\nSeason 2" shows "Season 2" as the description.
            String descFormated = item.getTitle().substring(newLineIndex+1);
            vh.desc.setText(descFormated);
        } else{
            vh.desc.setText(item.getDesc());
        }
    }
}

package bg.mytv.android.adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.models.BgtimeItem;

import java.util.ArrayList;

/**
 * Search results reuse the default item layout but fill the description differently.
 */
public class AdapterSearch extends AdapterDefault {
    public AdapterSearch(Activity c, RecyclerView recyclerView, int animated, ArrayList<BgtimeItem> items) {
        super(c, recyclerView, animated, items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first so that the description set below replaces the one it filled.
        super.onBindViewHolder(holder, position);
        BgtimeItem b = bgtimeItems.get(position);
        ItemViewHolder vh = (ItemViewHolder) holder;
        // Text after the first line break of the title is shown as the description
        int lastIndexOfNewLine = b.getTitle().indexOf("\n");
        if(lastIndexOfNewLine != -1){
            // "Movie\nSeason 2" shows "Season 2" as the description.
            String descFormated = b.getTitle().substring(lastIndexOfNewLine+1);
            vh.desc.setText(descFormated);
        } else{
            vh.desc.setText(b.getDesc());
        }
    }
}

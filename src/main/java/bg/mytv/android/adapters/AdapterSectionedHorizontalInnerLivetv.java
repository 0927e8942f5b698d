/*
 * Fills a horizontal row of live TV cards from the child items of a BgtimeItem and reports a
 * tapped card to the hosting Context through ItemWasClicked. setData stores the row and redraws
 * it. Each bind writes the description, the progress, the thumbnail and a background colour taken
 * from the item. One click listener is shared by all holders and finds the item's position in the
 * horizontal RecyclerView when a card is tapped.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.interfaces.ItemWasClicked;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

public class AdapterSectionedHorizontalInnerLivetv extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RecyclerView verticalRecycler;
    RecyclerView horizontalRecycler;
    Context mContext;
    BgtimeItem currentBgTimeItem;

    public ItemWasClicked delegate;

    public AdapterSectionedHorizontalInnerLivetv(Context context, RecyclerView verticalRecycler, RecyclerView horizontalRecycler) {
        this.mContext = context;
        this.verticalRecycler = verticalRecycler;
        this.horizontalRecycler = horizontalRecycler;


        // The cast throws ClassCastException unless the Context implements ItemWasClicked.
        this.delegate = (ItemWasClicked) context;
    }

    public void setData(BgtimeItem data) {
        currentBgTimeItem = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_livetv, parent, false);

        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BgtimeItem currentItem = currentBgTimeItem.getItems().get(position);

        ItemViewHolder h = (ItemViewHolder) holder;

        // The title view shows the item's description, not its title.
        h.title.setText(currentItem.getDesc());

        // findViewById gives null when the inflated layout has no progressBar view, so progress is
        // set only when one exists.
        if(h.progressBar != null) {
            h.progressBar.setProgress(currentItem.getProgress());
        }

        if (!currentItem.getThumb().equals("")) {
            Picasso.get()
                    .load(currentItem.getThumb())
                    .fit()
                    .centerCrop()
                    .into(h.thumb);
        } else {
            // Cancelling the load and clearing the image stops a recycled holder from showing the
            // previous item's thumbnail.
            Picasso.get().cancelRequest(h.thumb);
            h.thumb.setImageDrawable(null);
        }

        // The colour is written as at least six lowercase hex digits, so a value of 0x00FF00
        // becomes "#00ff00" before parsing.
        h.backgroundContainer.setBackgroundColor(Color.parseColor("#"+ String.format("%06x", currentItem.getBgColor())));
    }

    @Override
    public int getItemCount() {
        if (currentBgTimeItem.getItems() == null) {
            return 0;
        }
        return currentBgTimeItem.getItems().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            int currentPosition = horizontalRecycler.getChildAdapterPosition(v);

            BgtimeItem item = currentBgTimeItem.getItems().get(currentPosition);

            // No heart view is passed, because these cards have none.
            delegate.itemWasClicked(item, null, false);
        }
    };

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundContainer;
        public ImageView thumb;
        public TextView title;
        public ProgressBar progressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);

            backgroundContainer = itemView.findViewById(R.id.backgroundContainer);
            thumb = itemView.findViewById(R.id.thumb);
            title = itemView.findViewById(R.id.title);
            progressBar = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(onClickListener);
        }
    }
}

/*
 * Reuses the parent row adapter's fields, click listeners and heart handling for cards that have a
 * clipped thumbnail, a title and a category title, while inflating its own layout and holder.
 * setData only stores the row and redraws it, so the parent's menu/home check is not applied. Taps
 * go through the inherited listeners, which find the position in the horizontal RecyclerView and
 * report to the host.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

public class AdapterSectionedHorizontalYoutube extends AdapterSectionedHorizontalInner {

    public AdapterSectionedHorizontalYoutube(Context context, RecyclerView verticalRecycler, RecyclerView horizontalRecycler, Button viewMore) {
        super( context, verticalRecycler, horizontalRecycler, viewMore);
    }

    @Override
    public void setData(BgtimeItem data) {
        currentBgTimeItem = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(item);
        // Clipping to the outline keeps the thumbnail inside the container's outline shape. It is
        // set once per holder, when the holder is created.
        viewHolder.thumbContainer.setClipToOutline(true);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BgtimeItem currnetItem = currentBgTimeItem.getItems().get(position);

        ItemViewHolder h = (ItemViewHolder) holder;

        // This follows the parent's heart rule: any saveable value other than "no" shows the
        // heart, and it is filled only for saved items.
        if (!currnetItem.getSaveable().equals("no")) {
            h.favorite.setVisibility(View.VISIBLE);

            if (currnetItem.getIsSaved()) {
                h.favorite.setBackgroundResource(R.drawable.heart);
            } else {
                h.favorite.setBackgroundResource(0);
            }
        } else {
            h.favorite.setVisibility(View.INVISIBLE);
        }

        // An empty path never reaches Picasso, which throws on it: the image is cleared instead.
        // Any other error is logged and binding goes on, so the View More step below still runs.
        try {
            h.title.setText(currnetItem.getTitle());
            h.itemCategoryTitle.setText(currnetItem.getCatTitle());
            if (!currnetItem.getThumb().equals("")) {
                Picasso.get()
                        .load(currnetItem.getThumb())
                        .fit()
                        .centerCrop()
                        .into(h.thumb);
            } else {
                Picasso.get().cancelRequest(h.thumb);
                h.thumb.setImageDrawable(null);
            }
        } catch (Exception e) {
            Log.e("AdapterHorizontalYT", "Exception: " + e);
        }


        // shouldShowViewMore is not checked here. With 5 items, positions 0 to 3 hide the shared
        // button and position 4 shows it.
        if ((position < currentBgTimeItem.getItems().size() - 1)) {
            viewMore.setVisibility(View.INVISIBLE);
        } else {
            viewMore.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
            // There is no null check here, so setData must have been given a row with a child list
            // before the count is asked for.
            return currentBgTimeItem.getItems().size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout thumbContainer;
        public ImageView thumb;
        public TextView title;
        public TextView itemCategoryTitle;
        public ImageView favorite;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumbContainer = itemView.findViewById(R.id.thumbContainer);
            thumb = itemView.findViewById(R.id.thumb);
            title = itemView.findViewById(R.id.title);
            itemCategoryTitle = itemView.findViewById(R.id.itemCategoryTitle);

            favorite = itemView.findViewById(R.id.favorite);
            // favoriteClicked is the parent's listener. It takes the heart's parent as the card
            // root and drops the item from the list when the host is ActivityWatchlist.
            favorite.setOnClickListener(favoriteClicked);

            // The parent's onClickListener also stores this layout's favorite view in the static
            // currentHeartView.
            itemView.setOnClickListener(onClickListener);
        }
    }
}

/*
 * Fills one horizontal row of content cards from the child items of a BgtimeItem, and sends taps
 * on a card or on its heart icon to the hosting Context, which must implement both ItemWasClicked
 * and FavoriteInteraction. setData must be called before the RecyclerView asks for a count,
 * because the count and every bind read the stored row. Each bind also sets the visibility of one
 * View More button that the whole row shares. The click listeners are created once per adapter and
 * look up the tapped item's position in the horizontal RecyclerView when the tap happens.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.interfaces.FavoriteInteraction;
import bg.mytv.android.interfaces.ItemWasClicked;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

public class AdapterSectionedHorizontalInner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RecyclerView verticalRecycler;
    RecyclerView horizontalRecycler;
    Context mContext;
    BgtimeItem currentBgTimeItem;

    /**
     * setData clears this when the row's key contains "menu/home". Nothing in this class sets it
     * back to true, so once it is cleared the View More button stays hidden for the life of the
     * adapter.
     */
    boolean shouldShowViewMore = true;

    /**
     * Because this field is static, it holds the heart view of the card tapped most recently in
     * any instance of this adapter or its subclass.
     */
    public static View currentHeartView;

    public FavoriteInteraction favoriteDelegate;

    public ItemWasClicked delegate;

    Button viewMore;

    public AdapterSectionedHorizontalInner(Context context, RecyclerView verticalRecycler, RecyclerView horizontalRecycler, Button viewMore) {
        this.mContext = context;
        this.verticalRecycler = verticalRecycler;
        this.horizontalRecycler = horizontalRecycler;
        this.viewMore = viewMore;

        // Both casts throw ClassCastException unless the Context implements the interface, so the
        // host must implement both ItemWasClicked and FavoriteInteraction.
        this.delegate = (ItemWasClicked) context;
        this.favoriteDelegate = (FavoriteInteraction) context;
    }

    public void setData(BgtimeItem data) {
        currentBgTimeItem = data;

        if (currentBgTimeItem.getKey().contains("menu/home")) {
            shouldShowViewMore = false;
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default, parent, false);

        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BgtimeItem currnetItem = currentBgTimeItem.getItems().get(position);

        ItemViewHolder h = (ItemViewHolder) holder;

        // The news check reads the child item's own key. For news cards the description is folded
        // into the title, and View More is never shown.
        boolean isNewsLatest = currnetItem.getKey().contains("menu/news");

        if(isNewsLatest){
            String textToDisplay  = currnetItem.getTitle() + "\n" + currnetItem.getDesc();
            h.title.setText(textToDisplay);
        } else {
            h.title.setText(currnetItem.getTitle());
        }

        // An empty description hides its view with GONE, so the layout closes the gap instead of
        // leaving blank space.
        if (currnetItem.getDesc().equals("")) {
            h.desc.setVisibility(View.GONE);
        } else {
            h.desc.setVisibility(View.VISIBLE);
            h.desc.setText(currnetItem.getDesc());
        }

        if (currnetItem.getDuration() > 0) {
            h.duration.setVisibility(View.VISIBLE);
            // formatElapsedTime takes seconds: a duration of 125 shows as 02:05, and 3725 shows as
            // 1:02:05.
            h.duration.setText(DateUtils.formatElapsedTime(currnetItem.getDuration()));
        } else {
            h.duration.setVisibility(View.GONE);
        }

        if (currnetItem.getNewEpisode()) {
            h.newEpisodeLabel.setVisibility(View.VISIBLE);
        } else {
            h.newEpisodeLabel.setVisibility(View.GONE);
        }

        // Any saveable value other than "no" shows the heart. INVISIBLE keeps the heart's space so
        // the cards stay aligned, and resource 0 removes the filled heart for unsaved items.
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

        if (currnetItem.getPercentWatched() > 0) {
            h.progressBar.setVisibility(View.VISIBLE);
            h.progressBar.setProgress(currnetItem.getPercentWatched());
        } else {
            h.progressBar.setVisibility(View.INVISIBLE);
        }

        if (!currnetItem.getThumb().equals("")) {
            Picasso.get()
                    .load(currnetItem.getThumb())
                    .fit()
                    .centerCrop()
                    .into(h.thumb);
        } else {
            // Cancelling the load and clearing the image stops a recycled holder from showing, or
            // later receiving, the previous item's thumbnail.
            Picasso.get().cancelRequest(h.thumb);
            h.thumb.setImageDrawable(null);
        }

        if(!currnetItem.getTvThumb().equals("")){
            h.tvIcon.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(currnetItem.getTvThumb())
                    .fit()
                    .centerCrop()
                    .into(h.tvIcon);

            // The colour is written as at least six lowercase hex digits, so 0x1A2B3C becomes
            // "#1a2b3c" before parsing.
            h.tvIcon.setBackgroundColor(Color.parseColor("#"+ String.format("%06x", currnetItem.getBgColor())));
        } else {
            h.tvIcon.setVisibility(View.INVISIBLE);
        }

        // position > size - 2 holds only for the last item: with 10 items, only position 9 passes.
        // The button is shared, so the latest bind sets its state, and binding an earlier card
        // while scrolling back hides it again.
        if (shouldShowViewMore && ((position > (currentBgTimeItem.getItems().size() - 2)) && !isNewsLatest)) {
            viewMore.setVisibility(View.VISIBLE);
        } else {
            viewMore.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A row with no child list counts as empty.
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
            // The card root is a direct child of the horizontal RecyclerView, so its adapter
            // position identifies the tapped item.
            int currentPosition = horizontalRecycler.getChildAdapterPosition(v);

            BgtimeItem item = currentBgTimeItem.getItems().get(currentPosition);
            View favorite = v.findViewById(R.id.favorite);

            delegate.itemWasClicked(item, favorite, false);

            // The tapped card's heart view is stored in the static field after the delegate has
            // been notified.
            currentHeartView = v.findViewById(R.id.favorite);
        }
    };


    View.OnClickListener favoriteClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The heart's parent is taken as the card root, which relies on the heart being a
            // direct child of that root in the layout.
            int currentPosition = horizontalRecycler.getChildAdapterPosition((View) v.getParent());

            // The item is fetched before any removal below, so the delegate still receives the
            // item that was toggled.
            BgtimeItem item = currentBgTimeItem.getItems().get(currentPosition);

            // On the watchlist screen the toggled item is dropped from the list right away
            String activityName = mContext.getClass().getSimpleName();
            if (activityName.equals("ActivityWatchlist")) {
                currentBgTimeItem.getItems().remove(currentPosition);
                notifyDataSetChanged();
            }

            favoriteDelegate.favoriteAddedOrDeleted(v, false, item);
        }
    };

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public ImageView tvIcon;
        public TextView title;
        public TextView desc;
        public TextView duration;
        public TextView newEpisodeLabel;
        public ImageView favorite;
        public ProgressBar progressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thumb);
            tvIcon = itemView.findViewById(R.id.tvIcon);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            duration = itemView.findViewById(R.id.duration);
            newEpisodeLabel = itemView.findViewById(R.id.newEpisodeLabel);
            progressBar = itemView.findViewById(R.id.progressBar);

            favorite = itemView.findViewById(R.id.favorite);
            // Listeners are attached once per holder. Because they look up the position at click
            // time, a recycled holder needs no new listener when it is bound again.
            favorite.setOnClickListener(favoriteClicked);

            itemView.setOnClickListener(onClickListener);
        }
    }
}

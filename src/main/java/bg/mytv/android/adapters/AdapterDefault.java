/*
 * Shows BgtimeItem cards at a width the caller computes, each with a title, an optional
 * description and duration, a thumbnail, a tvIcon, watch progress and a favorite marker. Binding
 * reads bgtimeItems by position and sets both branches of every optional view, because holders are
 * reused for other items. A tap on a card and a tap on its heart each map back to a position
 * through the recycler passed in and go to separate delegates. delegate and favoriteDelegate are
 * public fields that are never set here, so the caller must assign them before the first tap.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.interfaces.FavoriteInteraction;
import bg.mytv.android.interfaces.ItemWasClicked;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterDefault extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemWasClicked delegate;
    public FavoriteInteraction favoriteDelegate;
    /**
     * A null list shows as empty, because getItemCount checks for it; setData can replace the list
     * later.
     */
    ArrayList<BgtimeItem> bgtimeItems;
    RecyclerView recyclerView;
    private final Activity context;
    private int itemNewWidth;
    private int itemHeight;

    /**
     * newWidth is applied as every cell's layout width in pixels.
     */
    public AdapterDefault(Activity context, RecyclerView recyclerView, int newWidth, ArrayList<BgtimeItem> bgtimeItems) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.itemNewWidth = newWidth;
        this.bgtimeItems = bgtimeItems;
    }

    public void setData(ArrayList<BgtimeItem> data) {
        bgtimeItems = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default, parent, false);

        // Overriding the inflated width gives every cell the caller's width, whatever item_default
        // declares.
        v.getLayoutParams().width = itemNewWidth;

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BgtimeItem item = bgtimeItems.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        viewHolder.title.setText(item.getTitle());

        // Each optional view has its visibility set in both branches, so a recycled cell never
        // keeps the previous item's state.
        if (item.getDesc().equals("")) {
            viewHolder.desc.setVisibility(View.GONE);
        } else {
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.desc.setText(item.getDesc());
        }
        if (item.getDuration() > 0) {
            viewHolder.duration.setVisibility(View.VISIBLE);
            // formatElapsedTime takes seconds: 125 shows as "02:05" and 3725 as "1:02:05".
            viewHolder.duration.setText(DateUtils.formatElapsedTime(item.getDuration()));
        } else {
            viewHolder.duration.setVisibility(View.GONE);
        }
        // Only the exact string "no" hides the favorite; any other value, even an empty one, shows
        // it. Saved items get the heart background and unsaved ones none. INVISIBLE keeps the
        // space, so the layout does not shift.
        if (!item.getSaveable().equals("no")) {
            viewHolder.favorite.setVisibility(View.VISIBLE);
            if (item.getIsSaved()) {
                viewHolder.favorite.setBackgroundResource(R.drawable.heart);
            } else {
                viewHolder.favorite.setBackgroundResource(0);
            }
        } else {
            viewHolder.favorite.setVisibility(View.INVISIBLE);
        }

        if (!item.getThumb().equals("")) {
            Picasso.get()
                    .load(item.getThumb())
                    .fit()
                    .centerCrop()
                    .into(viewHolder.thumb);
        } else {
            // A recycled cell drops the earlier item's image and any load still on its way.
            Picasso.get().cancelRequest(viewHolder.thumb);
            viewHolder.thumb.setImageDrawable(null);
        }
        if (!item.getTvThumb().equals("")) {
            viewHolder.tvIcon.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(item.getTvThumb())
                    .fit()
                    .centerCrop()
                    .into(viewHolder.tvIcon);
            // %06x pads the colour to six hex digits: 255 gives "#0000ff". A negative int prints
            // as eight digits, so -1 gives "#ffffffff", which parseColor reads as alpha plus RGB.
            String bg = "#" + String.format("%06x", item.getBgColor());

            viewHolder.tvIcon.setBackgroundColor(Color.parseColor(bg));
        } else {
            viewHolder.tvIcon.setVisibility(View.INVISIBLE);
        }
        // This runs after the tvIcon branch, so a started item hides tvIcon even if it has a
        // tvThumb, and the progress bar takes its place. The percentage goes straight to
        // setProgress, so it is measured against the bar's max from the layout.
        if (item.getPercentWatched() > 0) {
            viewHolder.tvIcon.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress(item.getPercentWatched());
        } else {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return (bgtimeItems == null ? 0 : bgtimeItems.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One instance serves every cell; it passes the cell's favorite view along with the item so
     * the receiver can update the heart.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = recyclerView.getChildAdapterPosition(view);
            // A cell being removed or rebound has no position until the next layout.
            if (index == RecyclerView.NO_POSITION) return;
            BgtimeItem item = bgtimeItems.get(index);
            View favorite = view.findViewById(R.id.favorite);

            delegate.itemWasClicked(item, favorite, false);
        }
    };

    View.OnClickListener favoriteClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The lookup uses the heart's parent, so the heart must be a direct child of the cell
            // root for its position to resolve.
            int index = recyclerView.getChildAdapterPosition((View) view.getParent());
            if (index == RecyclerView.NO_POSITION) return;
            BgtimeItem item = bgtimeItems.get(index);

            favoriteDelegate.favoriteAddedOrDeleted(view, false, item);
        }
    };

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public ImageView tvIcon;
        public TextView title;
        public TextView desc;
        public TextView duration;
        public ProgressBar progressBar;
        public ImageView favorite;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thumb);
            tvIcon = itemView.findViewById(R.id.tvIcon);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            duration = itemView.findViewById(R.id.duration);
            progressBar = itemView.findViewById(R.id.progressBar);
            favorite = itemView.findViewById(R.id.favorite);
            // The heart has its own listener, which takes its taps, so tapping the heart does not
            // also trigger the card listener.
            favorite.setOnClickListener(favoriteClicked);

            itemView.setOnClickListener(onClickListener);
        }
    }
}

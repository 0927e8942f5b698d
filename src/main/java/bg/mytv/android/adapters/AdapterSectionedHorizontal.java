/*
 * Feeds one horizontal row of items inside a sectioned vertical list owned by
 * FragmentSectionsGrid. Each cell shows a title, a description, a duration, a new-episode label,
 * either watch progress or a channel icon, and a thumbnail. setData swaps the row's list and
 * redraws it; until it is called, the row reports no items. Listeners are attached once per
 * created cell and resolve their item from its position when they fire. Focusing a cell pushes the
 * item to the fragment's updateFocusItemMeta, scrolls the vertical list so the row sits near its
 * top, styles the cell as focused, and stores the row view and cell index in static fields of
 * AdapterSectionedVertical. Clicking a cell sends the item's key to itemWasClicked.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentSectionsGrid;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterSectionedHorizontal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BgtimeItem> horizontalItems;
    private RecyclerView verticalRecycler;
    private RecyclerView horizontalRecycler;
    private FragmentSectionsGrid fragmentSectionsGrid;
    /**
     * Zero means not yet measured. The first focused cell sets both widths, and itemWidth then
     * keeps that first cell's width for every later focus in this row.
     */
    private int horizontalRecyclerWidth;
    private int itemWidth;
    private Animation scaleDownAnimation;
    private Animation scaleUpAnimation;
    private Animation fadeInBackground;

    private Context mContext;

    /**
     * Replaces the whole list and redraws every cell. The reference is kept rather than copied, so
     * later edits to the list need their own notify call.
     */
    public void setData(ArrayList<BgtimeItem> horizontalItems) {
        this.horizontalItems = horizontalItems;
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout thumbContainer;
        public RelativeLayout tvIconContainer;
        public ImageView thumb;
        public ImageView tvIcon;
        public TextView title;
        public TextView desc;
        public TextView duration;
        public TextView newEpisodeLabel;
        public ProgressBar progressBar;
        public View backgroundView;

        public ItemViewHolder(View view) {
            super(view);
            backgroundView = view.findViewById(R.id.backgroundView);
            thumbContainer = view.findViewById(R.id.thumbContainer);
            thumb = view.findViewById(R.id.thumbStandardGridCell);
            tvIconContainer = view.findViewById(R.id.tvIconContainer);
            tvIcon = view.findViewById(R.id.tvIconStandardGridCell);
            title = view.findViewById(R.id.titleStandardGridCell);
            desc = view.findViewById(R.id.descStandardGridCell);
            duration = view.findViewById(R.id.duration);
            newEpisodeLabel = view.findViewById(R.id.newEpisodeLabel);
            progressBar = view.findViewById(R.id.progressBar);

            thumbContainer.setClipToOutline(true);
            tvIconContainer.setClipToOutline(true);
            // Clipping to the outline makes the children, such as the thumbnail, follow each
            // container's outline shape instead of overflowing it.
            view.setClipToOutline(true);

            // Attaching the listeners once at creation is enough, because they look up the cell's
            // position only when an event fires.
            view.setOnClickListener(onClickListener);
            view.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    public AdapterSectionedHorizontal(Context mContext, FragmentSectionsGrid fragmentSectionsGrid, RecyclerView verticalRecycler, RecyclerView horizontalRecycler) {

        this.mContext = mContext;
        this.fragmentSectionsGrid = fragmentSectionsGrid;

        this.verticalRecycler = verticalRecycler;
        this.horizontalRecycler = horizontalRecycler;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A cell's width is a quarter of the vertical list but at least 200 px. A 1920 px list
        // gives 480 px, and a list not yet laid out (width 0) gives 200.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_standard, parent, false);
        // item_standard fills its parent's width; in a row a cell takes a quarter of the list.
        itemView.getLayoutParams().width = Math.max(verticalRecycler.getWidth() / 4, 200);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        BgtimeItem item = horizontalItems.get(position);
        itemHolder.title.setText(item.getTitle());
        // An empty description is hidden with INVISIBLE, which keeps its space so the cell's
        // layout does not shift. Duration and the label use GONE instead and give their space up.
        if (item.getDesc().equals("")) {
            itemHolder.desc.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.desc.setVisibility(View.VISIBLE);
            itemHolder.desc.setText(item.getDesc());
        }

        if (item.getDuration() > 0) {
            itemHolder.duration.setVisibility(View.VISIBLE);
            // formatElapsedTime takes seconds: a duration of 3725 shows as 1:02:05, and 125 shows
            // as 02:05.
            itemHolder.duration.setText(DateUtils.formatElapsedTime(item.getDuration()));
        } else {
            itemHolder.duration.setVisibility(View.GONE);
        }

        if (item.getNewEpisode()) {
            itemHolder.newEpisodeLabel.setVisibility(View.VISIBLE);
        } else {
            itemHolder.newEpisodeLabel.setVisibility(View.GONE);
        }

        // Any watched percentage above zero swaps the channel icon for the progress bar, so only
        // one of the two is made visible here.
        if (item.getPercentWatched() > 0) {
            itemHolder.tvIcon.setVisibility(View.INVISIBLE);
            itemHolder.progressBar.setVisibility(View.VISIBLE);
            itemHolder.progressBar.setProgress(item.getPercentWatched());
        } else {
            itemHolder.progressBar.setVisibility(View.INVISIBLE);
            itemHolder.tvIcon.setVisibility(View.VISIBLE);
        }

        if (item.getThumb() != null && !item.getThumb().equals("")) {
            Picasso.get().load(item.getThumb()).fit().centerCrop().noFade().into(itemHolder.thumb);
        } else {
            Picasso.get().load(R.drawable.placeholder).fit().centerCrop().noFade().into(itemHolder.thumb);
        }

        // This runs after the progress check, so a missing channel thumb hides the icon even when
        // no progress bar is shown.
        if (item.getTvThumb() != null && !item.getTvThumb().equals("")) {
            Picasso.get().load(item.getTvThumb()).fit().centerCrop().noFade().into(itemHolder.tvIcon);
        } else {
            itemHolder.tvIcon.setVisibility(View.INVISIBLE);
        }

        // The colour is padded to at least six hex digits for parseColor: 0x336699 becomes
        // "#336699", and 0xFF becomes "#0000ff".
        itemHolder.tvIcon.setBackgroundColor(Color.parseColor("#" + String.format("%06x", item.getBgColor())));

    }


    @Override
    public int getItemCount() {
        if (horizontalItems != null) {
            return horizontalItems.size();
        } else {
            return 0;
        }
    }


    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            int scrollY = 0;

            View backgroundView = view.findViewById(R.id.backgroundView);
            TextView title = view.findViewById(R.id.titleStandardGridCell);
            TextView desc = view.findViewById(R.id.descStandardGridCell);

            if (hasFocus) {

                // The fragment receives both the focused cell itself and, through
                // updateFocusItemMeta, the item under focus.
                fragmentSectionsGrid.lastFocusedView = view;

                int index = horizontalRecycler.getChildAdapterPosition(view);
                BgtimeItem item = horizontalItems.get(index);
                fragmentSectionsGrid.updateFocusItemMeta(item);

                int scroll = 0;
                try {
                    // Widths are read on the first focus only, when the list and the cell have
                    // already been laid out, and are then reused for every later focus in this
                    // row.
                    if (horizontalRecyclerWidth == 0) {
                        horizontalRecyclerWidth = horizontalRecycler.getWidth();
                        itemWidth = view.getWidth();
                    }

                    float x = view.getX();
                    scroll = (horizontalRecyclerWidth - itemWidth) / 2;

                    // Bring the row containing the focused item to the top of the vertical list
                    float y = ((RelativeLayout) view.getParent().getParent()).getY() - 10;
                    // The row is the cell's grandparent, and its y minus 10 is the distance to
                    // scroll. A row at y 310 scrolls the list by 300, leaving it 10 px below the
                    // top.
                    scrollY = (int) y;

                    verticalRecycler.smoothScrollBy(0, scrollY);

                } catch (Exception e) {
                    // If the grandparent is not a RelativeLayout the cast throws, the vertical
                    // scroll is skipped, and only the focused styling below still runs.
                    Log.e("Exception", "Can't find view for focus change");
                }

                fadeInBackground = new AlphaAnimation(0.0f, 1.0f);
                fadeInBackground.setDuration(400);
                fadeInBackground.setFillAfter(true);

                backgroundView.startAnimation(fadeInBackground);

                // The fade only animates, so alpha 1 is set straight afterwards to keep the
                // highlight shown once the animation ends.
                backgroundView.setAlpha(1);
                title.setTextColor(mContext.getResources().getColor(R.color.focusedTextColor));
                desc.setAlpha(0.8f);

                // Both fields are static, so every adapter instance shares them, and they hold the
                // most recently focused row and the cell's position within it.
                AdapterSectionedVertical.lastFocusedVerticalView = verticalRecycler.getFocusedChild();
                AdapterSectionedVertical.lastFocusedHorizontalViewIndex = horizontalRecycler.getChildAdapterPosition(view);

            } else {

                // On focus loss, the same three views are reset at once, without animation, to the
                // normal text colour and a dimmer description.
                backgroundView.setAlpha(0);
                title.setTextColor(mContext.getResources().getColor(R.color.mainTextColor));
                desc.setAlpha(0.5f);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index is read at click time, so it matches the current item even after the cell
            // is recycled. The false flag is passed to itemWasClicked unchanged.
            int horizontalIndex = horizontalRecycler.getChildAdapterPosition(v);
            BgtimeItem item = horizontalItems.get(horizontalIndex);
            String key = item.getKey();
            Log.e("Clicked", "" + key);
            fragmentSectionsGrid.itemWasClicked(key, false);
        }
    };


}

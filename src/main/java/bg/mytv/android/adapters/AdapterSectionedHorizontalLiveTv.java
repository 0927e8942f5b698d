/*
 * Feeds one horizontal row of live TV entries inside a sectioned vertical list owned by
 * FragmentSectionsGrid. Each cell is a logo thumbnail over the item's colour, a line of text and a
 * progress bar. setData swaps the list and redraws it. On focus, the listener passes the item to
 * updateFocusItemMeta, scrolls the vertical list to the row, centres the cell within the row, and
 * stores the row view and index in AdapterSectionedVertical's static fields. A click sends the
 * item's key to itemWasClicked.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.graphics.Color;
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

public class AdapterSectionedHorizontalLiveTv extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list stays null until setData is first called, and getItemCount reads it without a null
     * check, so setData has to come before the row asks for its item count.
     */
    private ArrayList<BgtimeItem> horizontalItems;
    private RecyclerView verticalRecycler;
    private RecyclerView horizontalRecyclerLiveTv;
    private FragmentSectionsGrid fragmentSectionsGrid;

    /**
     * Zero means not yet measured. Both values are taken from the first focused cell and kept for
     * the rest of this row's focus changes.
     */
    private int horizontalRecyclerWidth;
    private int itemWidth;
    Animation scaleDownAnimation;
    Animation scaleUpAnimation;
    Animation fadeInBackground;


    public void setData(ArrayList<BgtimeItem> horizontalItems) {
        this.horizontalItems = horizontalItems;
        notifyDataSetChanged();
    }


    private Context mContext;


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout logoConteiner;
        public ImageView thumb;
        public TextView title;
        public ProgressBar progressBar;

        public ItemViewHolder(View view) {

            super(view);
            logoConteiner = view.findViewById(R.id.logoContainer);
            thumb = view.findViewById(R.id.thumbLiveCell);
            title = view.findViewById(R.id.title);
            progressBar = view.findViewById(R.id.progressLiveCell);

            // Clipping to the outline keeps the logo and the cell contents within their outline
            // shapes.
            logoConteiner.setClipToOutline(true);
            view.setClipToOutline(true);

            // Listeners are attached once per created cell and resolve the position only when they
            // fire.
            view.setOnClickListener(onClickListener);
            view.setOnFocusChangeListener(onFocusChangeListener);
        }

    }

    public AdapterSectionedHorizontalLiveTv(Context mContext, FragmentSectionsGrid fragmentSectionsGrid, RecyclerView verticalRecycler, RecyclerView horizontalRecyclerLiveTv) {


        this.mContext = mContext;
        this.fragmentSectionsGrid = fragmentSectionsGrid;
        this.verticalRecycler = verticalRecycler;
        this.horizontalRecyclerLiveTv = horizontalRecyclerLiveTv;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_livetv_home, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        BgtimeItem item = horizontalItems.get(position);

        // The cell's text view shows the item's description, not its title.
        itemHolder.title.setText(item.getDesc());

        if (item.getThumb() != null && !item.getThumb().equals("")) {
            Picasso.get().load(item.getThumb()).fit().centerCrop().noFade().into(itemHolder.thumb);

        } else {
            // Items without a thumb URL load the bundled placeholder, so a recycled cell never
            // keeps an earlier item's logo.
            Picasso.get().load(R.drawable.placeholder).fit().centerCrop().noFade().into(itemHolder.thumb);
        }

        // The progress value goes straight to the bar, without any scaling here.
        itemHolder.progressBar.setProgress(item.getProgress());
        // The colour is padded to at least six hex digits before parseColor; for example, 0x336699
        // becomes "#336699".
        itemHolder.thumb.setBackgroundColor(Color.parseColor("#" + String.format("%06x", item.getBgColor())));

    }

    @Override
    public int getItemCount() {
        return horizontalItems.size();

    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            View backgroundView = view.findViewById(R.id.backgroundView);

            if (hasFocus) {

                fragmentSectionsGrid.lastFocusedView = view;

                int index = horizontalRecyclerLiveTv.getChildAdapterPosition(view);
                BgtimeItem item = horizontalItems.get(index);
                fragmentSectionsGrid.updateFocusItemMeta(item);

                int scroll = 0;
                try {
                    // Widths are read only on the first focus, when both the row and the cell have
                    // been laid out.
                    if (horizontalRecyclerWidth == 0) {
                        horizontalRecyclerWidth = horizontalRecyclerLiveTv.getWidth();
                        itemWidth = view.getWidth();
                    }

                    // Offset that centers the focused item horizontally
                    float x = view.getX();
                    // With a 1600 px row, 400 px cells and the cell at x 1000, (1600 − 400) / 2 is
                    // 600 in integer division, so the row scrolls right by 400. That leaves the
                    // cell's left edge at 600 and its centre at 800, the middle of the row. A
                    // negative result scrolls left.
                    scroll = (int) (x - (horizontalRecyclerWidth - itemWidth) / 2);

                    int scrollY = 0;
                    // The row is the cell's grandparent, and scrolling by its y minus 10 leaves it
                    // 10 px below the list's top; for example, a row at y 250 scrolls by 240.
                    float y = ((RelativeLayout) view.getParent().getParent()).getY() - 10;
                    scrollY = (int) y;


                    // Both scrolls sit inside the try block, so a failed cast on the grandparent
                    // skips the horizontal centring as well.
                    verticalRecycler.smoothScrollBy(0, scrollY);
                    horizontalRecyclerLiveTv.smoothScrollBy(scroll, 0);

                } catch (Exception e) {
                    Log.e("Exception", "Can't find view for focus change");
                }

                fadeInBackground = new AlphaAnimation(0.0f, 1.0f);
                fadeInBackground.setDuration(400);
                fadeInBackground.setFillAfter(true);

                backgroundView.startAnimation(fadeInBackground);

                // The fade is only an animation, so alpha 1 keeps the highlight visible after it
                // finishes.
                backgroundView.setAlpha(1);

                // These static fields are shared with every other row adapter and always hold the
                // most recently focused row and the cell's index within it.
                AdapterSectionedVertical.lastFocusedVerticalView = verticalRecycler.getFocusedChild();
                AdapterSectionedVertical.lastFocusedHorizontalViewIndex = horizontalRecyclerLiveTv.getChildAdapterPosition(view);

            } else {

                // On focus loss, the highlight is hidden at once without a fade.
                backgroundView.setAlpha(0);

            }
        }
    };


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is resolved at click time, so it names the current item even after the
            // cell is recycled.
            int horizontalIndex = horizontalRecyclerLiveTv.getChildAdapterPosition(v);
            BgtimeItem item = horizontalItems.get(horizontalIndex);
            String key = item.getKey();
            Log.e("Clicked", "" + key);
            fragmentSectionsGrid.itemWasClicked(key, false);
        }
    };

}

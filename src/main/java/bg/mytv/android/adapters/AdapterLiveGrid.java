/*
 * Fills a grid of live cells from BgtimeItem entries. Each cell shows the first two lines of the
 * item's description, a Picasso thumbnail over a translucent copy of the item's background colour,
 * an FHD label and a progress value. On focus the listener writes the focused view and its
 * position into the owning FragmentStandardGrid, scrolls the grid and fades in a highlight
 * background. Clicks are passed to the same fragment.
 */
package bg.mytv.android.adapters;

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

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterLiveGrid extends RecyclerView.Adapter<AdapterLiveGrid.MyViewHolder> {

    private ArrayList<BgtimeItem> menuArray;
    private RecyclerView recyclerView;
    private FragmentStandardGrid standardGridFragment;

    private Animation fadeInBackground;
    private Animation scaleDownAnimation;
    private Animation scaleUpAnimation;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View backgroundView;
        public RelativeLayout thumbContainer;
        public ImageView thumb;
        public TextView fhdLabel;
        public TextView time;
        public TextView title;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            backgroundView = view.findViewById(R.id.backgroundView);
            thumbContainer = view.findViewById(R.id.thumbContainerLiveGridCell);
            thumb = view.findViewById(R.id.thumbLiveGridCell);
            fhdLabel = view.findViewById(R.id.fhdLabel);
            time = view.findViewById(R.id.timeLiveGridCell);
            title = view.findViewById(R.id.titleLiveGridCell);
            progressBar = view.findViewById(R.id.progressLiveGridCell);

            //Made corners rounded
            thumbContainer.setClipToOutline(true);
            view.setClipToOutline(true);
        }
    }

    public AdapterLiveGrid(ArrayList<BgtimeItem> menuArray, RecyclerView recyclerView, FragmentStandardGrid standardGridFragment) {
        this.menuArray = menuArray;
        this.recyclerView = recyclerView;
        this.standardGridFragment = standardGridFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_grid, parent, false);
        //Feed the RecyclerView_ROW
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BgtimeItem menuItem = menuArray.get(position);

        // Splits on LF or CRLF, and a null description gives an empty array. For '20:00\nNews' the
        // time shows '20:00' and the title shows 'News'. A single line leaves both empty, and any
        // lines after the second are ignored.
        String[] descLines = menuItem.getDesc() != null ? menuItem.getDesc().split("\\r?\\n") : new String[0];

        if (menuItem.getDesc() != null && descLines.length > 1) {
            holder.time.setText(descLines[0]);
        } else {
            holder.time.setText("");
        }

        if (menuItem.getDesc() != null && descLines.length > 1) {
            holder.title.setText(descLines[1]);
        } else {
            holder.title.setText("");
        }

        // Loading thumbnail using Picasso library
        if (menuArray.get(position).getThumb() != null && !menuArray.get(position).getThumb().equals("")) {
            Picasso.get()
                    .load(menuArray.get(position).getThumb())
                    .fit()
                    .centerCrop()
                    .noFade()
                    .into(holder.thumb);
        } else {
            // Clearing the image and cancelling a load still on its way keep a recycled cell from
            // showing the previous item's thumbnail.
            Picasso.get().cancelRequest(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }

        // Replaces the colour's alpha with 200 out of 255, so 0xFF112233 becomes 0xC8112233.
        // Because that int is negative, %06x prints all eight hex digits, 'c8112233', and
        // parseColor reads '#c8112233' back as the same ARGB colour.
        int colorWithAlpha = ColorUtils.setAlphaComponent(menuItem.getBgColor(), 200);

        String opacityHex = String.format("%06x", colorWithAlpha);
        String colorHex = "#"+opacityHex;

        holder.thumb.setBackgroundColor(Color.parseColor(colorHex));

        // GONE, unlike INVISIBLE, also frees the label's space in the layout.
        if (menuItem.getHaveFHD()) {
            holder.fhdLabel.setVisibility(View.VISIBLE);
        } else {
            holder.fhdLabel.setVisibility(View.GONE);
        }

        //Show progress
        holder.progressBar.setProgress(menuItem.getProgress());

        holder.itemView.setOnFocusChangeListener(onFocusChangeListener);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Unlike the drawer adapter's count, this throws if the list is null.
        return menuArray.size();
    }

    /**
     * This only replaces the reference; the caller has to notify the adapter for the grid to
     * redraw.
     */
    public void setMenuArray(ArrayList<BgtimeItem> newMenuArray) {
        this.menuArray = newMenuArray;
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.e("standardGridItem","FocusChange: " + view);
            View backgroundView = view.findViewById(R.id.backgroundView);

            if (hasFocus) {
                // Writes the focused view and its adapter position into the fragment's fields
                // before scrolling.
                standardGridFragment.lastFocusedView = view;
                standardGridFragment.lastFocusedIndex = recyclerView.getChildAdapterPosition(view);

                double itemY = view.getY();
                // Aims the focused cell at 1/3.3 of the grid's height. In a grid 990 high the
                // target is 300, so a cell at y 800 scrolls the grid down by 500.
                double listY = recyclerView.getHeight() / 3.3;

                int newScroll = (int) (itemY - listY);

                recyclerView.smoothScrollBy(0, newScroll);

                // A new fade is built on each focus. Setting alpha to 1 right after it starts
                // keeps the background shown once the fade ends. Losing focus hides it at once,
                // without animation.
                fadeInBackground = new AlphaAnimation(0.0f, 1.0f);
                fadeInBackground.setDuration(400);
                fadeInBackground.setFillAfter(true);

                backgroundView.startAnimation(fadeInBackground);

                backgroundView.setAlpha(1.0f);

            } else {
                backgroundView.setAlpha(0.0f);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the view and its adapter position, which is -1 (NO_POSITION) if the view is
            // not a current child.
            standardGridFragment.standardGridItemWasClicked(view, recyclerView.getChildAdapterPosition(view));
        }
    };

}

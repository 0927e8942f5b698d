/*
 * Binds a list of BgtimeItem records to grid cells inflated from item_standard, filling title,
 * description, duration, watch progress and two images that Picasso loads. Every cell shares one
 * focus listener and one click listener, and both report back to the owning FragmentStandardGrid.
 * When a cell gains focus, its background fades in and its text turns white. The list is also
 * scrolled so the cell sits near the upper third of the RecyclerView. When a cell loses focus, its
 * background is hidden and the normal text color returns.
 */
package bg.mytv.android.adapters;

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
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterStandardGrid extends RecyclerView.Adapter<AdapterStandardGrid.MyViewHolder> {

    /**
     * Items indexed by adapter position, read on every bind and by getItemCount.
     */
    private ArrayList<BgtimeItem> menuArray;
    private RecyclerView recyclerView;
    private FragmentStandardGrid standardGridFragment;
    private Animation scaleDownAnimation, scaleUpAnimation, fadeInBackground;
    /**
     * Time in milliseconds of the last focus-driven scroll, used to choose between a smooth and an
     * instant scroll.
     */
    long lastScrollTime = 0;

    public AdapterStandardGrid(ArrayList<BgtimeItem> menuArrayList, RecyclerView gridRecycler, FragmentStandardGrid gridFragment){
        menuArray = menuArrayList;
        recyclerView = gridRecycler;
        standardGridFragment = gridFragment;
    }


    /**
     * Looks up the cell's subviews once, when the holder is created, so binding does not search
     * the layout again. The thumbnail container and the whole cell both clip their content to
     * their outline shape.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView desc;
        public TextView duration;
        public ProgressBar progressBar;
        public ImageView thumb, tvIcon;
        public RelativeLayout thumbContainer;
        public View backgroundView;

        public MyViewHolder(View view) {
            super(view);
            backgroundView = view.findViewById(R.id.backgroundView);
            thumbContainer = itemView.findViewById(R.id.thumbContainer);
            thumb = view.findViewById(R.id.thumbStandardGridCell);
            tvIcon = view.findViewById(R.id.tvIconStandardGridCell);
            title = view.findViewById(R.id.titleStandardGridCell);
            desc = view.findViewById(R.id.descStandardGridCell);
            duration = itemView.findViewById(R.id.duration);
            progressBar = itemView.findViewById(R.id.progressBar);

            thumbContainer.setClipToOutline(true);
            view.setClipToOutline(true);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_standard, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        BgtimeItem item = menuArray.get(position);

        // Title and description are set only when present, so a null leaves whatever text this
        // recycled holder showed before.
        if (item.getTitle() != null){
            holder.title.setText(item.getTitle());
        }

        if (item.getDesc() != null){
            holder.desc.setText(item.getDesc());
        }
        // Duration is in seconds for DateUtils.formatElapsedTime, so 125 gives "02:05" and 3725
        // gives "1:02:05"; zero or less removes the label from the layout.
        if(item.getDuration() > 0) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(DateUtils.formatElapsedTime(item.getDuration()));
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        // A started item swaps the channel icon for the progress bar, whose value is the percent
        // watched. Otherwise the icon shows and the bar hides. INVISIBLE keeps each view's space
        // in the layout.
        if (item.getPercentWatched() > 0) {
            holder.tvIcon.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.getPercentWatched());
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.tvIcon.setVisibility(View.VISIBLE);
        }

        // Null and empty URLs never reach Picasso, which rejects an empty path. The image is
        // cleared, and a load still on its way cancelled, so a recycled card does not keep an
        // earlier thumbnail.
        if ((item.getThumb() != null) && !item.getThumb().equals("")){
            Picasso.get().load(item.getThumb()).fit().centerCrop().noFade().into(holder.thumb);
        } else {
            Picasso.get().cancelRequest(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }

        // With no channel image, the icon is removed with GONE, which overrides the visibility
        // chosen just above.
        if ((item.getTvThumb() != null) && !item.getTvThumb().equals("")){
            Picasso.get().load(item.getTvThumb()).fit().centerCrop().noFade().into(holder.tvIcon);
        } else {
            holder.tvIcon.setVisibility(View.GONE);
        }
        // The bgColor value is written as six hex digits, so 255 becomes "#0000ff".
        // Color.parseColor treats a six-digit value as fully opaque RGB.
        holder.tvIcon.setBackgroundColor(
                Color.parseColor("#"+String.format("%06x", item.getBgColor()))
        );




        // The same listener objects serve every cell; they read views and position from the View
        // passed to them, not from this holder.
        holder.itemView.setOnFocusChangeListener(onFocusChangeListener);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return menuArray.size();
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.e("standardGridItem","FocusChange: "+v.toString());
            View bgView = v.findViewById(R.id.backgroundView);
            TextView title = v.findViewById(R.id.titleStandardGridCell);
            TextView desc = v.findViewById(R.id.descStandardGridCell);
            if(hasFocus) {
                // The focused cell and its adapter position are stored in the fragment's fields.
                standardGridFragment.lastFocusedView = v;
                standardGridFragment.lastFocusedIndex = recyclerView.getChildAdapterPosition(v);
                // scroll the focused cell towards the upper part of the list;
                // smooth scrolling only when focus has not changed in the last 200 ms

                int scrollNeed = (int) (v.getY() - (recyclerView.getHeight()/2.9));
                // With a 1080-pixel-high list, the target line is 1080 / 2.9 ≈ 372, so a cell at y
                // 700 scrolls the list by 328 and a cell at y 200 by -172. Focus that moves faster
                // than the 200 ms window jumps at once instead of animating.
                if(lastScrollTime + 200 < System.currentTimeMillis()) {
                    recyclerView.smoothScrollBy(0, scrollNeed);
                } else {
                    recyclerView.scrollBy(0,scrollNeed);
                }
                // Updated on every focus gain, so a run of quick moves keeps using instant
                // scrolls.
                lastScrollTime = System.currentTimeMillis();

                // A new animation is created for each focus gain; fill-after keeps the final
                // opacity after the 400 ms fade ends.
                fadeInBackground = new AlphaAnimation(0, 1);
                fadeInBackground.setDuration(400);
                fadeInBackground.setFillAfter(true);
                bgView.startAnimation(fadeInBackground);
                bgView.setAlpha(1);
                title.setTextColor(standardGridFragment.getResources().getColor(R.color.whiteColor));
                desc.setTextColor(standardGridFragment.getResources().getColor(R.color.whiteColor));
            } else {
                // Losing focus hides the background at once, without an animation.
                bgView.setAlpha(0);
                title.setTextColor(standardGridFragment.getResources().getColor(R.color.mainTextColor));
                desc.setTextColor(standardGridFragment.getResources().getColor(R.color.mainTextColor));
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the clicked cell and its current adapter position to the fragment.
            standardGridFragment.standardGridItemWasClicked(view, recyclerView.getChildAdapterPosition(view));
        }
    };

    /**
     * Replaces the list that binding and getItemCount read; this method sends no change
     * notification itself.
     */
    public void setMenuArray(ArrayList<BgtimeItem> videos){
        menuArray = videos;
    }
}

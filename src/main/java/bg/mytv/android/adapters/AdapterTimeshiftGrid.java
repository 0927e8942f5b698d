/*
 * Binds BgtimeItem records to cells inflated from item_timeshift, showing each title split into a
 * large first word and a second word underneath. One focus listener and one click listener are
 * shared by every cell, and both report positions to a FragmentStandardGrid. A cell gaining focus
 * fades its background in, and a cell losing focus hides it at once. Unlike the standard grid,
 * focus here neither scrolls the list nor changes text colors.
 */
package bg.mytv.android.adapters;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.models.BgtimeItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AdapterTimeshiftGrid extends RecyclerView.Adapter<AdapterTimeshiftGrid.MyViewHolder> {

    private ArrayList<BgtimeItem> menuArray;
    private RecyclerView recyclerView;
    private FragmentStandardGrid standardGridFragment;
    private Animation scaleDownAnimation, scaleUpAnimation, fadeInBackground;

    public AdapterTimeshiftGrid(ArrayList<BgtimeItem> menuArrayList, RecyclerView gridRecycler, FragmentStandardGrid gridFragment){
        menuArray = menuArrayList;
        recyclerView = gridRecycler;
        standardGridFragment = gridFragment;
    }


    /**
     * Finds the cell's subviews once and makes the thumbnail container and the whole cell clip to
     * their outline shape.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, desc;
        public ImageView thumb;
        public RelativeLayout thumbContainer;
        public View backgroundView;

        public MyViewHolder(View view) {
            super(view);
            backgroundView = view.findViewById(R.id.backgroundView);
            thumbContainer = view.findViewById(R.id.thumbContainer);
            thumb = view.findViewById(R.id.thumbTimeshiftCell);
            title = view.findViewById(R.id.titleTimeshiftCell);
            desc = view.findViewById(R.id.descTimeshiftCell);


            thumbContainer.setClipToOutline(true);
            view.setClipToOutline(true);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timeshift, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        BgtimeItem item = menuArray.get(position);

        // Pattern.quote makes the split match a literal single space. For example, "20:30 Monday"
        // gives "20:30" as the title and "Monday" as the description; a third word or later one is
        // not shown.
        String[] parts = item.getTitle().split(Pattern.quote(" "));
        // A title equal to this exact text is shown whole at 30sp with an empty description.
        if(item.getTitle().equals("на живо")) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            holder.title.setText(item.getTitle());
            holder.desc.setText("");
        } else {
            // Text size is set in both branches because recycled holders would otherwise keep the
            // size used for an earlier item.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            holder.title.setText(parts[0]);
            holder.desc.setText(parts[1]);
        }

        // #99000000 is black at alpha 0x99, about 60% opacity, which gives every thumbnail the
        // same translucent dark backing.
        holder.thumb.setBackgroundColor(
            Color.parseColor("#99000000")
        );

        // The same listener objects serve every cell and take the cell from the View passed to
        // them.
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
            View bgView = v.findViewById(R.id.backgroundView);
            if(hasFocus) {
                // Only the position is recorded; this adapter does not set the fragment's
                // lastFocusedView.
                standardGridFragment.lastFocusedIndex = recyclerView.getChildAdapterPosition(v);

                // A new animation is made for each focus gain; fill-after keeps the background at
                // full opacity once the 400 ms fade ends.
                fadeInBackground = new AlphaAnimation(0, 1);
                fadeInBackground.setDuration(400);
                fadeInBackground.setFillAfter(true);
                bgView.startAnimation(fadeInBackground);
                bgView.setAlpha(1);
            } else {
                // Losing focus hides the background immediately, without an animation.
                bgView.setAlpha(0);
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
}

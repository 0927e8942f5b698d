/*
 * Builds date cells from BgtimeItem entries by splitting each title on spaces into title,
 * description and day text, with a label shown only on the first cell. Focusing a cell stores its
 * position in the owning FragmentStandardGrid, scrolls the list and runs a 400 ms scale-up with a
 * background fade. Losing focus scales the cell back down and hides the background. Clicks go to
 * the fragment's standardGridItemWasClicked, as in AdapterLiveGrid.
 */
package bg.mytv.android.adapters;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.models.BgtimeItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AdapterProgramDate extends RecyclerView.Adapter<AdapterProgramDate.MyViewHolder> {

    private ArrayList<BgtimeItem> menuArray;
    private RecyclerView recyclerView;
    private FragmentStandardGrid standardGridFragment;

    private Animation fadeInBackground;
    private Animation scaleDownAnimation;
    private Animation scaleUpAnimation;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView todayLabel;
        public TextView title;
        public TextView desc;
        public TextView day;
        public ImageView thumb;

        public MyViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumbProgramDateCell);
            todayLabel = view.findViewById(R.id.todayLabelProgramDateCell);
            title = view.findViewById(R.id.titleProgramDateCell);
            desc = view.findViewById(R.id.descProgramDateCell);
            day = view.findViewById(R.id.dayProgramDateCell);
        }
    }

    public AdapterProgramDate(ArrayList<BgtimeItem> menuArray, RecyclerView recyclerView, FragmentStandardGrid standardGridFragment) {
        this.menuArray = menuArray;
        this.recyclerView = recyclerView;
        this.standardGridFragment = standardGridFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_program_date, parent, false);
        //Feed the RecyclerView_ROW
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BgtimeItem menuItem = menuArray.get(position);

        // Splits on a literal single space, so the title needs at least five parts or the indexes
        // below throw. For 'A B C D E' the cell shows A, B and E, and parts 2 and 3 are skipped.
        // Two spaces in a row produce an empty part that shifts the parts after it.
        String[] titleParts = menuItem.getTitle().split(Pattern.quote(" "));

        // Both branches are needed because holders are recycled; only position 0 shows the label,
        // and INVISIBLE keeps its space in the other cells.
        if (position == 0) {
            holder.todayLabel.setVisibility(View.VISIBLE);
        } else {
            holder.todayLabel.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(titleParts[0]);
        holder.desc.setText(titleParts[1]);
        holder.day.setText(titleParts[4]);

        // Every cell gets the same fixed colour behind its thumbnail, whatever the item.
        holder.thumb.setBackgroundColor(Color.parseColor("#99000000"));

        holder.itemView.setOnFocusChangeListener(onFocusChangeListener);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return menuArray.size();
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.e("standardGridItem","FocusChange: " + view);
            // The holder does not bind this view, so the cell layout must contain
            // R.id.backgroundView or the alpha calls below throw.
            View backgroundView = view.findViewById(R.id.backgroundView);

            if (hasFocus) {
                standardGridFragment.lastFocusedIndex = recyclerView.getChildAdapterPosition(view);

                double itemY = view.getY();
                // Same target as the live grid, 1/3.3 of the list height. For a list 990 high that
                // is 300, so a cell at y 450 scrolls the list by 150.
                double listY = recyclerView.getHeight() / 3.3;

                int newScroll = (int) (itemY - listY);

                recyclerView.smoothScrollBy(0, newScroll);

                // Scales the cell by 8% around its centre over 400 ms. setFillAfter keeps it
                // enlarged after the animation ends, until the scale-down animation replaces it.
                scaleUpAnimation = new ScaleAnimation(
                        1f, 1.08f, // Start and end values for the X axis scaling
                        1f, 1.08f, // Start and end values for the Y axis scaling
                        Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
                scaleUpAnimation.setDuration(400);
                scaleUpAnimation.setFillAfter(true);
                scaleUpAnimation.setInterpolator(new DecelerateInterpolator());

                fadeInBackground = new AlphaAnimation(0.0f, 1.0f);
                fadeInBackground.setDuration(400);
                fadeInBackground.setFillAfter(true);

                view.startAnimation(scaleUpAnimation);
                backgroundView.startAnimation(fadeInBackground);

                backgroundView.setAlpha(1.0f);
            } else {
                // Starts at 1.08, where the focus animation left the cell, and shrinks it back to
                // its normal size.
                scaleDownAnimation = new ScaleAnimation(
                        1.08f, 1f, // Start and end values for the X axis scaling
                        1.08f, 1f, // Start and end values for the Y axis scaling
                        Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
                scaleDownAnimation.setDuration(400);
                scaleDownAnimation.setFillAfter(true);
                scaleDownAnimation.setInterpolator(new DecelerateInterpolator());

                view.startAnimation(scaleDownAnimation);

                // The background is hidden at once, while the scale-down still animates.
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

/*
 * Binds a list of BgtimeItem entries to grid cells, each showing a title and a thumbnail over a
 * translucent tint of the item's colour, for a grid owned by FragmentStandardGrid. Every bound
 * cell gets the same two listener instances, which look up the cell's adapter position from the
 * RecyclerView when they fire. On focus, the listener records that position in the fragment's
 * lastFocusedIndex, scrolls the list, scales the cell and shows its highlight. On a click, the
 * listener hands the view and position to the fragment's standardGridItemWasClicked.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentStandardGrid;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterProgramOuter extends RecyclerView.Adapter<AdapterProgramOuter.MyViewHolder> {


    /**
     * The field keeps a reference to the caller's list rather than a copy, and getItemCount reads
     * its live size, so changes to the list must be followed by a notify call on the adapter.
     */
    private ArrayList<BgtimeItem> menuArray;
    private RecyclerView recyclerView;
    private FragmentStandardGrid standardGridFragment;

    /**
     * Each focus change assigns a fresh animation to these fields, so each one holds whichever
     * animation was built last.
     */
    private Animation scaleDownAnimation;
    private Animation scaleUpAnimation;
    private Animation fadeInBackground;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout thumbContainer;
        public ImageView thumb;
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            thumbContainer = view.findViewById(R.id.thumbContainerProgramOuterCell);
            thumb = view.findViewById(R.id.thumbProgramOuterCell);
            title = view.findViewById(R.id.titleProgramOuterCell);

        }
    }


    public AdapterProgramOuter(ArrayList<BgtimeItem> menuArray, RecyclerView recyclerView, FragmentStandardGrid standardGridFragment) {

        this.menuArray = menuArray;
        this.recyclerView = recyclerView;
        this.standardGridFragment = standardGridFragment;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_program_outer, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        BgtimeItem item = menuArray.get(position);
        if (item.getTitle() != null) {
            holder.title.setText(item.getTitle());
        }

        // When the thumb is blank, any Picasso load still pending for this recycled ImageView is
        // cancelled, so an image requested for an earlier item cannot land after the view is
        // cleared.
        if (item.getThumb() != null && !item.getThumb().equals("")) {
            Picasso.get().load(item.getThumb()).fit().centerCrop().noFade().into(holder.thumb);
        } else {
            Picasso.get().cancelRequest(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }

        // Setting the alpha byte to 200 makes the format produce eight hex digits, which
        // parseColor reads as #AARRGGBB. For example, 0x336699 becomes 0xC8336699 and is parsed
        // from "#c8336699": the same colour at about 78% opacity.
        int newColor = ColorUtils.setAlphaComponent(item.getBgColor(), 200);
        holder.thumbContainer.setBackgroundColor(Color.parseColor("#" + String.format("%06x", newColor)));

        // The listeners are set again on every bind, but they are the same shared instances. The
        // position is resolved when the event fires rather than captured here, so it stays correct
        // after cells are recycled or moved.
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

            Log.e("standardGridItem", "FocusChange: " + view);

            View backgroundView = view.findViewById(R.id.backgroundView);
            if (hasFocus) {
                // Records the focused cell's adapter position on the fragment's public field.
                standardGridFragment.lastFocusedIndex = recyclerView.getChildAdapterPosition(view);

                // Scrolls so the cell's top lands about 30% down the list. With a 1000 px tall
                // list and the cell at y 700, y is (int)(700 − 303.03) = 396, which brings the
                // cell's top to roughly 303.
                int y = (int) (view.getY() - (recyclerView.getHeight() / 3.3));
                recyclerView.smoothScrollBy(0, y);

                // Grows the cell by 8% around its centre over 400 ms. Fill-after keeps it enlarged
                // until focus leaves, and the scale-down then starts from 1.08, so the two
                // animations meet without a jump.
                scaleUpAnimation = new ScaleAnimation(1f, 1.08f, 1f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleUpAnimation.setDuration(400);
                scaleUpAnimation.setFillAfter(true);
                scaleUpAnimation.setInterpolator(new DecelerateInterpolator());

                fadeInBackground = new AlphaAnimation(0.0f, 1.0f);
                fadeInBackground.setDuration(400);
                fadeInBackground.setFillAfter(true);

                view.startAnimation(scaleUpAnimation);
                backgroundView.startAnimation(fadeInBackground);
                // The fade only changes how the view is drawn while it runs, so setting the view's
                // own alpha to 1 keeps the highlight visible after it ends. On focus loss, alpha 0
                // hides the highlight at once with no fade.
                backgroundView.setAlpha(1);

            } else {

                scaleDownAnimation = new ScaleAnimation(1.08f, 1f, 1.08f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleDownAnimation.setDuration(400);
                scaleDownAnimation.setFillAfter(true);
                scaleDownAnimation.setInterpolator(new DecelerateInterpolator());

                view.startAnimation(scaleDownAnimation);
                backgroundView.setAlpha(0);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes both the view and its adapter position at click time to the fragment, leaving
            // all handling of the click to it.
            standardGridFragment.standardGridItemWasClicked(v, recyclerView.getChildAdapterPosition(v));

        }
    };


}

/*
 * Shows live BgtimeItem cells and, when built in edit mode, lets the user reorder them by
 * dragging. In edit mode the constructor attaches an ItemTouchHelper whose callback passes moves
 * to onItemMove and animates the dragged cell. A drag starts from ACTION_DOWN on the drag handle
 * or from a long click on the cell, and each of these records lastTouchedView first. Outside edit
 * mode a tap only reports the item to the context, which must be an ActivityLive. Each view type
 * is the layout resource to inflate, chosen from that activity's editIsActive, and reordering
 * swaps entries in the list that getItemsArrayList returns.
 */
package bg.mytv.android.adapters;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.SimpleItemTouchHelperCallback;
import bg.mytv.android.activities.ActivityLive;
import bg.mytv.android.interfaces.ItemTouchHelperAdapter;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterLive extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    // Enables dragging and dropping of items
    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this) {
        // A non-null holder means a drag has started and the recorded cell plays the touched
        // animation. Null means the cell was released: the touched animation stops, the released
        // one plays, and the cell is forgotten so a later release does not animate a stale view.
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Log.e("onSelectedChanged", "view: " + viewHolder + " state " + actionState);
            // Both drag starters below set lastTouchedView before startDrag; with no recorded cell
            // there is nothing to animate.
            if (lastTouchedView == null) {
                return;
            } else if (viewHolder != null) {
                viewTouchedAnimation.setTarget(lastTouchedView);
                viewTouchedAnimation.start();
            } else {
                viewTouchedAnimation.cancel();
                viewReleasedAnimation.setTarget(lastTouchedView);
                viewReleasedAnimation.start();
                lastTouchedView = null;
            }
        }

        /**
         * Dragging is started manually by the touch and long-click listeners.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    };
    private ItemTouchHelper touchHelper;
    private boolean isEdit = false;
    /**
     * Milliseconds at construction; holders created within the next second flash the drag icon.
     */
    private long adapterLoadTime = 0;
    private Context mContext;
    private RecyclerView recyclerView;
    private ArrayList<BgtimeItem> bgtimeItems;
    private int itemNewWidth;
    private int itemHeight;
    /**
     * The three animations are loaded only in edit mode and stay null otherwise.
     */
    private Animation showDragAnimation;
    private AnimatorSet viewTouchedAnimation;
    private AnimatorSet viewReleasedAnimation;
    /**
     * The cell being dragged, set by the touch or long-click listener and cleared on release.
     */
    private View lastTouchedView;
    private boolean viewReadyToMove = false;

    public AdapterLive(Context context, RecyclerView recyclerView, int newWidth, ArrayList<BgtimeItem> bgtimeItems, boolean isEdit) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.itemNewWidth = newWidth;
        this.bgtimeItems = bgtimeItems;
        this.isEdit = isEdit;
        this.adapterLoadTime = System.currentTimeMillis();

        if (isEdit) {
            // callback is a field initializer, so it already exists when the constructor body
            // runs.
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);

            // Loading through the application context means the animations do not hold a reference
            // to the activity.
            showDragAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.show_drag_icon);
            viewTouchedAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(mContext.getApplicationContext(), R.animator.view_touched);
            viewReleasedAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(mContext.getApplicationContext(), R.animator.view_released);
        } else {
            if (touchHelper != null)
                clearTouchHelper();
        }
    }

    /**
     * Called when RecyclerView needs a new ViewHolder; the view type is the layout to inflate.
     *
     * @param parent used for the inflater context.
     * @return itemViewHolder for view logic.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        // The view type is a layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        v.getLayoutParams().width = itemNewWidth;

        ItemViewHolder viewHolder = new ItemViewHolder(v);
        if (viewHolder.dragView != null) {
            // If the adapter was built at 10000 ms, holders created before 11000 ms animate their
            // drag icon and holders created later, while scrolling, do not.
            if (System.currentTimeMillis() < adapterLoadTime + 1000)
                viewHolder.dragView.startAnimation(showDragAnimation);
        }
        return viewHolder;
    }

    /**
     * Called by RecyclerView to display the data at the given position.
     *
     * @param holder   is used to retrieve the data to display.
     * @param position for the data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BgtimeItem item = bgtimeItems.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // The listener is set again on every bind, which is harmless because it replaces the same
        // instance.
        if (viewHolder.dragView != null)
            viewHolder.dragView.setOnTouchListener(onTouchListener);

        // Splits the description into its time and text lines.
        String[] descLines = item.getDesc().split("\\r?\\n");

        if (viewHolder.animationShowed == false) {
            if (viewHolder.dragView != null)
                viewHolder.animationShowed = true;
        }

        // These views may be absent from the inflated layout, so each is null-checked; thumb and
        // backgroundContainer are used without a check and must exist in both layouts.
        if (viewHolder.title != null) {
            viewHolder.title.setText(item.getTitle());
        }
        if (viewHolder.descTime != null) {
            viewHolder.descTime.setText(descLines[0]);
        }
        if (viewHolder.desc != null) {
            // In edit mode the lower line repeats the title instead of the text line.
            // A description without a line break has no text line.
            if (!isEdit)
                viewHolder.desc.setText(descLines.length > 1 ? descLines[1] : "");
            else
                viewHolder.desc.setText(item.getTitle());
        }
        if (viewHolder.progressBar != null) {
            // getProgress goes straight to the bar and is read against the bar's max from the
            // layout.
            viewHolder.progressBar.setProgress(item.getProgress());
        }
        if (!item.getThumb().equals("")) {
            Picasso.get()
                    .load(item.getThumb())
                    .fit()
                    .centerCrop()
                    .into(viewHolder.thumb);
        } else {
            Picasso.get().cancelRequest(viewHolder.thumb);
            viewHolder.thumb.setImageDrawable(null);
        }

        // The same %06x conversion as in the default adapter: 255 gives "#0000ff" and -1 gives
        // "#ffffffff".
        String bg = "#" + String.format("%06x", item.getBgColor());

        viewHolder.backgroundContainer.setBackgroundColor(Color.parseColor(bg));

        if (viewHolder.fhdLabel != null) {
            if (item.getHaveFHD()) {
                viewHolder.fhdLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fhdLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list from the constructor must be non-null.
        return bgtimeItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's key, so it follows the item when it moves; two keys with
        // equal hash codes share an id.
        return bgtimeItems.get(position).getKey().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        int normalOrEdit;

        // The activity flag is read on every call, so once editIsActive flips, rebound cells
        // inflate the other layout. The cast requires the context to be an ActivityLive.
        if (((ActivityLive) mContext).editIsActive)
            normalOrEdit = R.layout.item_live_edit;
        else
            normalOrEdit = R.layout.item_live;
        return normalOrEdit;
    }

    /*
     * Returns items array list.
     */
    public ArrayList<BgtimeItem> getItemsArrayList() {
        return bgtimeItems;
    }

    @Override
    public void onItemDismiss(int adapterPosition) {
        // The list passed in is changed in place, so the caller sees the removal through its own
        // reference or getItemsArrayList.
        bgtimeItems.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.e("onItemMove", ": " + toPosition);

        // Moving 1 to 4 swaps (1,2), (2,3) and (3,4): the item ends at 4 and items 2 to 4 shift up
        // one place. Moving 4 to 1 swaps (4,3), (3,2) and (2,1). The result matches the single
        // move reported by notifyItemMoved, and returning true tells the helper the move was made.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++)
                Collections.swap(bgtimeItems, i, i + 1);
        } else {
            for (int i = fromPosition; i > toPosition; i--)
                Collections.swap(bgtimeItems, i, i - 1);
        }

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void clearTouchHelper() {
        // Attaching to null removes the helper's touch handling from the recycler.
        if (touchHelper != null)
            touchHelper.attachToRecyclerView(null);
    }

    /**
     * Set only on cells built outside edit mode; it casts the context to ActivityLive to report
     * the tap.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = recyclerView.getChildAdapterPosition(view);
            BgtimeItem item = bgtimeItems.get(index);

            ((ActivityLive) mContext).itemWasClicked(item, null, false);
        }
    };

    /*
     * Starts dragging when the drag handle is pressed.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.e("dragIcon", "onTouch: " + motionEvent.getActionMasked());
            // Only ACTION_DOWN starts a drag. Returning true takes every event on the handle, so
            // the helper receives the gesture without delay.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
                // Recorded before startDrag so that onSelectedChanged finds the cell when the drag
                // begins.
                lastTouchedView = viewHolder.itemView;
                touchHelper.startDrag(viewHolder);
            }
            return true;
        }
    };

    /*
     * LongPressListener, for itemViews
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Log.e("itemView", ": onLongClick()");
            // Used only in edit mode, where a long press anywhere on the cell starts the same drag
            // as the handle.
            RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
            lastTouchedView = viewHolder.itemView;
            touchHelper.startDrag(viewHolder);
            return true;
        }
    };

    /**
     * ItemViewClass, for views in adapter.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView desc;
        public TextView descTime;
        public ImageView thumb;
        public ImageView backgroundContainer;
        public TextView fhdLabel;
        public ProgressBar progressBar;
        public ImageView dragView;
        boolean animationShowed = false;

        public ItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.topTitle);
            desc = itemView.findViewById(R.id.title);
            descTime = itemView.findViewById(R.id.descCurrentTime);
            backgroundContainer = itemView.findViewById(R.id.backgroundContainer);
            thumb = itemView.findViewById(R.id.thumbLiveCell);
            fhdLabel = itemView.findViewById(R.id.fhdLabel);
            progressBar = itemView.findViewById(R.id.progressBarLive);
            dragView = itemView.findViewById(R.id.dragView);

            // isEdit is fixed at construction, so each holder either reports taps or starts a drag
            // on long press, never both.
            if (!isEdit) {
                itemView.setOnClickListener(onClickListener);
            } else {
                itemView.setOnLongClickListener(onLongClickListener);
            }
        }
    }

}

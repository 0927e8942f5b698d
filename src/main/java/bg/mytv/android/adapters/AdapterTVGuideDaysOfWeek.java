/*
 * Shows the TV guide's days as a strip of cells, each with an upper-cased weekday prefix, a
 * day-and-month label and a marker under the current day. A tap only reports the tapped position
 * to ActivityTVGuide.daysOfWeekClicked. The marker moves only when recyclerScrolledToNewPosition
 * is called, which rebinds every cell and scrolls the strip so that day is in view.
 */
package bg.mytv.android.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.activities.ActivityTVGuide;
import bg.mytv.android.models.BgtimeItem;

import java.util.ArrayList;

public class AdapterTVGuideDaysOfWeek extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BgtimeItem> bgtimeItems;
    private final ActivityTVGuide mContext;
    private RecyclerView daysOfWeekRecyclerView;
    /**
     * Index of the marked day; 0 marks the first day until recyclerScrolledToNewPosition changes
     * it.
     */
    int currentlyMarkedDay = 0;

    public AdapterTVGuideDaysOfWeek(ActivityTVGuide context, RecyclerView daysOfWeekRecyclerView, ArrayList<BgtimeItem> bgtimeItems) {
        this.mContext = context;
        this.daysOfWeekRecyclerView = daysOfWeekRecyclerView;
        this.bgtimeItems = bgtimeItems;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_tv_guide_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        BgtimeItem bgtimeItem = bgtimeItems.get(position);
        // The title needs at least 3 characters, e.g. "Monday" gives "MON"; a shorter title makes
        // substring throw.
        String weekDay = bgtimeItem.getTitle().substring(0, 3).toUpperCase();
        // The date must have at least 2 characters; its first two form the day part, followed by a
        // space and the month name Util derives from the whole date string.
        String dateName = bgtimeItem.getDate().substring(0, 2) + " " + Util.convertDigitToMonthName(bgtimeItem.getDate());
        ((ViewHolder) holder).weekDayName.setText(weekDay);
        ((ViewHolder) holder).dateName.setText(dateName);

        // Both branches set visibility, because a reused cell may still show the marker from
        // another day.
        if (position == currentlyMarkedDay) {
            ((ViewHolder) holder).isSelectedView.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).isSelectedView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return bgtimeItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView weekDayName;
        public final TextView dateName;
        public final View isSelectedView;

        public ViewHolder(View view) {
            super(view);
            weekDayName = view.findViewById(R.id.weekDayName);
            dateName = view.findViewById(R.id.dateName);
            isSelectedView = view.findViewById(R.id.isSelectedView);
            // Every cell shares one listener, which works out the tapped day from the view's
            // position in the strip rather than from data stored in the cell.
            view.setOnClickListener(onClickListener);

        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Moves the marker to position: the rows are bound again (onBindViewHolder sets the marker), and
     * the strip scrolls so the day is in view, since not every day fits on a phone's width.
     */
    public void recyclerScrolledToNewPosition(int position) {
        Log.e("recyclerScrolled", "to new position: " + position);
        // Repeating the current position does nothing, so no rebind or scroll happens.
        if (position != currentlyMarkedDay) {
            currentlyMarkedDay = position;
            notifyDataSetChanged();
            daysOfWeekRecyclerView.scrollToPosition(position);
        }

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter position of the tapped cell is passed on unchanged, and the marker is
            // not moved here; that is left to the activity.
            int position = daysOfWeekRecyclerView.getChildAdapterPosition(view);
            mContext.daysOfWeekClicked(position);
        }
    };

}

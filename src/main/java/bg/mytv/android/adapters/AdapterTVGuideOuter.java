/*
 * Lists the TV guide one day per row: each row shows a day name and a date label and nests its own
 * vertical RecyclerView whose AdapterTVGuideInner shows that day's programmes from getItems().
 * Like the inner adapter it is built for either an ActivityTVGuide or a FragmentTVGuide, and it
 * passes whichever host it has to each inner adapter it creates.
 */
package bg.mytv.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.activities.ActivityTVGuide;
import bg.mytv.android.fragments.FragmentTVGuide;
import bg.mytv.android.models.BgtimeItem;

import java.util.ArrayList;

public class AdapterTVGuideOuter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null when built from a FragmentTVGuide; onBindViewHolder then passes fragmentTVGuide to the
     * inner adapter instead.
     */
    private final ActivityTVGuide mContext;
    private ArrayList<BgtimeItem> bgtimeItems;
    /** Set by the TV shell's guide instead of mContext. */
    private FragmentTVGuide fragmentTVGuide;

    public AdapterTVGuideOuter(ActivityTVGuide mContext, ArrayList<BgtimeItem> bgtimeItems) {
        this.mContext = mContext;
        this.bgtimeItems = bgtimeItems;
    }

    public AdapterTVGuideOuter(FragmentTVGuide fragmentTVGuide, ArrayList<BgtimeItem> bgtimeItems, RecyclerView tvFiltersRecycler, RecyclerView mainRecycler) {
        this.mContext = null;
        this.fragmentTVGuide = fragmentTVGuide;
        this.bgtimeItems = bgtimeItems;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so day rows are never recycled into other positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return bgtimeItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_guide_outer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final BgtimeItem currentItemData = bgtimeItems.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.dayName.setText(currentItemData.getTitle());
        // The label joins the first two characters of the date, a space and the month name from
        // Util, e.g. "05 " plus that name; a date shorter than two characters throws here.
        String dateName = currentItemData.getDate().substring(0, 2) + " " + Util.convertDigitToMonthName(currentItemData.getDate());
        viewHolder.dateName.setText(dateName);

        ArrayList<BgtimeItem> items = bgtimeItems.get(position).getItems();

        // Each bind builds a new layout manager and inner adapter, replacing the previous one, so
        // the inner adapter's captured time is the time of this bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewHolder.itemView.getContext());
        AdapterTVGuideInner adapter = fragmentTVGuide != null ? new AdapterTVGuideInner(fragmentTVGuide, items) : new AdapterTVGuideInner(mContext, items);
        viewHolder.innerRecyclerView.setLayoutManager(layoutManager);
        viewHolder.innerRecyclerView.setAdapter(adapter);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView dayName;
        final TextView dateName;
        final RecyclerView innerRecyclerView;

        public ViewHolder(View view) {

            super(view);

            dayName = view.findViewById(R.id.dayName);
            dateName = view.findViewById(R.id.dateName);
            innerRecyclerView = view.findViewById(R.id.innerRecycler);

        }

    }


}

/*
 * Lays out avatar categories as a vertical list in which each row has a title and its own
 * horizontal list of avatars. Each row holder builds its inner RecyclerView, layout manager and
 * AdapterAvatarsHorizontal once. onBindViewHolder then only sets the row title and passes the
 * category's avatar list to that inner adapter through setData. Inner adapters take the row view's
 * context, so that context is what receives avatar taps and must implement AvatarSelected.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.models.AvatarsCollection;

import java.util.ArrayList;

public class AdapterAvatarsVertical extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity mContext;
    private RecyclerView verticalRecycler;
    /**
     * Each holder constructor overwrites this field, so it points at the inner recycler of the
     * most recently created row only; each inner adapter keeps its own recycler reference.
     */
    private RecyclerView horizontalRecyclerInner;
    private ArrayList<AvatarsCollection> allAvatars;

    public AdapterAvatarsVertical(Activity context, RecyclerView recyclerView, ArrayList<AvatarsCollection> items) {
        mContext = context;
        allAvatars = items;
        verticalRecycler = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_avatars, parent, false);

        return new HorizontalRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AvatarsCollection item = allAvatars.get(position);

        // An exception thrown while binding is logged and stops the remaining steps, leaving the
        // row partly updated.
        try {
            ((HorizontalRecyclerViewHolder) holder).categoryName.setText(item.getName());
            ((HorizontalRecyclerViewHolder) holder).categoryName.setTag(position);

            ((HorizontalRecyclerViewHolder) holder).horizontalAdapter.setData(item.getList());
        } catch (Exception e) {
            Log.e("Exception", "Can't parse data: " + e);
        }
    }

    @Override
    public int getItemCount() {
        return allAvatars.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base class, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    public class HorizontalRecyclerViewHolder extends RecyclerView.ViewHolder {

        private AdapterAvatarsHorizontal horizontalAdapter;
        public final TextView categoryName;


        /**
         * The inner recycler, layout manager and adapter live as long as the holder; recycling the
         * row changes only their data.
         */
        public HorizontalRecyclerViewHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();

            categoryName = itemView.findViewById(R.id.categoryTitle);

            horizontalRecyclerInner = itemView.findViewById(R.id.horizontalRecyclerAvatars);
            // A fixed size lets data changes in the inner list skip a relayout of the row around
            // it.
            horizontalRecyclerInner.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setItemPrefetchEnabled(true);
            // When the outer list prefetches this row, up to six inner cells are built ahead of
            // time so the row can appear already filled.
            layoutManager.setInitialPrefetchItemCount(6);
            horizontalRecyclerInner.setLayoutManager(layoutManager);

            horizontalAdapter = new AdapterAvatarsHorizontal(context, horizontalRecyclerInner);
            // Stable ids must be requested before the adapter is attached; the inner adapter's ids
            // are its positions.
            horizontalAdapter.setHasStableIds(true);
            horizontalRecyclerInner.setAdapter(horizontalAdapter);
        }
    }
}

/*
 * Supplies the channel filter lists for the TV guide in two forms. The outer ArrayAdapter serves a
 * spinner-style widget in ActivityTVGuide: getView draws the collapsed title of the selected
 * filter and getDropDownView draws each option, hiding the all-channels entry while the activity's
 * category filter is already all. The nested TVStrip is a RecyclerView adapter for FragmentTVGuide
 * that draws focusable titles and forwards a tapped filter's key and title to userClickedFilter.
 * Both read their TVFilter list by position, so list order is display order.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bg.mytv.android.R;
import bg.mytv.android.Util;
import bg.mytv.android.activities.ActivityTVGuide;
import bg.mytv.android.fragments.FragmentTVGuide;
import bg.mytv.android.models.TVFilter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdapterTVGuideTVFilters extends ArrayAdapter<TVFilter> {

    private ArrayList<TVFilter> tvFilters;
    /**
     * Used for inflation, dp conversion and reading selectedCatFilter in getDropDownView.
     */
    private ActivityTVGuide mContext;

    public AdapterTVGuideTVFilters(ActivityTVGuide mContext, ArrayList<TVFilter> tvFilters) {


        // The layout id passed up is 0 because getView and getDropDownView inflate their own
        // layouts and never use the superclass's.
        super(mContext, 0, tvFilters);
        this.mContext = mContext;
        this.tvFilters = tvFilters;
    }

    /**
     * The TV shell's channel filters: a horizontal strip of titles; a click asks FragmentTVGuide
     * for that channel's guide.
     */
    public static class TVStrip extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final FragmentTVGuide fragmentTVGuide;
        private final ArrayList<TVFilter> tvFilters;

        public TVStrip(Activity activity, FragmentTVGuide fragmentTVGuide, RecyclerView recyclerView, ArrayList<TVFilter> tvFilters) {
            this.fragmentTVGuide = fragmentTVGuide;
            this.tvFilters = tvFilters;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_guide_tv_filter, parent, false);
            // The width from the layout is replaced with wrap-content so each title takes only its
            // own width in the strip.
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setFocusable(true);
            // Focus from a D-pad or keyboard shows as opacity: 1 when focused, 0.6 otherwise;
            // views start at 0.6 because they have no focus when created.
            view.setOnFocusChangeListener((v, hasFocus) -> v.setAlpha(hasFocus ? 1f : 0.6f));
            view.setAlpha(0.6f);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TVFilter tvFilter = tvFilters.get(position);
            ((TextView) holder.itemView.findViewById(R.id.filterTitle)).setText(tvFilter.getTitle());
            // The listener is set on every bind so a reused view reports the filter now at its
            // position.
            holder.itemView.setOnClickListener(v -> fragmentTVGuide.userClickedFilter(tvFilter.getKey(), tvFilter.getTitle()));
        }

        @Override
        public int getItemCount() {
            return tvFilters.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so convertView is only ever a view from the same
        // position.
        return position;
    }

    @Override
    public int getCount() {
        return tvFilters.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no view to reuse, so the collapsed layout is inflated;
        // otherwise only its title is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tv_guide_filter_selected, parent, false);
        }

        final TVFilter currentItemData = tvFilters.get(position);

        ImageView dropdownIcon = convertView.findViewById(R.id.dropdownIcon);

        TextView textView = convertView.findViewById(R.id.selectedFilterTitle);
        textView.setText(currentItemData.getTitle());

        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tv_guide_tv_filter, parent, false);
        }

        final TVFilter currentItemData = tvFilters.get(position);
        final String catKey = currentItemData.getKey();

        // Fetch views.
        TextView textView = convertView.findViewById(R.id.filterTitle);
        // Set text of the item.
        textView.setText(currentItemData.getTitle());

        // Hide the "all" item while the "all" category is selected.

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // The all-channels option is hidden only when it is the current option and the activity's
        // category filter is also all-channels; it is shrunk to height 1 and set GONE.
        if (catKey.equals("menu/tvguide/all") && mContext.selectedCatFilter.equals("menu/tvguide/all")) {
            params.height = 1;
            convertView.setVisibility(View.GONE);
        } else {
            // Reused views may still hold the hidden state, so visible options always get their 30
            // dp height and visibility restored.
            params.height = (int)Util.convertDpToPixel(30.0f, mContext);
            convertView.setVisibility(View.VISIBLE);
        }
        convertView.setLayoutParams(params);

        return convertView;
    }


}

/*
 * Builds a vertical list of content sections, each row a horizontal strip (plain cards, YouTube
 * cards, live channels, a paged carousel, or TV-grid cells) picked from the section's template in
 * getItemViewType. onCreateViewHolder inflates the matching layout and holder, and each holder
 * wires its own inner adapter and horizontal layout manager. onBindViewHolder hands the section to
 * that inner adapter and restores the strip's scroll offset, which onViewRecycled saved under the
 * section title. Every holder extends HorizontalRecyclerViewHolderAbstract, so saving and
 * restoring go through one shared linearLayoutManager field. Setting fragmentSectionsGrid switches
 * every row to the TV row types.
 */
package bg.mytv.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import bg.mytv.android.HorizontalSpacingItemDecoration;
import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentSectionsGrid;
import bg.mytv.android.interfaces.ItemWasClicked;
import bg.mytv.android.models.BgtimeItem;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterSectionedVertical extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sections shown one per row, held by reference; each supplies the template that picks the row
     * type, the title used as scroll-state key and the items given to the inner adapter.
     */
    private ArrayList<BgtimeItem> bgtimeItems;
    private final Activity mContext;

    private RecyclerView verticalRecycler;
    /**
     * These four fields are assigned in the holder constructors, so each new holder overwrites
     * them and they refer to the strip of the most recently created holder of that kind.
     */
    private RecyclerView horizontalRecyclerInner;
    private RecyclerView horizontalRecyclerInnerLivetv;
    private RecyclerView horizontalRecyclerYoutube;
    private ViewPager2 horizontallRecyclerViewPager;

    /**
     * Saved horizontal offsets keyed by section title, filled in onViewRecycled and read in
     * onBindViewHolder; two sections with the same title share one entry.
     */
    private HashMap<String, Parcelable> scrollStates = new HashMap<>();

    private static String TAG = "AdapterSectionedVertica";

    /**
     * Set by the TV sections grid only: then every row is a TV row (view types 5 and 6), whose
     * cells report focus and clicks to this fragment.
     */
    private FragmentSectionsGrid fragmentSectionsGrid;
    /** The row and the cell index that last had focus in a TV row, kept across adapters. */
    public static View lastFocusedVerticalView;
    public static int lastFocusedHorizontalViewIndex;

    /**
     * The field is set after delegating; no holders exist yet at that point, so getItemViewType
     * sees it before any row is created.
     */
    public AdapterSectionedVertical(Activity context, FragmentSectionsGrid fragmentSectionsGrid, RecyclerView verticalRecycler, ArrayList<BgtimeItem> bgtimeItems) {
        this(context, verticalRecycler, bgtimeItems);
        this.fragmentSectionsGrid = fragmentSectionsGrid;
    }

    public AdapterSectionedVertical(Activity context, RecyclerView verticalRecycler, ArrayList<BgtimeItem> bgtimeItems) {
        this.mContext = context;
        this.bgtimeItems = bgtimeItems;
        this.verticalRecycler = verticalRecycler;
    }


    @Override
    public int getItemViewType(int position) {
        String template = bgtimeItems.get(position).getTemplate();
        // In TV mode the template only separates live channels: "usertoptvs" gives 6, anything
        // else, such as "youtube", gives 5.
        if (fragmentSectionsGrid != null) return template.equals("usertoptvs") ? 6 : 5;
        // Templates not listed here, "usertop" included, fall through to the plain horizontal row,
        // type 1.
        switch (template) {
            case "usertoptvs":
                // livetv
                return 3;
            case "youtube":
                // youtube id 2
                return 2;
            case "tvselected":
                // viewpager
                return 4;
            case "usertop":
            default:
                // horizontal rec
                return 1;
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType ) {

        View view;


        // Types 5 and 6 share the plain row layout; the flag passed on tells the holder to build
        // the live-TV inner adapter for type 6. Since getItemViewType only returns 1 to 6, the
        // final else is reached only for type 4.
        if (viewType >= 5) {
            view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler, parent, false);
            return new TvRowViewHolder(view, viewType == 6);
        } else if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler, parent, false);
            return new HorizontalRecyclerViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_youtube, parent, false);
            return new YouTubeRecyclerViewHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_livetv, parent, false);
            return new HorizontalRecyclerLivetvViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_viewpager, parent, false);
            return new HorizontalRecyclerViewPagerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BgtimeItem bgtimeItem = bgtimeItems.get(position);
        String key = bgtimeItem.getTitle();

        // The state is looked up by the title of the section now bound, not by holder. A recycled
        // holder therefore takes the offset last saved for whichever section it shows now, or
        // the start when none is saved (a view pager row whose list was not reached has no layout
        // manager to move). The cast holds because every holder type extends
        // HorizontalRecyclerViewHolderAbstract.
        Parcelable savedRecyclerLayoutState = scrollStates.get(key);
        if (savedRecyclerLayoutState != null)
            ((HorizontalRecyclerViewHolderAbstract) holder).linearLayoutManager.onRestoreInstanceState(savedRecyclerLayoutState);
        else if (((HorizontalRecyclerViewHolderAbstract) holder).linearLayoutManager != null)
            ((HorizontalRecyclerViewHolderAbstract) holder).linearLayoutManager.scrollToPosition(0);

        // TV rows set their title and data here and return, so the type checks below only see
        // types 1 to 4.
        if (holder instanceof TvRowViewHolder) {
            TvRowViewHolder row = (TvRowViewHolder) holder;
            row.title.setText(bgtimeItem.getTitle());
            // The holder constructor makes exactly one of the two adapters, so a null adapter
            // means this is a live-TV row.
            if (row.adapter != null) row.adapter.setData(bgtimeItem.getItems());
            else row.adapterLiveTv.setData(bgtimeItem.getItems());
            return;
        }
        // Each branch sits in its own try, so a section whose data fails to parse is logged and
        // its row stays as it was instead of stopping the whole list.
        if (holder.getItemViewType() == 1) {
            // horizontal
            try {
                ((HorizontalRecyclerViewHolder) holder).title.setText(bgtimeItem.getTitle());
                ((HorizontalRecyclerViewHolder) holder).viewMore.setTag(position);
                ((HorizontalRecyclerViewHolder) holder).horizontalAdapter.setData(bgtimeItem);
            } catch (Exception e) {
                Log.e("Exception", "Can't parse data: " + e);
            }
        } else if (holder.getItemViewType() == 2) {
            // youtube
            try {
                ((YouTubeRecyclerViewHolder) holder).title.setText(bgtimeItem.getTitle());
                ((YouTubeRecyclerViewHolder) holder).viewMore.setTag(position);
                ((YouTubeRecyclerViewHolder) holder).horizontalAdapterYoutube.setData(bgtimeItem);
            } catch (Exception e) {
                Log.e("Exception", "Can't parse data: " + e);
            }
        } else if (holder.getItemViewType() == 3) {
            // Live-TV and view pager rows set no title; only the inner adapter receives the
            // section.
            try {
                ((HorizontalRecyclerLivetvViewHolder) holder).horizontalAdapterLivetv.setData(bgtimeItem);
            } catch (Exception e) {
                Log.e("Exception", "Can't parse data: " + e);
            }
        } else {
            // view pager
            try {
                ((HorizontalRecyclerViewPagerViewHolder) holder).horizontalAdapterViewPager.setData(bgtimeItem);
            } catch (Exception e) {
                Log.e("Exception", "Can't parse data: " + e);
            }
        }


    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            // The key is the title of the section at the holder's current position; if the holder
            // has no position, get throws and the catch logs instead of saving.
            String key = bgtimeItems.get(holder.getAbsoluteAdapterPosition()).getTitle();
            // A view pager holder whose reflection lookup failed has no layout manager, so this
            // throws and no state is stored for that section.
            Parcelable listState = ((HorizontalRecyclerViewHolderAbstract) holder).linearLayoutManager.onSaveInstanceState();
            scrollStates.put(key, listState);
        } catch (Exception e) {
            Log.e(TAG, "failed to save scroll state of horizontal recycler at onViewRecycled");
        }
    }

    @Override
    public int getItemCount() {
        return bgtimeItems.size();
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class HorizontalRecyclerViewHolder extends HorizontalRecyclerViewHolderAbstract {

        public final TextView title;
        public final Button viewMore;

        private AdapterSectionedHorizontalInner horizontalAdapter;

        public HorizontalRecyclerViewHolder(View view) {
            super(view);
            Context context = itemView.getContext();
            title = view.findViewById(R.id.categoryTitle);
            viewMore = view.findViewById(R.id.viewMore);
            // Written to the adapter-wide field, which then points at this holder's strip until
            // another holder of this kind is created.
            horizontalRecyclerInner = itemView.findViewById(R.id.horizontalRecycler);
            viewMore.setOnClickListener(viewMoreClicked);
            // Kept in the base-class field so onBindViewHolder and onViewRecycled can restore and
            // save this strip's offset.
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setItemPrefetchEnabled(true);
            // When this nested strip is about to scroll into view, RecyclerView prefetch builds up
            // to its first 6 items ahead of time.
            linearLayoutManager.setInitialPrefetchItemCount(6);
            horizontalRecyclerInner.setLayoutManager(linearLayoutManager);
            horizontalAdapter = new AdapterSectionedHorizontalInner(context, verticalRecycler, horizontalRecyclerInner, viewMore);
            horizontalAdapter.setHasStableIds(true);
            horizontalRecyclerInner.setAdapter(horizontalAdapter);

            // getDimension returns pixels as a float; the cast truncates it to whole pixels for
            // the gap between cards.
            int itemSpacing = (int) context.getResources().getDimension(R.dimen.horizontal_recycler_item_spacing);
            HorizontalSpacingItemDecoration horizontalSpacingItemDecoration = new HorizontalSpacingItemDecoration(itemSpacing);
            horizontalRecyclerInner.addItemDecoration(horizontalSpacingItemDecoration);
        }
    }

    public class YouTubeRecyclerViewHolder extends HorizontalRecyclerViewHolderAbstract {
        private AdapterSectionedHorizontalYoutube horizontalAdapterYoutube;

        public final ConstraintLayout mainYoutubeContainer;
        public final TextView title;
        public final Button viewMore;

        public YouTubeRecyclerViewHolder(View view) {
            super(view);
            Context context = itemView.getContext();
            mainYoutubeContainer = view.findViewById(R.id.mainYoutubeContainer);
            title = view.findViewById(R.id.categoryTitle);
            viewMore = view.findViewById(R.id.viewMore);
            horizontalRecyclerYoutube = itemView.findViewById(R.id.horizontalRecyclerYoutube);
            viewMore.setOnClickListener(viewMoreClicked);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            linearLayoutManager.setItemPrefetchEnabled(true);
            linearLayoutManager.setInitialPrefetchItemCount(6);
            horizontalRecyclerYoutube.setLayoutManager(linearLayoutManager);
            horizontalAdapterYoutube = new AdapterSectionedHorizontalYoutube(context, verticalRecycler, horizontalRecyclerYoutube, viewMore);
            horizontalAdapterYoutube.setHasStableIds(true);
            // Only the YouTube strip turns off nested scrolling, so its scrolls are not passed on
            // to the vertical list.
            horizontalRecyclerYoutube.setNestedScrollingEnabled(false);
            horizontalRecyclerYoutube.setAdapter(horizontalAdapterYoutube);

            int itemSpacing = (int) context.getResources().getDimension(R.dimen.horizontal_recycler_youtube_item_spacing);

            HorizontalSpacingItemDecoration horizontalSpacingItemDecorationYoutube = new HorizontalSpacingItemDecoration(itemSpacing);
            horizontalRecyclerYoutube.addItemDecoration(horizontalSpacingItemDecorationYoutube);
        }
    }

    public class HorizontalRecyclerLivetvViewHolder extends HorizontalRecyclerViewHolderAbstract {
        private AdapterSectionedHorizontalInnerLivetv horizontalAdapterLivetv;

        public HorizontalRecyclerLivetvViewHolder(View view) {
            super(view);
            Context context = itemView.getContext();
            horizontalRecyclerInnerLivetv = itemView.findViewById(R.id.horizontalRecycler);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setItemPrefetchEnabled(true);
            linearLayoutManager.setInitialPrefetchItemCount(6);
            horizontalRecyclerInnerLivetv.setLayoutManager(linearLayoutManager);
            horizontalAdapterLivetv = new AdapterSectionedHorizontalInnerLivetv(context, verticalRecycler, horizontalRecyclerInnerLivetv);

            horizontalAdapterLivetv.setHasStableIds(true);
            horizontalRecyclerInnerLivetv.setAdapter(horizontalAdapterLivetv);

            int itemSpacing = (int) context.getResources().getDimension(R.dimen.horizontal_recycler_livetv_item_spacing);
            HorizontalSpacingItemDecoration horizontalSpacingItemDecoration = new HorizontalSpacingItemDecoration(itemSpacing);
            horizontalRecyclerInnerLivetv.addItemDecoration(horizontalSpacingItemDecoration);
        }
    }

    public class HorizontalRecyclerViewPagerViewHolder extends HorizontalRecyclerViewHolderAbstract {
        public final RadioGroup radioGroup;

        private AdapterSectionedHorizontalViewPager horizontalAdapterViewPager;

        public HorizontalRecyclerViewPagerViewHolder(View view) {
            super(view);
            Context context = itemView.getContext();
            radioGroup = itemView.findViewById(R.id.radioGroup);
            horizontallRecyclerViewPager = itemView.findViewById(R.id.viewPager);

            try {
                // reflection hack to extract recycler view from view pager so its scroll state can be saved between binds
                Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
                field.setAccessible(true);
                RecyclerView recyclerView = (RecyclerView) field.get(horizontallRecyclerViewPager);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    this.linearLayoutManager = (LinearLayoutManager) layoutManager;
                }
            } catch (Exception e) {
                Log.e(TAG, "reflection failed");
            }

            horizontalAdapterViewPager = new AdapterSectionedHorizontalViewPager(context, verticalRecycler, horizontallRecyclerViewPager, radioGroup);

            horizontalAdapterViewPager.setHasStableIds(true);
            horizontallRecyclerViewPager.setAdapter(horizontalAdapterViewPager);
        }
    }

    /**
     * TV row: the section title over its cells (AdapterSectionedHorizontal, or
     * AdapterSectionedHorizontalLiveTv for live channels); no view-more button.
     */
    public class TvRowViewHolder extends HorizontalRecyclerViewHolderAbstract {
        final TextView title;
        final AdapterSectionedHorizontal adapter;
        final AdapterSectionedHorizontalLiveTv adapterLiveTv;

        public TvRowViewHolder(View view, boolean liveTv) {
            super(view);
            title = view.findViewById(R.id.categoryTitle);
            // INVISIBLE keeps the button's space in the layout, so TV rows line up with rows that
            // show it.
            view.findViewById(R.id.viewMore).setVisibility(View.INVISIBLE);
            RecyclerView row = view.findViewById(R.id.horizontalRecycler);
            // Unlike the other strips, no prefetch count or spacing decoration is set on this
            // layout manager.
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            row.setLayoutManager(linearLayoutManager);
            adapter = liveTv ? null : new AdapterSectionedHorizontal(mContext, fragmentSectionsGrid, verticalRecycler, row);
            adapterLiveTv = liveTv ? new AdapterSectionedHorizontalLiveTv(mContext, fragmentSectionsGrid, verticalRecycler, row) : null;
            row.setAdapter(liveTv ? adapterLiveTv : adapter);
        }
    }

    /**
     * Common base so the outer adapter can cast any holder and reach its strip's layout manager;
     * each subclass assigns the field in its constructor, except a view pager holder whose lookup
     * failed.
     */
    public abstract class HorizontalRecyclerViewHolderAbstract extends RecyclerView.ViewHolder {
        LinearLayoutManager linearLayoutManager;

        public HorizontalRecyclerViewHolderAbstract(@NonNull View itemView) {
            super(itemView);
        }
    }


    View.OnClickListener viewMoreClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the position set in onBindViewHolder, so it points at the section that
            // row showed when last bound.
            int tagId = (int) view.getTag();
            // A section with no items opens nothing.
            if (bgtimeItems.get(tagId).getItems().size() == 0) return;
            // The item passed on is built from an empty JsonObject and carries only the section
            // key and title.
            BgtimeItem bgtimeItemViewMore = new BgtimeItem(new JsonObject());
            bgtimeItemViewMore.setKey(bgtimeItems.get(tagId).getKey());
            bgtimeItemViewMore.setTitle(bgtimeItems.get(tagId).getTitle());
            Log.e("viewMoreClicked", "key: " + bgtimeItems.get(tagId).getKey());
            ((ItemWasClicked) mContext).itemWasClicked(bgtimeItemViewMore, null, false);
        }
    };
}

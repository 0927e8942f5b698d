/*
 * Displays a vertical list of sections built from pushed server data, next to a metadata panel
 * (poster, type, title and descriptions) for the focused item, and hides that panel in the lite
 * design. The activity must call serverDataReceivedFromActivity before onActivityCreated runs
 * loadAdapter, or no adapter is bound. This fragment is handed to AdapterSectionedVertical, and
 * its public methods updateFocusItemMeta and itemWasClicked take a focused item or a clicked key.
 * Clicks and EPG presses go to the activity through ActivityMainBridge. Focus returns to
 * lastFocusedView, or to the recycler, whenever the fragment resumes or is shown again.
 */
package bg.mytv.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.ApplicationClass;
import bg.mytv.android.R;
import bg.mytv.android.activities.ActivityMain;
import bg.mytv.android.adapters.AdapterSectionedVertical;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.models.MetaInfo;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FragmentSectionsGrid extends FragmentBasicAbstract {

    private String TAG = "FragmentSectionsGrid";

    public RecyclerView verticalRecycler;
    public LinearLayoutManager layoutManager;
    public BgtimeItem bgtimeItem;
    /**
     * Items shown by the adapter: the pushed item's items, with its top TV item inserted first
     * when it has one.
     */
    public ArrayList<BgtimeItem> menuArray;
    /**
     * Given focus again on resume and when the fragment is shown; when null, the recycler takes
     * focus instead.
     */
    public View lastFocusedView;

    public ImageView metainfoPoster;
    private TextView metainfoMainType;
    private TextView metainfoTitle;
    private TextView metainfoShortDesc;
    private TextView metainfoLongDesc;
    private View verticalRecyclerGuideline;
    public ActivityMainBridge activityMainBridge;


    public FragmentSectionsGrid() {
    }

    public static FragmentSectionsGrid newInstance() {
        return new FragmentSectionsGrid();
    }

    public void onAttach (Context context){
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are looked up only here, so the metainfo methods below must not run before
        // onCreateView.
        View v = inflater.inflate(R.layout.fragment_sectioned_grid, container, false);
        metainfoPoster = v.findViewById(R.id.metainfoPoster);
        metainfoMainType = v.findViewById(R.id.metainfoMainType);
        metainfoTitle = v.findViewById(R.id.metainfoTitle);
        metainfoShortDesc = v.findViewById(R.id.metainfoShortDesc);
        metainfoLongDesc = v.findViewById(R.id.metainfoLongDesc);
        verticalRecyclerGuideline = v.findViewById(R.id.verticalRecyclerGuideline);

        verticalRecycler = v.findViewById(R.id.verticalRecycler);
        verticalRecycler.setHasFixedSize(true);
        // Remote input is blocked through ActivityMain while the list is dragging or settling, and
        // released only once scrolling is idle.
        verticalRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ActivityMain.setRemoteIsBlocked(false);
                }  else {
                    ActivityMain.setRemoteIsBlocked(true);
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must implement ActivityMainBridge, or this cast throws
        // ClassCastException.
        activityMainBridge = (ActivityMainBridge) getActivity();

        verticalRecycler.requestFocus();
        loadAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart()");
        // Applied on every start: the lite design hides the whole metadata panel, including the
        // guideline view.
        if (ApplicationClass.isLiteDesign()) {
            hideMetainfoElements();
        } else {
            showMetainfoElements();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (verticalRecycler != null) {
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            } else {
                verticalRecycler.requestFocus();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, descendants cannot take focus, so D-pad navigation cannot land on rows of
        // this list; when shown, focus is handed back.
        if (hidden) {
            verticalRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            verticalRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            } else {
                verticalRecycler.requestFocus();
            }
            Log.e(TAG, ": becameVisible");
        }
    }

    public void serverDataReceivedFromActivity(BgtimeItem bgtimeItem) {
        Log.e("serverDataReceived", "in FragmentSectionsGrid: "+bgtimeItem);
        this.bgtimeItem = bgtimeItem;
        // Each call replaces the data, but nothing is displayed until loadAdapter runs afterwards.
        menuArray = this.bgtimeItem.getItems();
        if (this.bgtimeItem.getTopTv() != null) {
            menuArray.add(0, this.bgtimeItem.getTopTv());
        }
    }

    public void loadAdapter() {
        // With no pushed data there is nothing to bind, and the list stays empty.
        if (menuArray == null) {
            return;
        }
        setTitle(bgtimeItem.getTitlePrev());

        layoutManager = new LinearLayoutManager(this.getActivity()) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                Log.e("FocusIntercepted", "is manually provoked if 0: "+direction);
                // A direction of 0 is treated as a manually provoked search: focus jumps to the
                // row the vertical adapter last recorded, and the default search is skipped. Real
                // directions such as View.FOCUS_DOWN use the default search.
                if (direction == 0 && AdapterSectionedVertical.lastFocusedVerticalView !=null) {
                    AdapterSectionedVertical.lastFocusedVerticalView.requestFocus();
                    return AdapterSectionedVertical.lastFocusedVerticalView;
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };

        RecyclerView.Adapter mAdapter = new AdapterSectionedVertical(this.getActivity(), this, verticalRecycler, menuArray);

        verticalRecycler.setLayoutManager(layoutManager);
        verticalRecycler.setAdapter(mAdapter);
    }


    /**
     * When epgShortClick is true, key is ignored and the EPG action is used; otherwise the key is
     * sent with the source tag "SectionedFragment".
     */
    public void itemWasClicked(String key, Boolean epgShortClick) {
        Log.e("SectionedItemClicked",":"+key);
        if (epgShortClick) {
            activityMainBridge.epgButtonClicked();
        } else {
            activityMainBridge.itemWasClickedFromFragment(key, "SectionedFragment");
        }
    }

    public void updateFocusItemMeta(BgtimeItem itemInFocus) {
        // The old poster is cleared first, so an item with no poster URL does not keep showing the
        // previous item's image.
        metainfoPoster.setImageDrawable(null);
        // An item with no metadata gets one built from its own title, description and thumbnail.
        // It is stored on the item, so later focus reuses it; its category and compilation text
        // are whatever an empty MetaInfo returns.
        if (itemInFocus.getMetaInfo() == null) {
            JsonObject metaInfoObj = new JsonObject();
            MetaInfo metaInfo = new MetaInfo(metaInfoObj);
            metaInfo.setTitle(itemInFocus.getTitle());
            metaInfo.setDescLong(itemInFocus.getDesc());
            metaInfo.setPosterHorizontal(itemInFocus.getThumb());
            itemInFocus.setMetaInfo(metaInfo);
        }

        metainfoMainType.setText(itemInFocus.getMetaInfo().getCategoryTitle());
        metainfoTitle.setText(itemInFocus.getMetaInfo().getTitle());
        metainfoLongDesc.setText(itemInFocus.getMetaInfo().getDescLong());
        // An empty compilation text sets the short description line to GONE, so it takes no space.
        if (itemInFocus.getMetaInfo().getDescCompilation().equals("")) {
            metainfoShortDesc.setVisibility(View.GONE);
        } else {
            metainfoShortDesc.setText(itemInFocus.getMetaInfo().getDescCompilation());
            metainfoShortDesc.setVisibility(View.VISIBLE);
        }
        if (itemInFocus.getMetaInfo() != null) {
            if (!itemInFocus.getMetaInfo().getPosterHorizontal().equals("")) {
                // fit() with centerCrop() scales the image to fill the poster view and crops the
                // overflow; noPlaceholder() leaves the view blank until the image loads.
                Picasso.get().load(itemInFocus.getMetaInfo().getPosterHorizontal())
                        .fit()
                        .centerCrop()
                        .noPlaceholder()
                        .into(metainfoPoster);
            }
        }
    }

    /**
     * Mirror of hideMetainfoElements: both toggle the same six views.
     */
    public void showMetainfoElements() {
        metainfoPoster.setVisibility(View.VISIBLE);
        metainfoTitle.setVisibility(View.VISIBLE);
        metainfoMainType.setVisibility(View.VISIBLE);
        metainfoLongDesc.setVisibility(View.VISIBLE);
        metainfoShortDesc.setVisibility(View.VISIBLE);
        verticalRecyclerGuideline.setVisibility(View.VISIBLE);
    }
    public void hideMetainfoElements() {
        metainfoPoster.setVisibility(View.GONE);
        metainfoTitle.setVisibility(View.GONE);
        metainfoMainType.setVisibility(View.GONE);
        metainfoLongDesc.setVisibility(View.GONE);
        metainfoShortDesc.setVisibility(View.GONE);
        verticalRecyclerGuideline.setVisibility(View.GONE);
    }
}

/*
 * Drives a ViewPager2 that pages through the child items of a BgtimeItem, one card per item, and
 * keeps a RadioGroup of page buttons in step with it. setData rebuilds the buttons when their
 * count no longer matches, registers the page callback and redraws the pages. Selecting a page
 * checks its button through onPageChangeCallback, and tapping a button moves the pager through
 * radioClicked. Both paths meet in currentlyDisplayedPage, which the card click listener reads to
 * pick the item it sends to the hosting Context.
 */
package bg.mytv.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import bg.mytv.android.R;
import bg.mytv.android.interfaces.ItemWasClicked;
import bg.mytv.android.models.BgtimeItem;

import com.squareup.picasso.Picasso;

public class AdapterSectionedHorizontalViewPager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RecyclerView verticalRecycler;
    ViewPager2 viewPager;
    Context mContext;
    BgtimeItem currentBgTimeItem;
    RadioGroup radioGroup;
    /**
     * Only onPageSelected updates this, and card taps use it instead of the holder's position.
     */
    int currentlyDisplayedPage = 0;

    /**
     * This is false until the first setData. After that, only a change in the item count rebuilds
     * the buttons.
     */
    boolean radioButtonsBuilt = false;

    public ItemWasClicked delegate;

    public AdapterSectionedHorizontalViewPager(Context context, RecyclerView verticalRecycler, ViewPager2 viewPager, RadioGroup radioGroup) {
        this.mContext = context;
        this.verticalRecycler = verticalRecycler;
        this.viewPager = viewPager;
        this.radioGroup = radioGroup;

        this.delegate = (ItemWasClicked) context;
    }

    public void setData(BgtimeItem data) {
        currentBgTimeItem = data;

        // Buttons are built on the first setData and built again when the item count changes,
        // so there is one button per page.
        if (!radioButtonsBuilt || radioGroup.getChildCount() != currentBgTimeItem.getItems().size()) {
            radioButtonsBuilt = true;
            // With 3 buttons and 5 items, all 3 buttons are removed and 5 new ones are added,
            // tagged 0 to 4.
            radioGroup.removeAllViews();
            createRadioButtons();
        }

        // Registered once: a callback already registered is taken off first.
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewpager, parent, false);

        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BgtimeItem currnetItem = currentBgTimeItem.getItems().get(position);

        ItemViewHolder h = (ItemViewHolder) holder;

        h.title.setText(currnetItem.getTitle());

        if (h.desc != null) {
            // The long description from metaInfo is used when it is present and non-empty;
            // otherwise the short description is shown. The desc view may be absent from the
            // layout, hence the outer null check.
            if (currnetItem.getMetaInfo() != null && !currnetItem.getMetaInfo().getDescLong().equals("")) {
                h.desc.setText(currnetItem.getMetaInfo().getDescLong());
            } else {
                h.desc.setText(currnetItem.getDesc());
            }
        }

        String thumbToDisplay = "";

        // The thumbnail is the horizontal poster first, then the plain thumb. When both are empty,
        // no load is started.
        if(currnetItem.getMetaInfo() != null && !currnetItem.getMetaInfo().getPosterHorizontal().equals("")){
            thumbToDisplay = currnetItem.getMetaInfo().getPosterHorizontal();
        } else if(!currnetItem.getThumb().equals("")){
            thumbToDisplay = currnetItem.getThumb();
        }


        if(!thumbToDisplay.equals("")){
            Picasso.get()
                    .load(thumbToDisplay)
                    .fit()
                    .centerCrop()
                    .into(h.thumb);
        }
    }

    @Override
    public int getItemCount() {

        // ViewPager2 can ask for the count before setData runs, so a missing row counts as zero
        // pages.
        if (currentBgTimeItem == null || currentBgTimeItem.getItems() == null) {
            return 0;
        }
        return currentBgTimeItem.getItems().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            currentlyDisplayedPage = position;
            // The button at the same index as the page is checked, and RadioGroup then unchecks
            // the one checked before. This needs one button per page, which setData keeps.
            RadioButton rb = (RadioButton) radioGroup.getChildAt(position);
            rb.setChecked(true);
        }
    };

    View.OnClickListener radioClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in createRadioButtons is the page index, boxed as an Integer.
            int page = (int) v.getTag();
            viewPager.setCurrentItem(page);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item is chosen by the current page, not by the position of the clicked view.
            BgtimeItem item = currentBgTimeItem.getItems().get(currentlyDisplayedPage);
            delegate.itemWasClicked(item, null, false);
        }
    };

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public TextView title;

        public TextView desc;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thumb);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);

            itemView.setOnClickListener(onClickListener);
        }
    }

    private void createRadioButtons() {

        for (int i = 0; i < currentBgTimeItem.getItems().size(); i++) {

            final RadioButton rb = new RadioButton(mContext);
            int dpValue = 7;
            // 7 dp is converted to pixels and truncated: a density of 2.0 gives 14 px, and 1.5
            // gives 10 px. The value is applied as padding.
            float density = mContext.getResources().getDisplayMetrics().density;
            int margins = (int) (dpValue * density);
            rb.setPadding(margins, margins, margins, margins);
            rb.setTag(i);
            rb.setButtonDrawable(R.drawable.radio_button_custom);
            rb.setEnabled(true);
            rb.setOnClickListener(radioClicked);
            radioGroup.addView(rb);
        }
    }
}

/*
 * Builds the cards of one leanback suggestions row, binding each BgtimeItem to a
 * SugDefaultCardView. The first onCreateViewHolder call finds the row's HorizontalGridView and
 * applies the stored alignment offset and starting selection, once per presenter. On focus, a card
 * is highlighted and its row index and item key are saved in FragmentSuggestions. On click, its
 * key goes to suggestionClicked. The listeners read mContext, which onCreateViewHolder sets before
 * any card exists.
 */
package bg.mytv.android.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import bg.mytv.android.R;
import bg.mytv.android.fragments.FragmentSuggestions;
import bg.mytv.android.models.BgtimeItem;
import bg.mytv.android.views.SugDefaultCardView;

public class SuggestionsPresenterDefault extends Presenter {

    private static final String TAG = SuggestionsPresenterDefault.class.getSimpleName();
    public FragmentSuggestions fragmentSuggestions;
    /**
     * Row index reported to FragmentSuggestions whenever a card in this row gains focus.
     */
    int rowIndexInVerticalGrid = 0;
    /**
     * Card position the row grid selects when it is first configured.
     */
    int selectedPosition = 0;
    String nowPlayingItemKey = "";
    /**
     * Where the grid aligns the focused card, as a percent of its width: 50 centers it, 30 keeps
     * it about 30% in from the leading edge.
     */
    int itemFocusOffsetPercent = 50;//in %
    private Context mContext;
    HorizontalGridView horizontalGridView;

    public SuggestionsPresenterDefault(FragmentSuggestions fragmentSuggestions, int indexInVerticaLGrid, int selectedPosition, int itemFocusOffsetPercent) {
        this.fragmentSuggestions = fragmentSuggestions;
        this.selectedPosition = selectedPosition;
        this.rowIndexInVerticalGrid = indexInVerticaLGrid;
        this.itemFocusOffsetPercent = itemFocusOffsetPercent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        mContext = parent.getContext();
        // The grid is set up only on the first call, so later changes to the offset or selection
        // fields are not applied here.
        if (horizontalGridView == null) {
            horizontalGridView = parent.findViewById(androidx.leanback.R.id.row_content);
            horizontalGridView.setWindowAlignmentOffsetPercent(itemFocusOffsetPercent);
            horizontalGridView.setSelectedPosition(selectedPosition);
        }
        SugDefaultCardView cardView = new SugDefaultCardView(mContext);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Every item in this row must be a BgtimeItem, or the cast throws ClassCastException.
        BgtimeItem bgtimeItem = (BgtimeItem) item;
        SugDefaultCardView cardView = ((SugDefaultCardView) viewHolder.view);
        cardView.setItem(this, bgtimeItem);
        //SET LISTENERS
        cardView.setOnClickListener(onClickListener);
        // Both listeners are single instances shared by every card in the row, and each one finds
        // its card through the view argument.
        cardView.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Only stores the value, which reaches the grid only if set before the first
     * onCreateViewHolder call.
     */
    public void setItemFocusOffsetPercent(int offset) {
        this.itemFocusOffsetPercent = offset;
    }

    //INNER CLASSES
    static class ViewHolder extends Presenter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    ////////////////////////////////////////////////////CLICK & FOCUS LISTENERS /////////////////////////////////////////////////////////////////////////
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        // On gain, paints the focus background and text colors, then saves the row and the item
        // key under that row. On loss, restores a transparent background and the secondary text
        // color.
        @Override
        public void onFocusChange(View view, boolean focused) {
            if (focused) {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.focusColor));

                SugDefaultCardView cardView = (SugDefaultCardView) view;
                cardView.getDesc().setTextColor(mContext.getResources().getColor(R.color.focusedTextColor));
                fragmentSuggestions.saveFocusedRow(rowIndexInVerticalGrid);
                fragmentSuggestions.saveFocusedKey(rowIndexInVerticalGrid, cardView.getCardData().getKey());
            } else {
                SugDefaultCardView cardView = (SugDefaultCardView) view;
                view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                cardView.getDesc().setTextColor(mContext.getResources().getColor(R.color.secondaryColor));

            }
        }
    };

    /**
     * The cast holds because this listener is attached only to SugDefaultCardView cards in
     * onBindViewHolder. The key is logged at error level and then passed to FragmentSuggestions.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SugDefaultCardView cardView = (SugDefaultCardView) view;
            Log.e(TAG, "viewClicked:" + cardView.getCardData().getKey());

            String key;
            key = cardView.getCardData().getKey();

            fragmentSuggestions.suggestionClicked(key);
        }
    };

}

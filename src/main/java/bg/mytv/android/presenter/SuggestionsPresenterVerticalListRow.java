/*
 * Presents the suggestion rows through leanback's ListRowPresenter, changing the top padding of
 * each row's grid as the row is selected or deselected. The select and expand callbacks both call
 * setPadding after the superclass has updated the holder, so padding follows the current flags.
 * Rows use a header presenter that indents the title, and leanback's default select effect is
 * turned off.
 */
package bg.mytv.android.presenter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.R;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;

public class SuggestionsPresenterVerticalListRow extends ListRowPresenter {

    /**
     * Top padding for rows that are not selected; while a row is selected,
     * rowGridViewPaddingTopSelected replaces it, and the bottom value applies in every state.
     */
    int rowGridViewPaddingTop;
    int rowGridViewPaddingTopSelected;
    int rowGridViewPaddingBottom;

    public SuggestionsPresenterVerticalListRow(int rowGridViewPaddingTop, int rowGridViewPaddingTopSelected, int rowGridViewPaddingBottom) {
        this.rowGridViewPaddingTop = rowGridViewPaddingTop;
        this.rowGridViewPaddingTopSelected = rowGridViewPaddingTopSelected;
        this.rowGridViewPaddingBottom = rowGridViewPaddingBottom;
        setHeaderPresenter(new CustomRowHeaderPresenter());
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        // The superclass runs first, so isSelected already reflects the new state when padding is
        // chosen.
        super.onRowViewSelected(holder, selected);
        setPadding(holder);
    }

    @Override
    protected void onRowViewExpanded(RowPresenter.ViewHolder holder, boolean expanded) {
        super.onRowViewExpanded(holder, expanded);
        setPadding(holder);
    }

    //change padding for row grid
    public void setPadding(RowPresenter.ViewHolder holder) {
        // A holder that is not a ListRowPresenter.ViewHolder, or one without a grid, is logged
        // here rather than thrown.
        try {
            // Selection wins over expansion: with values 40 selected and 10 otherwise, a selected
            // expanded row gets 40 at the top.
            if (holder.isSelected()) {
                ((ListRowPresenter.ViewHolder) holder).getGridView().setPadding(0, rowGridViewPaddingTopSelected, 0, rowGridViewPaddingBottom);
            } else if (holder.isExpanded()) {
                ((ListRowPresenter.ViewHolder) holder).getGridView().setPadding(0, rowGridViewPaddingTop, 0, rowGridViewPaddingBottom);
            } else {
                ((ListRowPresenter.ViewHolder) holder).getGridView().setPadding(0, rowGridViewPaddingTop, 0, rowGridViewPaddingBottom);
            }
        } catch (Exception e) {
            Log.e("SugPresenterVert", "They've changed something in view structure... " + e);
        }
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        super.onUnbindRowViewHolder(holder);
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        // Returning false makes leanback skip its default select effect on rows.
        return false;
    }

    public static class CustomRowHeaderPresenter extends RowHeaderPresenter {
        TextView title;
        TextView desc;

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            Presenter.ViewHolder vh = super.onCreateViewHolder(parent);
            try {
                title = vh.view.findViewById(R.id.row_header);
                desc = vh.view.findViewById(R.id.row_header_description);

                // Replaces the title's layout params with wrap-content ones and a 20-pixel left
                // margin. Any failure, such as a missing title view, is logged, and the holder is
                // still returned.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(20, 0, 0, 0);
                title.setLayoutParams(layoutParams);
            } catch (Exception e) {
                Log.e("CustomRowHeader", "They've changed something in view structure... " + e);
            }
            return vh;
        }

    }

}

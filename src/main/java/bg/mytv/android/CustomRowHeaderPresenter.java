/*
 * Gives Leanback row headers a custom look: the base presenter builds the header view, then the
 * title gets a 10-pixel left margin and 23dp text.
 */
package bg.mytv.android;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowHeaderView;

public class CustomRowHeaderPresenter extends RowHeaderPresenter {
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Presenter.ViewHolder holder = super.onCreateViewHolder(parent);
        // The casts assume the base header layout is a LinearLayout whose first child is the
        // RowHeaderView; a different layout would throw ClassCastException here.
        LinearLayout linearLayout = (LinearLayout) holder.view;
        RowHeaderView rowHeaderView = (RowHeaderView) linearLayout.getChildAt(0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, not dp, so the indent looks different at each screen
        // density.
        layoutParams.setMargins(10, 0, 0, 0); // left, top, right, bottom
        rowHeaderView.setLayoutParams(layoutParams);
        rowHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        return holder;
    }
}

/*
 * Spreads a fixed horizontal gap across the columns of a RecyclerView grid so that each column
 * gives up the same width; top and bottom offsets stay zero.
 */
package bg.mytv.android;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // Integer math, e.g. spanCount 3 and spacing 30: column 0 gets left 30 and right 10,
        // column 1 gets 20 and 20, column 2 gets 10 and 30, so each inner gap is 30.
        outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
        outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
    }
}

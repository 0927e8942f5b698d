/*
 * Gives grid items horizontal offsets that make every gap between columns equal, optionally with
 * the same gap at the outer edges.
 */
package bg.mytv.android;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingIEqualItemDecoration extends RecyclerView.ItemDecoration {

    private boolean edgesNeedSpacing;
    private int spanCount;
    private int spacing;


    public GridSpacingIEqualItemDecoration(int spanCount, int spacing, boolean edgesNeedSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgesNeedSpacing = edgesNeedSpacing;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (edgesNeedSpacing) {
            // With 3 spans and spacing 30, the left/right offsets are 30/10, 20/20 and 10/30, so
            // each inner gap sums to 30, like the edges.
            outRect.left = spacing - column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

        } else {
            // The edges stay flush: 0/20, 10/10 and 20/0 for the same values. Only this mode adds
            // spacing below each item.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            outRect.bottom = spacing; // item bottom
        }
    }

}

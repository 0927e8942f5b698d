/*
 * A GridLayoutManager whose span count is recomputed on every measure from the display width and a
 * column width, so the grid follows the current screen size.
 */
package bg.mytv.android;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutManagerAutoFit extends GridLayoutManager {

    private Context context;
    private int columnWidth;

    public GridLayoutManagerAutoFit(Context context, int columnWidth) {
        super(context, 1);
        // The context is later cast to Activity, so it must be one.
        this.context = context;
        this.columnWidth = columnWidth;
    }

    public GridLayoutManagerAutoFit(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);

        this.context = context;
        this.columnWidth = columnWidth;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 95% of the screen width divided by the column width, never below 1. A 1080-pixel screen
        // with 300-pixel columns gives 1026 / 300 = 3 spans.
        int spanCount = Math.max(1, (int)(displayMetrics.widthPixels * 0.95) / columnWidth);
        setSpanCount(spanCount);
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Takes effect on the next measure pass; nothing here requests a new layout.
        this.columnWidth = newColumnWidth;
    }

}//class GridLayoutManagerAutoFit

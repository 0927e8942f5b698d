/*
 * Fits fixed-width grid items across the screen width minus a reserved amount, then stretches each
 * item to absorb the leftover pixels. calculateNoOfColumns sets the column count and the remaining
 * space, which calculateNewViewWidth and getCalculatedSpacing both read, so it must be called
 * first.
 */
package bg.mytv.android;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class GridColumnCalculator {
    private int viewWidth, desiredSpacing, itemsCount, remaining, numberOfColumns;
    private boolean needsCentering, edgesNeedSpacing;
    private DisplayMetrics displayMetrics;
    private int recyclerWidth;

    private int excessiveSpace = 0;

    public GridColumnCalculator(@NonNull Context context, int elementWidth, int elementReducedWidth,
                                int spacing, int itemCount, Boolean centerItems, Boolean rightAndLeftMargin) {
        viewWidth = elementWidth;
        desiredSpacing = spacing;
        itemsCount = itemCount;
        needsCentering = centerItems;
        edgesNeedSpacing = rightAndLeftMargin;

        displayMetrics = context.getResources().getDisplayMetrics();
        recyclerWidth = displayMetrics.widthPixels - elementReducedWidth;
    }

    public int calculateNoOfColumns() {
        // At least one column, even on a screen narrower than one item or with no items.
        numberOfColumns = Math.max(1, recyclerWidth / viewWidth);

        if (needsCentering) {
            // Centering caps the columns at the item count, so 2 items on a 4-column screen get 2
            // columns.
            numberOfColumns = Math.max(1, Math.min(itemsCount, numberOfColumns));
        }

        remaining = recyclerWidth - (viewWidth * numberOfColumns);

        return numberOfColumns;
    }

    public int calculateNewViewWidth() {
        if (edgesNeedSpacing) {
            // Example: recyclerWidth 1000 and viewWidth 300 give 3 columns and 100 left over. With
            // spacing 20 at both edges, 100 - 4*20 = 20 extra, so each item grows by 6 to 306.
            excessiveSpace = remaining - (desiredSpacing * (numberOfColumns + 1));
            viewWidth = viewWidth + (excessiveSpace / numberOfColumns);
       } else {
            excessiveSpace = remaining - (desiredSpacing * (numberOfColumns - 1));
            viewWidth = viewWidth + (excessiveSpace / numberOfColumns);
        }
        return viewWidth;
    }
    public int getCalculatedSpacing() {
        // Splits the leftover into columns + 1 equal gaps: 100 / 4 = 25 in that example.
        return remaining / (numberOfColumns + 1);
    }
}

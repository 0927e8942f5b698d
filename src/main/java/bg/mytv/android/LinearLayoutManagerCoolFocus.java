/*
 * Holds focus at the ends of a RecyclerView list: LEFT on the first item and RIGHT on the last
 * item keep focus where it is, and every other move uses the normal search. LEFT on the first item
 * also calls the empty leftPressOnFirstIndex hook.
 */
package bg.mytv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearLayoutManagerCoolFocus extends LinearLayoutManager {

    public LinearLayoutManagerCoolFocus(Context context) {
        super(context);
    }

    public LinearLayoutManagerCoolFocus(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerCoolFocus(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // Returning the focused view ends the search, so focus cannot leave the list past either
        // end.
        if (getPosition(focused) == 0 && direction == View.FOCUS_LEFT) {
            leftPressOnFirstIndex();
            return focused;
        } else if (getPosition(focused) == getItemCount() - 1 && direction == View.FOCUS_RIGHT) {
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Does nothing here. An instance built as an anonymous subclass can override it to react when
     * LEFT is pressed on the first item.
     */
    public void leftPressOnFirstIndex(){}
}

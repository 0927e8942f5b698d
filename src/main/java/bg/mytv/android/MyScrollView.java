/*
 * A NestedScrollView that stops claiming a touch gesture once the finger has moved more
 * horizontally than vertically since it went down, so horizontally scrolling children keep the
 * swipe.
 */
package bg.mytv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class MyScrollView extends NestedScrollView {

    private float xDistance, yDistance, lastX, lastY;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both totals restart with each new gesture.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // The totals add absolute steps, so back-and-forth motion counts fully: moves of
                // (+10, +3) then (-10, +3) sum to x 20 and y 6.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // mostly horizontal movement: leave the gesture to the children
                if(xDistance > yDistance) {
                    return false;
                }
            default:
        }

        // Vertical-dominant moves and all other actions go through the normal NestedScrollView
        // interception.
        return super.onInterceptTouchEvent(ev);
    }//onInterceptTouchEvent

}//class MyScrollView

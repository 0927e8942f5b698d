/*
 * A RecyclerView that stops intercepting a touch gesture once its horizontal travel exceeds its
 * vertical travel, leaving mostly sideways drags to its children.
 */
package bg.mytv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerCool extends RecyclerView

{
    private float xDistance, yDistance, lastX, lastY;

    public VerticalRecyclerCool(Context context) {
        super(context);
    }

    public VerticalRecyclerCool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerCool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Each new gesture starts its travel totals from zero.
                xDistance = yDistance = 0f;
                lastX = e.getX();
                lastY = e.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                final float curX = e.getX();
                final float curY = e.getY();

                // Totals add absolute steps over the whole gesture. Moves of (5, 2) then (3, 4)
                // give x 8 and y 6, so interception is declined.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // Otherwise the decision is left to RecyclerView, which may take over vertical
                // scrolling.
                if (xDistance > yDistance)
                    return false;
        }

        return super.onInterceptTouchEvent(e);
    }
}

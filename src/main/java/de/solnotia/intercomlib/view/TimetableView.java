/*
 * A RecyclerView whose fling and touch slop overrides pass their values to RecyclerView unchanged,
 * so scrolling behaves exactly like the base class.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TimetableView extends RecyclerView {

    public TimetableView(Context context) {
        super(context);
    }

    public TimetableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimetableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Multiplying by 1 leaves the velocity as is, so -3000 stays -3000. The result is
        // RecyclerView's own fling result.
        return super.fling(velocityX, velocityY * 1);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
    }
}

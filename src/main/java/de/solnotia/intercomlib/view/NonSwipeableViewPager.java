/*
 * Drops every touch event at the pager level, so pages change only from code, e.g. through
 * ViewPager's setCurrentItem.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores touch input unless swiping is enabled.
 */
public class NonSwipeableViewPager extends ViewPager {

    /**
     * Private and never set to true in this class, so touch input never pages.
     */
    private boolean swipeEnabled = false;

    /**
     * Only the two-argument constructor used by layout inflation exists.
     */
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false in both handlers leaves touches to child views and never starts a drag.
        if (swipeEnabled) return super.onInterceptTouchEvent(event);
        else  return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports the event as unhandled, so it goes back up to the parent view.
        if (swipeEnabled) return super.onTouchEvent(event);
        else  return false;
    }
}

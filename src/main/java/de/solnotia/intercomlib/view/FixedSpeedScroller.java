/*
 * Scroller with a decelerating curve that replaces the duration it is given with a fixed one, so
 * each scroll of the pager takes the same time.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public final class FixedSpeedScroller extends Scroller {
    final NonSwipeableViewPager pager;

    public FixedSpeedScroller(NonSwipeableViewPager pager, Context context) {
        super(context, new DecelerateInterpolator());
        this.pager = pager;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped; 350 is in milliseconds.
        super.startScroll(startX, startY, dx, dy, 350);
    }
}

/*
 * Paints a colored band across the empty space that opens between rows while the RecyclerView's
 * item animator is running. It draws in onDraw, before calling super, so the band sits beneath the
 * row views.
 */
package de.solnotia.intercomlib.adapters;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GapBackgroundDecoration extends RecyclerView.ItemDecoration {

    Drawable background;
    boolean initialized;

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // The drawable is created on the first draw and reused for every later frame.
        if (!this.initialized) {
            this.background = new ColorDrawable(0xffff0000);
            this.initialized = true;
        }
        if (parent.getItemAnimator().isRunning()) {
            final int parentRight = parent.getWidth();
            final int childCount = parent.getLayoutManager().getChildCount();
            View lastViewComingDown = null;
            View firstViewComingUp = null;

            // find relevant translating views
            for (int index = 0; index < childCount; index++) {
                View child = parent.getLayoutManager().getChildAt(index);
                // A negative translationY means the child is drawn above its final position and is
                // moving down. The last such child marks the upper edge of the gap, and the first
                // child with positive translation marks the lower edge.
                if (child.getTranslationY() < 0) {
                    // view is coming down
                    lastViewComingDown = child;
                } else if (child.getTranslationY() > 0) {
                    // view is coming up
                    if (firstViewComingUp == null) {
                        firstViewComingUp = child;
                    }
                }
            }

            int top = 0;
            int bottom = 0;
            // Example: a view with bottom 500 and translation -100 is drawn ending at 400, and a
            // view with top 400 and translation 150 is drawn starting at 550, so the band covers
            // 400 to 550. With no translating children, both values stay 0 and the band has no
            // height.
            if (lastViewComingDown != null && firstViewComingUp != null) {
                // views are coming down AND going up to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            } else if (lastViewComingDown != null) {
                // views are going down to fill the void
                top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                bottom = lastViewComingDown.getBottom();
            } else if (firstViewComingUp != null) {
                // views are coming up to fill the void
                top = firstViewComingUp.getTop();
                bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            }

            this.background.setBounds(0, top, parentRight, bottom);
            this.background.draw(c);
        }

        super.onDraw(c, parent, state);
    }
}

/*
 * Turns taps on a swipe-to-delete row into delete requests while ignoring drags. A down event arms
 * the adapter's confirmPending flag and zeros the movement counters; each move adds the absolute x
 * and y distance since the previous move; an up event calls deleteCallback for the holder's
 * position only if neither total reached swipeThreshold. The state lives on the adapter, so all
 * rows share one gesture.
 */
package de.solnotia.intercomlib.adapters;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
    final SwipeToDeleteAdapter swipeAdapter;
    final ListEntryViewHolder holder;

    SwipeTouchListener(SwipeToDeleteAdapter swipeAdapter, ListEntryViewHolder holder) {
        this.swipeAdapter = swipeAdapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Action 2 is MotionEvent.ACTION_MOVE; 0 is ACTION_DOWN, 1 ACTION_UP and 3 ACTION_CANCEL.
        if(swipeAdapter.confirmPending && event.getAction() == 2) {
            // downX is 0 only before the first move, so that move records a start point without
            // adding distance.
            if(swipeAdapter.downX > 0.0F) {
                swipeAdapter.deltaX += Math.abs(swipeAdapter.downX - event.getX());
                swipeAdapter.deltaY += Math.abs(swipeAdapter.downY - event.getY());
            }

            swipeAdapter.downX = event.getX();
            swipeAdapter.downY = event.getY();
            return true;
        } else {
            if(event.getAction() == 0 && !swipeAdapter.confirmPending) {
                swipeAdapter.confirmPending = true;
                swipeAdapter.deltaX = 0.0F;
                swipeAdapter.deltaY = 0.0F;
                swipeAdapter.downX = 0.0F;
                swipeAdapter.downY = 0.0F;
            } else if(event.getAction() == 1) {
                swipeAdapter.confirmPending = false;
                // Example with threshold 20: moves at x 100, 110 and 125 add 10 and 15, total 25,
                // so the up counts as a swipe and returns false.
                if(swipeAdapter.deltaX >= swipeAdapter.swipeThreshold || swipeAdapter.deltaY >= swipeAdapter.swipeThreshold) {
                    return false;
                }

                swipeAdapter.deleteCallback.onItemDelete(holder.getLayoutPosition());
                swipeAdapter.notifyDataSetChanged();
                return true;
            } else if(event.getAction() == 3) {
                swipeAdapter.confirmPending = false;
                return false;
            }

            return false;
        }
    }
}

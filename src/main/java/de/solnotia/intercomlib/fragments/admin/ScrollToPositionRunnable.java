/*
 * Posted by RangeSelectTouchListener to scroll the schedule grid DAY_COUNT positions past an edge
 * row: back from the first visible position or forward from the last. Any exception from the
 * scroll is printed and swallowed, so a failed scroll leaves the touch gesture running.
 */
package de.solnotia.intercomlib.fragments.admin;

final class ScrollToPositionRunnable implements Runnable {

    final RangeSelectTouchListener touchListener;

    final boolean forward;
    final int position;

    ScrollToPositionRunnable(RangeSelectTouchListener touchListener, boolean forward, int position) {
        this.touchListener = touchListener;
        this.forward = forward;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            if(!forward) {
                touchListener.owner.layoutManager.scrollToPosition(position - ScheduleFragment.DAY_COUNT);
            } else {
                touchListener.owner.layoutManager.scrollToPosition(position + ScheduleFragment.DAY_COUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Calls notifyListChanged on its LiveViewFragment when run, holding the fragment until then.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

/**
 * Posted by onLayoutChanged 200 ms after a layout change (for example when the demo screen
 * attaches): redraws the intercom list with its current state.
 */
final class DelayedRefreshRunnable implements Runnable {
    final LiveViewFragment fragment;

    DelayedRefreshRunnable(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.notifyListChanged();
    }
}

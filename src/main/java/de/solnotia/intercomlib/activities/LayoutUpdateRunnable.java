/*
 * Each run calls updateLandscapeView on the fragment given at construction, which the runnable
 * holds until the post runs.
 */
package de.solnotia.intercomlib.activities;

/**
 * Posted by onLayoutChanged once the new layout has settled; it recomputes the weight of the
 * control buttons.
 */
final class LayoutUpdateRunnable implements Runnable {
    final IntercomLiveFragment owner;

    LayoutUpdateRunnable(IntercomLiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        owner.updateLandscapeView();
    }
}

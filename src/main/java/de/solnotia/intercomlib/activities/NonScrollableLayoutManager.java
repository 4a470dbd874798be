/*
 * Layout manager for the settings fragment's list that never scrolls vertically by itself.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;

import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;

final class NonScrollableLayoutManager extends SwipeToDeleteAdapter.SwipeToDeleteLinearLayoutManager {

    final SettingsFragment activity;

    NonScrollableLayoutManager(SettingsFragment activity, Context context, int orientation, boolean reverseLayout) {
        // always vertical and not reversed, whatever is passed in
        super(context, 1, false);
        this.activity = activity;
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false refuses all vertical scrolling for the views this manager lays out.
        return false;
    }
}

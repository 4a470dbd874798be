/*
 * Linear layout manager for the swipe-to-delete list that always allows vertical scrolling; it
 * passes a fixed 1 and false to its superclass, whatever column count and dual-pane flag it
 * receives.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.content.Context;

import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;

final class ScrollableLayoutManager extends SwipeToDeleteAdapter.SwipeToDeleteLinearLayoutManager {
    final TransponderSearchFragment fragment;

    ScrollableLayoutManager(TransponderSearchFragment fragment, Context context, int columns, boolean isDualPane) {
        super(context, 1, false);
        this.fragment = fragment;
    }

    @Override
    public final boolean canScrollVertically() {
        return true;
    }
}

/*
 * Vertical, non-reversed swipe-to-delete layout manager with vertical scrolling turned off, so the
 * recycler in EditableListFragment does not scroll its items itself.
 */
package de.solnotia.intercomlib.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter.SwipeToDeleteLinearLayoutManager;

final class NonScrollingLayoutManager extends SwipeToDeleteLinearLayoutManager {
    final EditableListFragment owner;

    NonScrollingLayoutManager(EditableListFragment editableListFragment, Context context, int vertical, boolean b) {
        super(context, LinearLayoutManager.VERTICAL, false);
        owner = editableListFragment;
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}

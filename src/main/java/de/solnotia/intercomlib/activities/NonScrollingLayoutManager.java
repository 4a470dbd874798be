/*
 * Layout manager for the owner's swipe-to-delete list. canScrollVertically always returns false,
 * so the list itself never scrolls vertically.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;

import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;

final class NonScrollingLayoutManager extends SwipeToDeleteAdapter.SwipeToDeleteLinearLayoutManager {
    final AdminLoginFragment owner;

    NonScrollingLayoutManager(AdminLoginFragment adminLoginFragment, Context context, int i, boolean z) {
        super(context, 1, false);
        this.owner = adminLoginFragment;
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}

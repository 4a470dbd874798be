/*
 * Layout manager for FavoriteListFragment's RecyclerView. It passes fixed settings to the
 * swipe-to-delete base class and reports vertical scrolling as always allowed; the fragment
 * reference is only stored.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;

import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;

final class VerticalLinearLayoutManager extends SwipeToDeleteAdapter.SwipeToDeleteLinearLayoutManager {
    final FavoriteListFragment fragment;

    VerticalLinearLayoutManager(FavoriteListFragment fragment, Context context, int orientation, boolean reverseLayout) {
        // Always vertical and not reversed, whatever is passed in
        super(context, 1, false);
        this.fragment = fragment;
    }

    @Override
    public final boolean canScrollVertically() {
        return true;
    }
}

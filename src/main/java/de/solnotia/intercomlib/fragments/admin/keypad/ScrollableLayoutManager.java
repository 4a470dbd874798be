/*
 * Supplies the keycode search list with a vertical, non-reversed linear layout manager that always
 * reports vertical scrolling as possible.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter.SwipeToDeleteLinearLayoutManager;

final class ScrollableLayoutManager extends SwipeToDeleteLinearLayoutManager
{

    ScrollableLayoutManager(final KeycodeSearchFragment fragment,
        final Context context, final int orientation, final boolean reverse)
    {
        super(context, RecyclerView.VERTICAL, false);
        this.fragment = fragment;
    }

    @Override public final boolean canScrollVertically()
    {
        return true;
    }

    final KeycodeSearchFragment fragment;

}

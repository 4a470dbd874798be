/*
 * Grid layout manager for the slot grid, with seven columns, one per weekday; vertical scrolling
 * follows the scrollEnabled flag, which starts true.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

final class NonScrollingGridLayoutManager extends GridLayoutManager {
    final ScheduleFragment fragment;
    boolean scrollEnabled = true;

    public NonScrollingGridLayoutManager(ScheduleFragment fragment, Context context, int spanCount){
        super(context, 7);
        this.fragment = fragment;
    }
    @Override
    public boolean canScrollVertically(){
        return scrollEnabled;
    }
}

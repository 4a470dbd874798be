/*
 * Answers a pull-down on the keycode list by running an AdminListLoadTask whose results go to both
 * the list fragment and the main activity. The fragment's onResult then updates the rows and stops
 * the spinner.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import de.solnotia.intercomlib.tasks.AdminListLoadTask;
import de.solnotia.intercomlib.tasks.LoadResultListener;

final class RefreshListener implements OnRefreshListener
{
    RefreshListener(final KeycodeListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override public final void onRefresh()
    {
        final AdminListLoadTask loader = new AdminListLoadTask(fragment.store,
            fragment.mainActivity.getIntercom(), fragment.context, true,
            fragment.schedule);
        loader.addResultListener(fragment);
        loader.addResultListener((LoadResultListener) fragment.mainActivity);
        loader.execute();
    }

    final KeycodeListFragment fragment;
}

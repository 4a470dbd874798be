/*
 * Runs on the UI thread after a delete batch. It re-filters the search list with the search box's
 * current text, then clears removedPositions so that onResult may sort again and the next batch
 * counts positions afresh.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

final class SearchRefreshRunnable implements Runnable
{
    SearchRefreshRunnable(final DelayedRefreshRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override public final void run()
    {
        runnable.callback.swipeListener.fragment
            .onQueryTextChange(runnable.callback.swipeListener.fragment.searchView.getQuery()
                .toString());
        runnable.callback.swipeListener.fragment.removedPositions.clear();
    }

    final DelayedRefreshRunnable runnable;
}

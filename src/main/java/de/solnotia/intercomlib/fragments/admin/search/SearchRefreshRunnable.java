/*
 * Reruns the current search query through the fragment's onQueryTextChange and prints any
 * exception. It then clears cachedTransponders, the original positions DeleteCallback counts to
 * shift later removals.
 */
package de.solnotia.intercomlib.fragments.admin.search;

final class SearchRefreshRunnable implements Runnable {
    final SearchRefreshTask owner;

    SearchRefreshRunnable(SearchRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.callback.listener.fragment.onQueryTextChange(this.owner.callback.listener.fragment.searchView.getQuery().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The clear runs even when the query throws, so the next batch of deletions starts with no
        // offsets.
        this.owner.callback.listener.fragment.cachedTransponders.clear();
    }
}

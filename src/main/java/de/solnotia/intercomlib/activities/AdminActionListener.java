/*
 * Bridges favorite-list events to the owning fragment. A selection opens the entry detail and
 * passes this same listener along as its callback. A clear resets the container and then refreshes
 * the held favorite list.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.FavoriteListFragment;
import de.solnotia.intercomlib.fragments.admin.ItemSelectionCallback;
import de.solnotia.intercomlib.library.app.ListEntry;

final class AdminActionListener implements ItemSelectionCallback {
    final DeviceConfigFragment activity;
    final FavoriteListFragment fragment;

    AdminActionListener(DeviceConfigFragment deviceConfigActivity, FavoriteListFragment favoriteListFragment) {
        activity = deviceConfigActivity;
        fragment = favoriteListFragment;
    }

    @Override
    public final void onSelected(String key, ListEntry value) {
        activity.showEntryDetail(key, value, this);
    }

    @Override
    public final void onClear() {
        // The container is reset before the list refresh.
        activity.resetContainer();
        fragment.refreshList();
    }
}

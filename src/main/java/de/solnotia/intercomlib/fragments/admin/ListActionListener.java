/*
 * Item handler for FavoriteListFragment's adapter. Selecting an item raises the fragment's
 * position counter and starts a ValidateFavoriteTask for that entry, with a RemovalCallback
 * holding the tapped position. Deleting an item hides the keyboard and reports the entry through
 * the fragment's listener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import de.solnotia.intercomlib.adapters.ItemActionListener;
import de.solnotia.intercomlib.library.app.ListEntry;

final class ListActionListener implements ItemActionListener {

    final FavoriteListFragment owner;

    ListActionListener(FavoriteListFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onItemSelect(int pos) {
        // Counts validations still running; RemovalCallback decrements it and starts a refresh
        // once it reaches zero.
        owner.position++;
        final ListEntry entry = (ListEntry) owner.adapter.getItemAt(pos);
        final ValidateFavoriteTask validateFavoriteTask = new ValidateFavoriteTask(owner.config, owner.getActivity(), entry, owner.protocol, false, new RemovalCallback(this, pos), owner.schedule);
        validateFavoriteTask.execute();
    }

    @Override
    public final void onItemDelete(int pos) {
        InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.view.getWindowToken(), 0);
        owner.listener.onSelected(owner.protocol, (ListEntry) owner.adapter.getItemAt(pos));
    }
}

/*
 * Adapter callbacks for the transponder search list. onItemDelete hides the keyboard and opens the
 * transponder at that position, while onItemSelect deletes it through a DeleteUserTask.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import de.solnotia.intercomlib.models.admin.Transponder;

final class ItemActionListener implements de.solnotia.intercomlib.adapters.ItemActionListener {
    final TransponderSearchFragment fragment;

    ItemActionListener(TransponderSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemDelete(int position) {
        ((InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.view.getWindowToken(), 0);
        this.fragment.mainActivity.onTransponderLoaded((Transponder) this.fragment.adapter.getItemAt(position));
    }

    @Override
    public final void onItemSelect(int position) {
        // filterMode counts the deletes still running; DeleteCallback decrements it and refreshes
        // the search once it is back to zero.
        this.fragment.filterMode++;
        Transponder transponder = (Transponder) this.fragment.adapter.getItemAt(position);
        // Position and item are captured so the callback can shift the position by rows removed
        // before it.
        new DeleteUserTask(this.fragment.context, this.fragment.schedule, this.fragment.mainActivity, transponder, false, new DeleteCallback(this, position, transponder)).execute(new Void[0]);
    }
}

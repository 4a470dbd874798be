/*
 * Click handler that reports a cleared selection by calling the FavoriteListFragment's listener
 * with the fragment's protocol and a null entry.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class ClearSelectionListener implements View.OnClickListener {

    final FavoriteListFragment owner;

    ClearSelectionListener(FavoriteListFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.onSelected(owner.protocol, null);
    }
}

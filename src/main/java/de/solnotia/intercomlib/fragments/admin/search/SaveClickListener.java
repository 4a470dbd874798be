/*
 * Passes a click on the edit form's save button to TransponderEditFragment.flushPending.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {

    final TransponderEditFragment owner;
    SaveClickListener(final TransponderEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View arg0) {
        this.owner.flushPending();
    }
}

/*
 * Clicking the selection row clears the dirty flag and passes the currently parsed item list to
 * the listener's onSelectionChanged; the listener must be set.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class SelectionClickListener implements View.OnClickListener {
    final AdminEditFragment fragment;

    SelectionClickListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.setConfirmOnLeave(false);
        this.fragment.listener.onSelectionChanged(this.fragment.getItems());
    }
}

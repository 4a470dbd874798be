/*
 * Marks the screen dirty on every toggle. The selection row is refreshed only while
 * draft.isFailed() is true, and the favorite flag is stored later in flushPending.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.widget.CompoundButton;

final class ListSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AdminEditFragment fragment;

    ListSwitchListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.fragment.setConfirmOnLeave(true);
        if (this.fragment.draft.isFailed()) {
            this.fragment.updateListView();
        }
    }
}

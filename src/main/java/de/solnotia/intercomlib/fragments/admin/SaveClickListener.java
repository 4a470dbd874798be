/*
 * Save button handler; flushPending gathers the form into the draft and starts SaveUserTask.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final AdminEditFragment fragment;

    SaveClickListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.flushPending();
    }
}

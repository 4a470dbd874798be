/*
 * Tapping the icon calls flushPending, which gathers the form into the draft and starts
 * SaveUserTask.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class IconClickListener implements View.OnClickListener {
    final AdminEditFragment fragment;

    IconClickListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.flushPending();
    }
}

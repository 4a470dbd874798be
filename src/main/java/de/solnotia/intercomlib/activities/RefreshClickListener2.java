/*
 * Click handler that only asks the intercom edit fragment to show its confirmation dialog.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class RefreshClickListener2 implements View.OnClickListener {

    final IntercomEditFragment fragment;

    RefreshClickListener2(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.showConfirmDialog();
    }
}

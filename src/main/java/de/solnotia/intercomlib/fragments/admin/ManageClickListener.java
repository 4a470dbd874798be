/*
 * Click handler for the peripherals manage button; it calls PeripheralsFragment.flushPending.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class ManageClickListener implements View.OnClickListener {

    final PeripheralsFragment owner;

    ManageClickListener(PeripheralsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onClick(View v) {
        owner.flushPending();
    }
}

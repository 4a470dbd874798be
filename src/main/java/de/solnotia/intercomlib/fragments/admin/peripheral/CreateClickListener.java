/*
 * Forwards a tap on the create button to flushPending of the create fragment, which checks the
 * fields and starts the save.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.view.View;

final class CreateClickListener implements View.OnClickListener {
    final PeripheralCreateFragment fragment;

    CreateClickListener(PeripheralCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.flushPending();
    }
}

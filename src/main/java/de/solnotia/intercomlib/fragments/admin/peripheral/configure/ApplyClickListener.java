/*
 * Click handler that forwards a tap to the fragment's flushPending, which starts ApplyDetailTask
 * instead of running the base-class flush.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
    final ConfigureDetailPeripheralFragment fragment;

    ApplyClickListener(ConfigureDetailPeripheralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.flushPending();
    }
}

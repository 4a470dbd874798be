/*
 * Click handler that loads keycodes and then runs a KeycodeStep, which opens the user editor
 * without an intercom.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final DeviceConfigFragment owner;

    RetryClickListener(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onClick(final View button) {
        owner.loadKeycodes(new KeycodeStep(this), null);
    }
}

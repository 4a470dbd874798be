/*
 * Marks the intercom edit fragment as having unsaved changes when the user taps a switch; changes
 * made from code are ignored because isPressed is false then.
 */
package de.solnotia.intercomlib.activities;

import android.widget.CompoundButton;

final class UserToggleListener implements CompoundButton.OnCheckedChangeListener {

    final IntercomEditFragment fragment;

    UserToggleListener(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed())
            fragment.setConfirmOnLeave(true);
    }
}

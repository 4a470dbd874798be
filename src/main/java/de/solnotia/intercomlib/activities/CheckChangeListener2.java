/*
 * Reacts to a switch in the intercom edit fragment: a user-made change marks the fragment as
 * changed, and any switch to off shows a one-button alert with the switch-off warning.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

final class CheckChangeListener2 implements CompoundButton.OnCheckedChangeListener {
    final IntercomEditFragment activity;

    CheckChangeListener2(IntercomEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed() tells a user's tap apart from a setChecked call made in code, so only a tap
        // flags unsaved changes.
        if (buttonView.isPressed()) {
            activity.setConfirmOnLeave(true);
        }

        if (!isChecked) {
            AlertDialog dialog = new AlertDialog.Builder(activity.context).setPositiveButton(
                    R.string.confirmButton,
                    null
            ).create();
            dialog.setMessage(ResourceStrings.getResourceString(R.string.switchOffWarning));
            dialog.show();
        }
    }
}

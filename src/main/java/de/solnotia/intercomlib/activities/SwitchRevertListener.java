/*
 * Dialog button that turns the given switch back on and closes the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.widget.Switch;

final class SwitchRevertListener implements DialogInterface.OnClickListener {
    final DeviceConfigFragment activity;
    final Switch switchView;

    SwitchRevertListener(DeviceConfigFragment deviceConfigActivity, Switch switchView) {
        activity = deviceConfigActivity;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int stateId) {
        // Always sets checked to true, whatever state the switch had.
        switchView.setChecked(true);
        dialog.dismiss();
    }
}

/*
 * Backs the password dialog shown when a lock switch is turned on. Cancelling reverts the switch.
 * Confirming saves the password, enables the lock and re-enables the row's options area.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.content.DialogInterface;

import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.InputDialogCallback;

final class ConfirmDialogListener implements InputDialogCallback {

    final SwitchCheckedListener owner;

    ConfirmDialogListener(SwitchCheckedListener switchCheckedListener) {
        owner = switchCheckedListener;
    }

    @Override public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        // This setChecked comes from code, not a press, so SwitchCheckedListener's isPressed check
        // keeps the dialog from reopening.
        owner.toggle.setChecked(false);
    }

    @Override public final void onConfirm(String value1, String value2) {
        owner.callback.onNameChanged(value1);
        owner.callback.onEnabledChanged(true);
        DialogUtils.setViewGroupEnabled(owner.row, true);
    }

    @Override public final boolean validate(String value1, String value2) {
        // Both entries must be non-empty and equal; e.g. "ab"/"ab" passes, while ""/"" and
        // "ab"/"abc" fail.
        return value1 != null && value1.length() > 0 && value1.equals(value2);
    }
}

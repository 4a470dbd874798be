/*
 * Reacts to user presses on a row's main lock switch. Turning it on opens a two-field password
 * dialog, and ConfirmDialogListener applies the outcome. Turning it off disables the lock right
 * away, disables the options area and unticks the secondary switch. The row's views are kept here
 * so the dialog callbacks can revert or re-enable them.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SwitchListFragment fragment;
    final String title;
    final Switch toggle;
    final RelayChangeListener callback;
    final RelativeLayout row;
    final Switch secondaryToggle;

    SwitchCheckedListener(SwitchListFragment switchListFragment, String title, Switch toggle,
                                 RelayChangeListener editListener, RelativeLayout options, Switch toggle2) {
        fragment = switchListFragment;
        this.title = title;
        this.toggle = toggle;
        callback = editListener;
        row = options;
        secondaryToggle = toggle2;
    }

    /**
     * Only presses count; setChecked from code, such as the dialog's cancel reverting the switch,
     * also fires this and would otherwise reopen the dialog.
     */
    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (fragment.listener != null) fragment.listener.onUserChanged();
            // Switching on does not call onEnabledChanged here; the lock is enabled only once a
            // matching password is confirmed.
            if (isChecked) {
                DialogUtils.createCredentialsDialog(fragment.getString(R.string.password_dialog_title), title,
                        fragment.getString(R.string.password_hint), fragment.getString(R.string.confirm_password_hint),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        fragment.getString(R.string.password_mismatch),
                        fragment.context, new ConfirmDialogListener(this)).show();
            } else {
                callback.onEnabledChanged(false);
                DialogUtils.setViewGroupEnabled(row, false);
                // This untick is not a press, so SecondarySwitchListener does not forward it to
                // the callback.
                secondaryToggle.setChecked(false);
            }
        }
    }
}

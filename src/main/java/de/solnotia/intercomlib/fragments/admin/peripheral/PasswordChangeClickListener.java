/*
 * Refreshes the password field, but first asks for confirmation when the edited password still
 * equals the one in originalPeripheral.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

/**
 * Click listener for change password button
 */
final class PasswordChangeClickListener implements View.OnClickListener
{
    /** Attached fragment */
    final PeripheralEditUserPwdFragment fragment;

    /**
     * Constructor
     * @param fragment        Attached fragment
     */
    PasswordChangeClickListener(PeripheralEditUserPwdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Compares the current peripheral with originalPeripheral; getPassword() of the current
        // one must not be null, since equals is called on it.
        if (((PeripheralUserPwd) fragment.peripheral).getPassword().equals(((PeripheralUserPwd) fragment.originalPeripheral).getPassword()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            // Not cancelable, so the dialog closes only through a button: positive calls
            // refreshPasswordField, negative does nothing.
            builder.setTitle(fragment.getString(R.string.passwordUnchangedTitle)).setMessage(fragment.getString(R.string.passwordUnchangedMessage)).setCancelable(false)
                    .setPositiveButton(fragment.getString(R.string.dialog_positive), new PasswordChangeConfirmListener(this))
                    .setNegativeButton(fragment.getString(R.string.dialog_negative), new PasswordChangeCancelListener(this));
            builder.create().show();
        }
        else
        {
            // A password that already differs from the original is refreshed without asking.
            fragment.refreshPasswordField();
        }
    }
}

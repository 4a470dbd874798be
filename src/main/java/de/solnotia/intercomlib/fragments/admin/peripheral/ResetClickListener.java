/*
 * Shows a reset confirmation dialog for the peripheral; the negative button dismisses it and the
 * positive one hands off to ResetConfirmListener, which runs the reset task.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

/**
 * Click listener for reset button
 */
final class ResetClickListener implements View.OnClickListener
{
    /** Fragment of parent peripheral */
    final PeripheralEditUserPwdFragment fragment;

    /**
     * Constructor
     * @param fragment        Fragment of parent peripheral
     */
    ResetClickListener(PeripheralEditUserPwdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Builds the dialog on fragment.context rather than on getActivity() as the delete dialog
        // does.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        // Both listeners keep this instance so the confirm path can reach the fragment.
        builder.setTitle(fragment.getString(R.string.resetPeripheralTitle)).setMessage(fragment.getString(R.string.resetPeripheralMessage))
                .setNegativeButton(R.string.resetNegative, new ResetCancelListener(this))
                .setPositiveButton(R.string.resetPositive, new ResetConfirmListener(this));
        builder.create().show();
    }
}

/*
 * Asks for confirmation before deleting the peripheral; nothing is removed on the click itself.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

/**
 * Action listener for delete button
 */
final class DeleteClickListener implements View.OnClickListener
{
    /** Fragment of parent peripheral */
    final PeripheralEditFragment fragment;

    /**
     * Constructor
     * @param fragment        Fragment of parent peripheral
     */
    DeleteClickListener(PeripheralEditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is built on the fragment's activity, so this only works while the fragment is
        // attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        // The negative button only dismisses; the positive one sets pushRegistrationEnabled and
        // starts EditSaveTask, which performs the deletion.
        builder.setMessage(fragment.getText(R.string.deletePeripheralQuestion))
                .setNegativeButton(R.string.dialog_negative, new CancelDeleteListener(this))
                .setPositiveButton(R.string.dialog_positive, new ConfirmDeleteListener(this));
        builder.create().show();
    }
}

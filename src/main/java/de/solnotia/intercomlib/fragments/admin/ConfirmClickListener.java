/*
 * Opens an alert when clicked, chosen by getIntercom().isSpecialName(). When that check is false,
 * the alert is a confirmation with Cancel and Confirm buttons, and Confirm starts RemoveUserTask
 * through ConfirmOkListener. When the check is true, the alert is a notice with a single OK button
 * that dismisses it. Each branch sets the message, the label of the positive button and its
 * handler, which are applied together after the branch.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ConfirmClickListener implements View.OnClickListener {
    final CloudRecordingFragment fragment;

    ConfirmClickListener(CloudRecordingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CharSequence message;
        int okLabel;
        DialogInterface.OnClickListener action;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        if (!this.fragment.mainActivity.getIntercom().isSpecialName()) {
            message = this.fragment.getText(R.string.member_confirm_message);
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            okLabel = R.string.confirm;
            action = new ConfirmOkListener(this);
        } else if (this.fragment.mainActivity.getIntercom().isSpecialName()) {
            message = this.fragment.getText(R.string.owner_notice_message);
            okLabel = R.string.ok;
            action = new DismissDialogListener(this);
        } else {
            message = this.fragment.getText(R.string.other_notice_message);
            okLabel = R.string.ok;
            action = new CloseDialogListener(this);
        }
        // The positive button is set once here, after the branch has chosen its label and action.
        builder.setMessage(message).setPositiveButton(okLabel, action);
        builder.create().show();
    }
}

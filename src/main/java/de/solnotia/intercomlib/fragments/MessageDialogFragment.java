/*
 * Shows a title and message in a dialog that is not cancelable and has one OK button that
 * dismisses it. The title and message are set before it is shown and read when the dialog is
 * created.
 */
package de.solnotia.intercomlib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

/**
 * presents a message to the user
 */
public final class MessageDialogFragment extends DialogFragment {
    private String title;

    private String message;

    public final void setMessage(String message) {
        this.message = message;
    }


    public final void setTitle(String title) {
        this.title = title;
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog
                .Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DismissClickListener2(this));
        // A null title leaves the dialog without a title bar text; the message is set as given,
        // even when null.
        if (title != null) {
            b.setTitle(title);
        }
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.messageDialog, null);
        TextView tv = (TextView) dialogLayout.findViewById(R.id.dialogMessage);
        tv.setText(message);
        b.setView(dialogLayout);
        return (b.create());
    }
}

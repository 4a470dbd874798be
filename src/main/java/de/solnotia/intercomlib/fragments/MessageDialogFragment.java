package de.solnotia.intercomlib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.solnotia.intercomlib.IdRes;
import de.solnotia.intercomlib.LayoutRes;
import de.solnotia.intercomlib.StringRes;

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


    /**
     * setMessage must be called before showing. The title is optional.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog
                .Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(StringRes.ok, new DismissClickListener2(this));
        if (title != null) {
            b.setTitle(title);
        }
        View dialogLayout = getActivity().getLayoutInflater().inflate(LayoutRes.messageDialog, null);
        TextView tv = (TextView) dialogLayout.findViewById(IdRes.dialogMessage);
        tv.setText(message);
        b.setView(dialogLayout);
        return (b.create());
    }
}

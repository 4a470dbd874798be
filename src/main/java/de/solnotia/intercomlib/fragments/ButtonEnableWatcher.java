/*
 * Keeps the edit dialog's save button in step with the text: each change runs the owner callback's
 * validation on the current text and enables the positive button only for valid input.
 * EditableListFragment attaches it after showing the dialog, once the button exists.
 */
package de.solnotia.intercomlib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class ButtonEnableWatcher implements TextWatcher {
    final EditableListFragment owner;
    final AlertDialog dialog;

    ButtonEnableWatcher(EditableListFragment editableListFragment, AlertDialog alertDialog) {
        owner = editableListFragment;
        dialog = alertDialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
        button.setEnabled(owner.callback.isValid(charSequence.toString()));
    }
}

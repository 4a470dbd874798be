/*
 * Enables the positive button of an AlertDialog only while the text being typed matches the text
 * of another field, ignoring case and surrounding whitespace. Otherwise the button is disabled and
 * dimmed to a quarter opacity.
 */
package de.solnotia.intercomlib.library.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class ButtonEnableWatcher implements TextWatcher
{
    final Dialog dialog;
    final EditText input;

    ButtonEnableWatcher(final Dialog dialog, final EditText input)
    {
        super();
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void afterTextChanged(final Editable s)
    {
        // The cast requires the dialog to be an AlertDialog, as the one built by createInputDialog
        // is.
        final Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        // Example: typed " Foo " against a field holding "foo" matches after lower-casing and
        // trimming, so the button turns on. A null editable always disables it.
        if (s != null && s.toString().toLowerCase().trim().equals(this.input.getText().toString().toLowerCase().trim()))
        {
            button.setEnabled(true);
            button.setAlpha(1f);
        } else
        {
            button.setEnabled(false);
            button.setAlpha(0.25f);
        }
        return;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
        return;
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        return;
    }
}

/*
 * Cancel handler for the re-entry dialog: it closes the dialog and returns focus to the field
 * whose text was to be entered again.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;
import android.widget.EditText;

final class DismissFocusListener implements DialogInterface.OnClickListener
{
    final EditText inputField;

    DismissFocusListener(final EditText inputField)
    {
        super();
        this.inputField = inputField;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        this.inputField.requestFocus();
        return;
    }
}

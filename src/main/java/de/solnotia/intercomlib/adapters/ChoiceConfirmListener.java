/*
 * Handles OK in the relay mode dialog built by SingleChoiceDialogListener. It marks the adapter as
 * editing, reads the checked row from the dialog's list, stores whether the relay is open and
 * shows the chosen label.
 */
package de.solnotia.intercomlib.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

final class ChoiceConfirmListener implements
    DialogInterface.OnClickListener {

    final SingleChoiceDialogListener parent;
    final String[] choices;

    ChoiceConfirmListener(SingleChoiceDialogListener parent, String[] values) {

        this.parent = parent;
        this.choices = values;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        parent.owner.setEditing(true);

        AlertDialog alertDialog = (AlertDialog) dialog;
        ListView listView = alertDialog.getListView();
        int selectedPosition = listView.getCheckedItemPosition();
        // Position 1, the second choice, means open; position 0 means not open.
        parent.settings.setOpen(selectedPosition == 1);
        // The same array fed the dialog, so the index gives back the label the user saw.
        parent.valueView.setText(choices[selectedPosition]);

    }

}

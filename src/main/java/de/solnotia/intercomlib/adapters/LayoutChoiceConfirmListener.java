/*
 * Handles OK in the toggle dialog built by LayoutChoiceDialogListener. It marks the adapter as
 * editing, stores the toggle flag from the checked row, shows the chosen label and asks the
 * adapter to hide or show the row's layouts to match.
 */
package de.solnotia.intercomlib.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

final class LayoutChoiceConfirmListener implements
    DialogInterface.OnClickListener {

    final LayoutChoiceDialogListener parent;
    final String[] choices;

    LayoutChoiceConfirmListener(LayoutChoiceDialogListener parent, String[] values) {

        this.parent = parent;
        this.choices = values;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        parent.owner.setEditing(true);

        AlertDialog alertDialog = (AlertDialog) dialog;
        ListView listView = alertDialog.getListView();
        int selectedPosition = listView.getCheckedItemPosition();
        // Position 1, the second choice, turns the toggle on; position 0 turns it off.
        parent.settings.setToggle(selectedPosition == 1);
        parent.valueView.setText(choices[selectedPosition]);

        // The same test as the stored flag, so the layouts are hidden exactly when the toggle is
        // on.
        parent.owner.setLayoutsHidden(selectedPosition == 1, parent.rowLayout,
            parent.extraLayout);

    }

}

/*
 * Opens a two-item single-choice dialog for a relay's mode when its row is clicked, checking the
 * row that matches the relay's open flag. OK goes to ChoiceConfirmListener, which stores the
 * choice and updates the label. Cancel goes to DialogDismissListener, which only closes the
 * dialog.
 */
package de.solnotia.intercomlib.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.admin.Relay;

final class SingleChoiceDialogListener implements View.OnClickListener {

    final SettingsAdapter owner;
    final String firstChoice;
    final String secondChoice;
    final Context context;
    final Relay settings;
    final TextView valueView;

    SingleChoiceDialogListener(final SettingsAdapter owner, final String firstChoice, final String secondChoice,
        final Context context, final Relay settings, final TextView valueView) {

        this.owner = owner;
        this.firstChoice = firstChoice;
        this.secondChoice = secondChoice;
        this.context = context;
        this.settings = settings;
        this.valueView = valueView;

    }

    @Override
    public void onClick(View v) {

        // The order fixes the meaning of the index: 0 is the first choice (not open) and 1 the
        // second (open).
        final String[] values = {firstChoice, secondChoice};

        // Let the user pick one of the two choices
        AlertDialog.Builder builder = new AlertDialog.Builder(
            context);
        builder.setTitle(R.string.relayModeTitle);
        // No item listener is set, so nothing is stored until OK reads the checked position.
        builder.setSingleChoiceItems(values,
            settings.isOpen() ? 1 : 0, null);
        builder.setPositiveButton(R.string.ok,
            new ChoiceConfirmListener(this, values));
        builder.setNegativeButton(R.string.cancel,
            new DialogDismissListener(this));

        AlertDialog dialog = builder.create();

        // The list view exists only after create(), so the dividers are removed between create()
        // and show().
        dialog.getListView().setDividerHeight(0);
        dialog.show();

    }

}

/*
 * Opens a two-item single-choice dialog for a relay's toggle setting when its row is clicked. The
 * row that matches the relay's current toggle flag starts checked. OK goes to
 * LayoutChoiceConfirmListener, which also gets this listener's view and layouts. Cancel goes to
 * LayoutDialogDismissListener, which only closes the dialog.
 */
package de.solnotia.intercomlib.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.admin.Relay;

final class LayoutChoiceDialogListener implements View.OnClickListener {

    final SettingsAdapter owner;
    final String firstChoice;
    final String secondChoice;
    final Context context;
    final Relay settings;
    final TextView valueView;
    /**
     * Carried for the confirm listener, which passes both layouts to the adapter to hide or show.
     */
    final RelativeLayout rowLayout;
    final LinearLayout extraLayout;

    LayoutChoiceDialogListener(final SettingsAdapter owner, final String firstChoice, final String secondChoice,
        final Context context, final Relay settings, final TextView valueView,
        final RelativeLayout rowLayout, final LinearLayout extraLayout) {

        this.owner = owner;
        this.firstChoice = firstChoice;
        this.secondChoice = secondChoice;
        this.context = context;
        this.settings = settings;
        this.valueView = valueView;
        this.rowLayout = rowLayout;
        this.extraLayout = extraLayout;

    }

    @Override
    public void onClick(View v) {

        // The order fixes the meaning of the index: 0 is the first choice (toggle off) and 1 the
        // second (toggle on).
        final String[] values = {firstChoice, secondChoice};

        // Let the user pick one of the two choices
        AlertDialog.Builder builder = new AlertDialog.Builder(
            context);
        builder.setTitle(settings.getDefaultName() + ": " + context.getString(R.string.relayToggleTitle));
        // No item listener is set, so tapping a row only moves the check; nothing is stored until
        // OK reads the checked position.
        builder.setSingleChoiceItems(values,
            settings.isToggle() ? 1 : 0, null);
        builder.setPositiveButton(R.string.ok,
            new LayoutChoiceConfirmListener(this, values));
        builder.setNegativeButton(R.string.cancel,
            new LayoutDialogDismissListener(this));

        AlertDialog dialog = builder.create();

        // The list view exists only after create(), so the dividers between the two rows are
        // removed here, just before showing.
        dialog.getListView().setDividerHeight(0);
        dialog.show();

    }

}

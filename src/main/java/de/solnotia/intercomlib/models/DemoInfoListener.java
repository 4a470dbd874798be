package de.solnotia.intercomlib.models;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.ItemListAdapter;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.status.ConfigItem;

import java.util.HashMap;

/**
 * Sets up the associated button action on the main DemoChoiceDialog.
 */
final class DemoInfoListener implements View.OnClickListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final DemoChoiceDialog dialog;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new DemoInfoListener object.
     *
     * @param  demoChoiceDialog  The dialog to control
     */
    DemoInfoListener(final DemoChoiceDialog demoChoiceDialog) {
        dialog = demoChoiceDialog;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Builds and displays the demo info dialog before dismissing the current dialog.
     * Sets also up the action of the first button.
     *
     * @param  view  view that has been clicked
     */
    @Override
    public final void onClick(final View view) {
        // The flavor-specific app name is substituted into the info message format string.
        final int resId = GeneralUtils.getFlavorStringRes();
        final String isAppName = dialog.context.getResources().getString(resId);
        final String title = dialog.context.getResources().getString(R.string.demoInfoChoice);
        int resource = R.string.demoInfoMessage;
        String message = dialog.context.getResources().getString(resource, isAppName);
        // The whole message is passed as a single value, so it renders as one list row.
        final ConfigItem choice = DemoChoiceDialog.createChoices(title, new String[]{message});

        final TextView tv = dialog.createMessageView(choice);
        final HashMap ids = DemoChoiceDialog.createViewIds();

        // The prompt cannot be cancelled with back, so the positive button is the only exit. Its
        // listener receives the choice dialog, not this prompt.
        final AlertDialog.Builder builder = new AlertDialog.Builder(dialog.context)
                        .setCancelable(false)
                        .setPositiveButton(R.string.demoInfoConfirm, new ActivateClickListener(dialog));

        final LayoutInflater inflater =
                (LayoutInflater)
                dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialogList, null);

        // This adapter is built without listeners, unlike the one in DemoChoiceDialog.
        final ItemListAdapter adapter = new ItemListAdapter(dialog.context, ids, choice);
        final ListView list = (ListView) dialogView.findViewById(R.id.dialogListView);
        list.setAdapter(adapter);

        builder.setCustomTitle(tv).setView(dialogView);
        final AlertDialog prompt = builder.create();
        // The prompt is shown before the choice dialog closes. The controller's choiceShown flag
        // is not cleared on this path.
        prompt.show();
        dialog.dismiss();
    }
}

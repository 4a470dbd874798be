package de.solnotia.intercomlib.models;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.ItemListAdapter;
import de.solnotia.intercomlib.models.status.ConfigItem;

import java.util.HashMap;

/**
 * Custom dialog created to let the user decide between starting the demo session
 * or getting information about it.
 *
 * Also leads to an info dialog if the user wants to learn about the demo.
 */
final class DemoChoiceDialog extends AlertDialog {
    //~ Instance fields ----------------------------------------------------------------------------

    final DemoController owner;
    /**
     * Also read by DemoInfoListener to build the info prompt.
     */
    Context context;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new DemoChoiceDialog object.
     *
     * @param  demoController  The controlling class
     * @param  ctx             Context to be used
     */
    protected DemoChoiceDialog(final DemoController demoController, final Context ctx) {
        super(ctx);
        owner = demoController;
        context = ctx;
        final String title = ctx.getResources().getString(R.string.demoChoiceTitle);
        final String mainButton = ctx.getResources().getString(R.string.demoStartChoice);
        final String infoButton = ctx.getResources().getString(R.string.demoInfoChoice);
        final String[] choices = {mainButton, infoButton};
        final ConfigItem item = createChoices(title, choices);
        final TextView tv = createMessageView(item);
        final HashMap ids = createViewIds();

        final HashMap listeners = new HashMap();
        // The keys are the same resource strings used as the choice labels. If both labels resolve
        // to the same text, the second put replaces the first listener.
        listeners.put(context.getResources().getString(R.string.demoStartChoice), new DemoStartListener(this));
        listeners.put(context.getResources().getString(R.string.demoInfoChoice), new DemoInfoListener(this));
        // Back-press cannot close the dialog, so the user has to pick one of the two choices.
        setCancelable(false);

        final LayoutInflater inflater =
                (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is fine here, because setView attaches the inflated view to the dialog.
        final View dialogView = inflater.inflate(R.layout.dialogList, null);

        final ItemListAdapter adapter = new ItemListAdapter(ctx, ids, listeners, item);
        final ListView list = (ListView) dialogView.findViewById(R.id.dialogListView);
        list.setAdapter(adapter);

        setCustomTitle(tv);
        setView(dialogView);
    } // end constructor DemoChoiceDialog()

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Creates a message view of the specified item.
     *
     * @param   item  item to be displayed
     *
     * @return  the text view
     */
    final TextView createMessageView(final ConfigItem item) {
        final TextView textView = new TextView(context);
        textView.setText(item.getKey());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(51, 181, 229));
        // Padding is in pixels. setTextSize(float) is in scaled pixels, so 20 means 20sp.
        textView.setPadding(10, 10, 10, 10);
        textView.setTextSize(20);

        return textView;
    }

    /**
     * Static convenience method to return a generic config item to be used as view source.
     *
     * @param   title    title message
     * @param   choices  labels for the buttons
     *
     * @return  generic config item
     */
    static ConfigItem createChoices(final String title, final String[] choices) {
        // The title is stored as the key, and createMessageView reads it back from there. The
        // choices become the values.
        final ConfigItem item = new ConfigItem();
        item.setKey(title);
        item.setValues(choices);

        return item;
    }

    /**
     * Static convenience method to return a generic HashMap with the resource id values
     * to be used during dialog creation.
     *
     * @return  generic HashMap
     */
    static HashMap createViewIds() {
        // These keys are the lookup names handed to ItemListAdapter. Renaming one here changes
        // what the adapter receives.
        final HashMap ids = new HashMap();
        ids.put("loId", R.layout.dialogListItem);
        ids.put("tvId", R.id.itemText);

        return ids;
    }
}

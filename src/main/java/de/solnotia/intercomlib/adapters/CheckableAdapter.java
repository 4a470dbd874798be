/*
 * Binds CheckableItem objects to rows that each hold a text label and a checkbox. For each row,
 * getView reuses or inflates the view and fills in the item's name and checked flag. It then puts
 * a CheckBoxToggleListener on the whole row and a CheckChangeListener on the box, and the latter
 * reports changes to the OnItemCheckedListener given at construction.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

import java.util.List;

public final class CheckableAdapter extends ArrayAdapter {

    /**
     * Package-visible so that CheckChangeListener can reach it when a box changes.
     */
    OnItemCheckedListener listener;
    private Context context;
    private int layoutResource;
    private List items;

    public CheckableAdapter(final OnItemCheckedListener listener, final Context context,
                            final int layout, final List items) {
        super(context, layout, items);
        this.listener = listener;
        this.context = context;
        this.layoutResource = layout;
        this.items = items;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // Assign the appropriate view from the layout
        View v = null;

        final TextView text;
        final CheckBox checkBox;

        v = convertView;

        if(v == null) {
            LayoutInflater vi;
            // Inflation goes through the context cast to Activity, so the adapter must be built
            // with an Activity context.
            vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutResource, parent, false);
        }

        text = (TextView) v.findViewById(R.id.checkItemText);
        checkBox = (CheckBox) v.findViewById(R.id.checkItemBox);

        // fill data
        final CheckableItem item = (CheckableItem) items.get(position);
        text.setText(item.getName());
        // The previous listener is removed before the state is set. Otherwise rebinding a recycled
        // row would report a change for the old item's position; the listener is attached again
        // afterwards.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());

        v.setOnClickListener(new CheckBoxToggleListener(this, checkBox));

        // set listener for check state changes
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position, item));

        return v;
    }
}

/*
 * Shows IdentifiedItem entries as text rows, passing each item's id as the style argument of
 * setTypeface and its name as the text.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.R;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class StyledListAdapter extends ArrayAdapter {

    private final Context context;

    public StyledListAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        this.context = context;
    }

    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final IdentifiedItem item = (IdentifiedItem) this.getItem(position);

        View v = convertView;
        if (convertView == null) {
            v = ((Activity) this.context).getLayoutInflater().inflate(R.layout.item_styled_list, parent, false);
        }

        final TextView listItem = (TextView) v.findViewById(R.id.styled_list_text);
        // A null item leaves the row's text and style unchanged, which for a recycled view means
        // the previous row's content stays.
        if (item != null) {
            listItem.setTypeface(null, item.getId());
            listItem.setText(item.getName());
        }

        return v;
    }

}

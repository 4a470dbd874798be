/*
 * Renders each ListItem of the WiFi settings fragment as an option row with a title, a check mark
 * when the item is selected, and a signal icon that the fragment picks from the item's type. The
 * list passed in is kept both by the base ArrayAdapter and in items, and getView reads rows from
 * items by position.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

import java.util.List;

final class ItemListAdapter extends ArrayAdapter {
    private List items;
    private LayoutInflater inflater;

    final WifiSettingsFragment fragment;

    public ItemListAdapter(WifiSettingsFragment hostFragment, Context context,int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        fragment = hostFragment;
        items = objects;
        // The inflater comes from the fragment's context, not from the context argument.
        inflater = (LayoutInflater)fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated, so the layout's root must
        // be a RelativeLayout for the cast below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.option_list_item, null);
        }
        RelativeLayout row = (RelativeLayout) convertView;

        TextView title = (TextView)row.findViewById(R.id.option_title);
        ImageView check = (ImageView)row.findViewById(R.id.option_check);
        ImageView arrow = (ImageView)row.findViewById(R.id.option_arrow);
        title.setText(((ListItem) items.get(pos)).getTitle());
        // Zero stands for no check drawable.
        int checkResourceID = 0;

        if (((ListItem) items.get(pos)).isSelected()) {
            checkResourceID = R.drawable.ic_selected;
        }

        if (checkResourceID != 0) {
            check.setImageDrawable(ResourcesCompat.getDrawable(fragment.getResources(), checkResourceID, null));
        } else {
            // Clearing the image matters for recycled rows, which would otherwise keep the check
            // mark of the item last shown in them.
            check.setImageDrawable(null);
        }

        arrow.setImageDrawable(
                ResourcesCompat.getDrawable(
                        fragment.getResources(),
                        WifiSettingsFragment.getSignalIcon(fragment, ((ListItem) items.get(pos)).getType()),
                        null)
        );

        return row;
    }
}

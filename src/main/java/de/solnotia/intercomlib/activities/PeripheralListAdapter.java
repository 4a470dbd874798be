/*
 * ArrayAdapter that renders Intercom items for the list fragment, using a full or a compact row
 * layout depending on the fragment's compact flag. It reuses convertView when given, colours the
 * selected row, and fills each row with the intercom's icon, local name and the relative time of
 * its last ring.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

public final class PeripheralListAdapter extends ArrayAdapter {

    /**
     * Read on every getView for compact mode, selected position and padding.
     */
    final IntercomListFragment activity;

    public PeripheralListAdapter(IntercomListFragment frag, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.activity = frag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items must be Intercom instances, otherwise the cast throws ClassCastException.
        final Intercom item = (Intercom) getItem(position);

        // Layout lookup
        if (convertView == null) {
            if (!activity.compact) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.intercom_list_item, parent, false);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.intercom_list_item_compact, parent, false);
            }
        }

        if (position == activity.selectedPosition) {
            final int alternateBg = Color.rgb(244, 245, 243);
            // The light highlight is used only for a full-size row on the primary brand; compact
            // rows and other brands get the grey one.
            int backgroundColor = IntercomUtils.isPrimaryBrandNow() && !activity.compact ? alternateBg : Color.rgb(230, 230, 230);
            convertView.setBackgroundColor(backgroundColor);
        } else {
            // Full-size rows are reset to white so a recycled view does not keep an old highlight.
            if (!activity.compact) {
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
        }

        // Lookup views for data population
        if (!activity.compact) {
            final LinearLayout left = (LinearLayout) convertView.findViewById(R.id.item_content);
            // On the primary brand the left padding comes from the fragment's lastVisibleCount;
            // otherwise it is a fixed 30 px. The null check covers layouts without item_content.
            if (left != null) left.setPadding(IntercomUtils.isPrimaryBrandNow() ? activity.lastVisibleCount : 30, 0, 0, 0);
            TextView tvTimestamp = (TextView) convertView.findViewById(R.id.item_time);
            TextView tvName = (TextView) convertView.findViewById(R.id.item_name);
            ImageView tvPicture = (ImageView) convertView.findViewById(R.id.item_icon);

            // Text showing how long ago the intercom last rang, relative to now.
            tvTimestamp.setText(GeneralUtils.formatRelativeTime(getContext(), item.getLastRing()));
            tvPicture.setImageDrawable(item.getIcon());
            tvName.setText(item.getLocalName());

        } else {
            final ImageView ivIcon = (ImageView) convertView.findViewById(R.id.compact_icon);
            final TextView tvName = (TextView) convertView.findViewById(R.id.compact_name);
            final TextView tvTime = (TextView) convertView.findViewById(R.id.compact_time);

            ivIcon.setImageDrawable(item.getIcon());
            tvName.setText(item.getLocalName());
            tvTime.setText(GeneralUtils.formatRelativeTime(getContext(), item.getLastRing()));
        }


        // Return the completed view to render on screen
        return convertView;
    }

}

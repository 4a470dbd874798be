/*
 * Displays LabeledItem rows in one of two layouts: a compact one with name and status, or a full
 * one that adds a description and an icon. It also supplies a SearchFilter for narrowing the list.
 * Count, items and views all read the adapter's own items field. The filter swaps that field while
 * keeping the unfiltered list in filteredItems.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.DeviceItem;

import java.util.List;

public final class SearchableAdapter extends ArrayAdapter {

    private boolean compactMode;

    List filteredItems;
    List items;

    protected int layoutResource;

    public SearchableAdapter(final Context context, final int layout, final List items) {
        super(context, layout, items);
        this.layoutResource = layout;
        this.compactMode = false;
        this.items = items;
    }

    /**
     * This form always selects compact mode, whatever boolean is passed.
     */
    public SearchableAdapter(final Context context, final int layout, final List items,
                             final boolean full) {
        super(context, layout, items);
        this.layoutResource = layout;
        this.compactMode = true;
        this.items = items;
    }

    public LabeledItem getItemAt(final int position) {
        return (LabeledItem) items.get(position);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Filter getFilter() {
        // A new SearchFilter is created on each call. The saved full list lives in the adapter's
        // filteredItems, so it is shared by every filter created here.
        return new SearchFilter(this);
    }

    @Override
    public Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // Assign the appropriate view from the layout
        View v;

        TextView nameText, statusText, desc;
        ImageView icon;

        final Context context = getContext();
        final LabeledItem item = (LabeledItem) items.get(position);

        v = convertView;

        // DeviceItem rows never reuse convertView; a new view is inflated for them every time.
        if(v == null || (item instanceof DeviceItem)) {
            final LayoutInflater vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutResource, parent, false);
        }

        nameText = desc = statusText = null;

        icon = null;

        // The compact layout has no description or icon views, so desc and icon stay null there.
        // This is why the full-layout block below is guarded by !compactMode.
        if(compactMode) {
            nameText = (TextView) v.findViewById(R.id.compactItemName);
            statusText = (TextView) v.findViewById(R.id.compactItemStatus);

        }else {
            nameText = (TextView) v.findViewById(R.id.searchItemName);
            desc = (TextView) v.findViewById(R.id.searchItemDescription);
            statusText = (TextView) v.findViewById(R.id.searchItemStatus);
            icon = (ImageView) v.findViewById(R.id.searchItemIcon);
        }

        // fill data
        nameText.setText(item.getTitle());

        if (!compactMode) {

            // With no description, the name is centred and aligned left and the description view
            // is hidden. -1 is RelativeLayout.TRUE, which turns each rule on.
            if(item.getDescription() == null) {
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                nameText.setLayoutParams(lp);

                desc.setVisibility(View.GONE);
            }else {
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
                // 0 turns the rules off again for a recycled row that had no description.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                nameText.setLayoutParams(lp);

                desc.setVisibility(View.VISIBLE);
                desc.setText(item.getDescription());
            }

            // The icon is hidden in every full-layout row.
            icon.setVisibility(View.GONE);
        }

        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // status.
        if(item.getStatus() == null) {
            statusText.setVisibility(View.GONE);
        }else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(item.getStatus());
        }

        return v;
    }

}

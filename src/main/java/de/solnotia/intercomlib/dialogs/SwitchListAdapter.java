/*
 * Binds ListItem rows for ListSelectDialog onto ContactViewHolder views: an icon, a title and a
 * switch in the action area. Each bind creates a new Switch with its own SwitchCheckListener and
 * clears the action layout first. A reused row therefore never keeps the previous item's switch.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import java.util.ArrayList;

import de.solnotia.intercomlib.adapters.ContactViewHolder;
import de.solnotia.intercomlib.adapters.ViewBindingArrayAdapter;

final class SwitchListAdapter extends ViewBindingArrayAdapter {

    final ListSelectDialog dialog;

    public SwitchListAdapter(ListSelectDialog dialog, Context context, ArrayList objects) {
        super(context, objects);
        this.dialog = dialog;
    }

    @Override
    protected void bindView(Object object, ContactViewHolder holder) {
        ListItem item = ListItem.class.cast(object);

        if (item.getIconResId() != null) {
            holder.getImage().setVisibility(View.VISIBLE);
            holder.getImage().setImageResource(item.getIconResId());
        } else {
            holder.getImage().setVisibility(View.GONE);

        }

        holder.getTitle().setText(item.getName());

        Switch swt = new Switch(holder.getContext());
        // The checked state is set before the listener is attached, so setting the initial state
        // does not write back into the item.
        swt.setChecked(item.getChecked());
        swt.setOnCheckedChangeListener(new SwitchCheckListener(this, item));

        holder.getActionLayout().setVisibility(View.VISIBLE);
        holder.getActionLayout().removeAllViews();
        holder.getActionLayout().addView(swt);
    }
}

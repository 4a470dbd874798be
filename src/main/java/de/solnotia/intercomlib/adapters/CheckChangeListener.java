/*
 * Forwards a checkbox's state change to the adapter's OnItemCheckedListener, together with the row
 * position and item captured when CheckableAdapter bound that row.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.CompoundButton;

// listener that notifies the enclosing views of checkbox value changes
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final CheckableAdapter adapter;
    final int position;
    final CheckableItem item;


    CheckChangeListener(CheckableAdapter adapter, int position, CheckableItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        // The adapter's listener is read when the event fires, so it must be non-null whenever a
        // box can change. The item's own checked flag is not updated here.
        adapter.listener.onItemChecked(position, isChecked, item);
    }
}

/*
 * Handles a click on a MultiSelectAdapter row. In single-select mode it makes that row the
 * selection; in multi-select mode it flips the row's check. It then passes the row's item to the
 * adapter's callback, if one is set, and redraws the list.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;
import android.widget.CheckBox;

// listener for reacting on a selection click
final class SelectionClickListener implements View.OnClickListener {
    final MultiSelectAdapter adapter;
    final CheckBox checkBox;
    final int position;


    SelectionClickListener(MultiSelectAdapter adapter, CheckBox checkBox, int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    public final void onClick(final View v) {

        if(adapter.singleSelect) {
            // Clicking the selected row keeps it selected. The redraw unchecks every other row,
            // because getView compares each position with selectedPosition.
            checkBox.setChecked(true);
            adapter.selectedPosition = position;
        }else {
            final boolean checked = !checkBox.isChecked();
            checkBox.setChecked(checked);
            adapter.checkedStates.put(position, checked);
        }

        if(adapter.listener != null) {
            adapter.listener.onResult(adapter.items.get(position));
        }

        adapter.notifyDataSetChanged();
    }
}

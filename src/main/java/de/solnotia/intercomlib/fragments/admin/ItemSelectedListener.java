/*
 * Switches the schedule editor to the action chosen in the item spinner: it stores that item,
 * commits the previous edit, begins a new one by the item's event and param, and redraws the slot
 * grid and the toggle icon.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.library.app.ActionListener;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ScheduleFragment fragment;

    ItemSelectedListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // the spinner's initial selection is ignored
        if (fragment.itemSelectionReady) {
            ActionListener item =
                (ActionListener)fragment.itemSpinner.getAdapter().getItem(position);
            // groupId takes the item's event, the same one beginEdit below uses.
            fragment.groupId = item.getEvent();
            fragment.selectedItem = item;
            // The order matters: commitEdit still acts on the previous item's edit, which
            // beginEdit then replaces.
            fragment.schedule2.commitEdit();
            fragment.schedule2.beginEdit(fragment.selectedItem.getEvent(), fragment.selectedItem.getParam());
            fragment.rebuildSlots();
            fragment.slotsAdapter.notifyDataSetChanged();
            fragment.updateToggleIcon();
        }

        fragment.itemSelectionReady = true;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

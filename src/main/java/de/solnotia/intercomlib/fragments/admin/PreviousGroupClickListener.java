/*
 * Moves the selection to the previous action in the fragment's items list, wrapping from the first
 * to the last, then commits the current edit, begins one for the new action and updates the grid,
 * the arrow buttons, the toggle icon and the item spinner.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.library.app.ActionListener;

final class PreviousGroupClickListener implements View.OnClickListener {
    final ScheduleFragment fragment;

    PreviousGroupClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Example with three items: from index 0, idx becomes -1 and wraps to 2; an item missing
        // from the list gives -2, which also wraps to the last index.
        int idx = PreviousGroupClickListener.this.fragment.items.indexOf(PreviousGroupClickListener.this.fragment.selectedItem) - 1;
        if (idx < 0) {
            idx = PreviousGroupClickListener.this.fragment.items.size() - 1;
        }

        ActionListener itm = (ActionListener)PreviousGroupClickListener.this.fragment.items.get(idx);
        PreviousGroupClickListener.this.fragment.selectedItem = itm;
        PreviousGroupClickListener.this.fragment.schedule2.commitEdit();
        PreviousGroupClickListener.this.fragment.schedule2.beginEdit(itm.getEvent(), itm.getParam());
        PreviousGroupClickListener.this.fragment.slotsAdapter.notifyDataSetChanged();
        PreviousGroupClickListener.this.fragment.updateNavigationButtons();
        PreviousGroupClickListener.this.fragment.updateToggleIcon();
        PreviousGroupClickListener.this.fragment.itemSpinner.setSelection(idx);
    }
}

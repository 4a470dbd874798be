/*
 * Moves the selection to the next action in the fragment's items list, wrapping from the last to
 * the first, then commits the current edit, begins one for the new action and updates the grid,
 * the arrow buttons, the toggle icon and the item spinner.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

import de.solnotia.intercomlib.library.app.ActionListener;

final class NextGroupClickListener implements View.OnClickListener {
    final ScheduleFragment fragment;

    NextGroupClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Example with three items: from index 2, idx becomes 3 and wraps to 0; if selectedItem is
        // not in the list, indexOf gives -1 and idx starts at 0.
        int idx = NextGroupClickListener.this.fragment.items.indexOf(NextGroupClickListener.this.fragment.selectedItem) + 1;
        if (idx >= NextGroupClickListener.this.fragment.items.size()) {
            idx = 0;
        }

        ActionListener itm = (ActionListener)NextGroupClickListener.this.fragment.items.get(idx);
        NextGroupClickListener.this.fragment.selectedItem = itm;
        NextGroupClickListener.this.fragment.schedule2.commitEdit();
        NextGroupClickListener.this.fragment.schedule2.beginEdit(itm.getEvent(), itm.getParam());
        NextGroupClickListener.this.fragment.slotsAdapter.notifyDataSetChanged();
        NextGroupClickListener.this.fragment.updateNavigationButtons();
        NextGroupClickListener.this.fragment.updateToggleIcon();
        NextGroupClickListener.this.fragment.itemSpinner.setSelection(idx);
    }
}

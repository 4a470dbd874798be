/*
 * Handles a new choice in ScheduleFragment's group spinner. It stores the edit of the current
 * item, switches to the first action of the chosen group, refreshes the slots, both spinners, the
 * toggle icon and the arrow buttons, and shows a dialog when the group named "sip" is chosen while
 * the activity's settings report not enabled.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.ActionListener;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

final class GroupSelectedListener implements AdapterView.OnItemSelectedListener {
    final ScheduleFragment fragment;

    GroupSelectedListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // the spinner's initial selection is ignored
        if (fragment.groupSelectionReady) {
            // commitEdit must come first so the outgoing item's edit is stored before beginEdit
            // switches to the new one.
            fragment.schedule2.commitEdit();
            fragment.selectedGroup = (TimetableActionGroup) fragment.groupSpinner.getAdapter().getItem(position);
            // rebuildItems refills the same list object that the item spinner's adapter holds,
            // which is why notifyDataSetChanged below is enough; the chosen group needs at least
            // one action for get(0).
            fragment.rebuildItems();
            fragment.selectedItem = (ActionListener) fragment.items.get(0);
            fragment.schedule2.beginEdit(fragment.selectedItem.getEvent(), fragment.selectedItem.getParam());
            fragment.rebuildSlots();
            ((ArrayAdapter) fragment.itemSpinner.getAdapter()).notifyDataSetChanged();
            fragment.itemSpinner.setSelection(0);
            fragment.slotsAdapter.notifyDataSetChanged();
            fragment.updateToggleIcon();
            fragment.updateNavigationButtons();
            // With null settings no dialog is shown.
            if (("sip".equals(fragment.selectedGroup.getName()) && fragment.mainActivity.getSettings() != null && !fragment.mainActivity.getSettings().isEnabled())) {
                AlertDialog dialog = (new AlertDialog.Builder(fragment.getActivity())).setPositiveButton(R.string.ok, null).create();
                String str = ResourceStrings.getResourceString(R.string.sipWarning);
                dialog.setMessage(str);
                dialog.show();
            }

        }
        fragment.groupSelectionReady = true;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

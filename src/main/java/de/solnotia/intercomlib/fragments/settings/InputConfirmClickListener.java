/*
 * Collects the intercoms whose rows are checked, closes the screen through the activity's back
 * action, and reports the selection only if a callback is set.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import de.solnotia.intercomlib.models.Intercom;

/**
 * Confirm button of InputDialogFragment: closes the screen, then hands over the checked intercoms.
 */
final class InputConfirmClickListener implements View.OnClickListener {
    final InputDialogFragment fragment;

    InputConfirmClickListener(InputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        List<Intercom> selected = new ArrayList<Intercom>();
        // A position indexes both the list rows and fragment.devices because the adapter was built
        // from devices in the same order; positions never checked read as false.
        SparseBooleanArray checked = fragment.listView.getCheckedItemPositions();
        for (int i = 0; i < fragment.devices.size(); i++) {
            if (checked.get(i)) {
                selected.add(fragment.devices.get(i));
            }
        }
        // The screen is closed before the callback, so the callback runs after this screen is
        // gone.
        fragment.getActivity().onBackPressed();
        if (fragment.callback != null) {
            fragment.callback.onDevicesSelected(selected);
        }
    }
}

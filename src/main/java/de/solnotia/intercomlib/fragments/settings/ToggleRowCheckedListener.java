/*
 * Passes every switch change, from a press or from code, to the row's applyChecked, which stores
 * the state, updates the dimming and informs the host.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.widget.CompoundButton;

final class ToggleRowCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ToggleRowFragment row;

    ToggleRowCheckedListener(ToggleRowFragment toggleRowFragment) {
        row = toggleRowFragment;
    }

    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        row.applyChecked(isChecked);
    }
}

/*
 * Listens to a compound button for one relay. When the button's checked state changes, it writes a
 * door opener sound value into that relay's settings object, which is shared with the adapter that
 * created the listener.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.CompoundButton;

import de.solnotia.intercomlib.models.admin.Relay;

final class CheckedChangeListener implements
    CompoundButton.OnCheckedChangeListener {

    /**
     * Kept so the listener stays tied to the adapter that built the row.
     */
    final SettingsAdapter owner;
    final Relay settings;

    CheckedChangeListener(final SettingsAdapter owner, final Relay settings) {

        this.owner = owner;
        this.settings = settings;

    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
        final boolean isChecked) {

        settings.setDoorOpenerSound(isChecked ? "" : "");
    }

}

/*
 * Writes a row switch's new state into its ListItem, so the list ListSelectDialog hands back on
 * confirm carries the current switch states.
 */
package de.solnotia.intercomlib.dialogs;

import android.widget.CompoundButton;

final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SwitchListAdapter adapter;
    private ListItem item;

    public SwitchCheckListener(SwitchListAdapter adapter, ListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.setChecked(isChecked);
    }
}

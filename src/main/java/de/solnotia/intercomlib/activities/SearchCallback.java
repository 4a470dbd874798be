/*
 * Editable-list hook that forwards changed items to the SIP settings fragment and accepts any
 * entry of length one or more.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.EditableListCallback;

import java.util.List;

final class SearchCallback implements EditableListCallback {
    final DeviceConfigFragment owner;

    SearchCallback(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onItemsChanged(List items) {
        owner.sipSettingsFragment.updateItems(items);
    }

    @Override
    public final boolean isValid(String item) {
        // Empty strings are rejected; a null item would throw here.
        return item.length() > 0;
    }
}

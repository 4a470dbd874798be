/*
 * Routes admin fragment events back into DeviceConfigFragment: an updated AdminSettings replaces
 * owner.cloudAccount, and a changed selection opens the list editor with that list.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.AdminCallback;
import de.solnotia.intercomlib.models.admin.AdminSettings;

import java.util.List;

final class AdminListCallback implements AdminCallback {
    final DeviceConfigFragment owner;

    AdminListCallback(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onUserUpdated(AdminSettings settings) {
        owner.cloudAccount = settings;
    }

    @Override
    public final void onSelectionChanged(List list) {
        owner.showListEditor(list);
    }
}

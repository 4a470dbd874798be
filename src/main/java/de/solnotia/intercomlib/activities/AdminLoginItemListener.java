package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.adapters.ItemActionListener;
import de.solnotia.intercomlib.models.RecordingItem;

final class AdminLoginItemListener implements ItemActionListener {
    final AdminLoginFragment owner;

    AdminLoginItemListener(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void onItemDelete(int i) {
        // A tap on a saved login fills in its credentials. The index must be valid in adminLogins.
        // Date and label are passed as the two credential values.
        RecordingItem recordingItem = (RecordingItem) this.owner.adminLogins.get(i);
        this.owner.setCredentials(recordingItem.getDate(), recordingItem.getLabel(), true);
    }

    @Override
    public final void onItemSelect(int i) {
        // A swipe removes the saved login; deletion is passed to the owner by index.
        this.owner.removeLogin(i);
    }
}

package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.fragments.admin.FragmentCallback;

final class RelayCallbackListener implements FragmentCallback {

    final RelayClickListener parent;

    RelayCallbackListener(final RelayClickListener parent) {

        this.parent = parent;

    }

    @Override
    public void onDone() {

        this.parent.owner.setEditing(true);

        // Refresh through the controller or the activity
        boolean hidden = this.parent.owner.hideDetails;
        if (hidden) {

            this.parent.owner.notifyDataSetChanged();

        } else {

            this.parent.owner.activity.onDataChanged();

        }

        // The edited rule goes to the device (deploy, then keep it as saved)
        this.parent.owner.settings.saveAll();

    }

}

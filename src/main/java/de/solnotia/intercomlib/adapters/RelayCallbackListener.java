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
        // The relay's rule, edited on the weekly grid, goes to the device
        this.parent.owner.settings.saveAll();

        // Refresh through the activity, unless the details are hidden, then the rows
        boolean hidden = this.parent.owner.hideDetails;
        if (!hidden) {

            this.parent.owner.activity.onDataChanged();

        }

        this.parent.owner.notifyDataSetChanged();

    }

}

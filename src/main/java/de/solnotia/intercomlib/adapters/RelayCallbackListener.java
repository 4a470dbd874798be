package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.fragments.admin.FragmentCallback;

final class RelayCallbackListener implements FragmentCallback {

    final RelayClickListener parent;

    RelayCallbackListener(final RelayClickListener parent) {

        this.parent = parent;

    }

    @Override
    public void onComplete() {

        this.parent.owner.setEditing(true);

        // Refresh through the controller or the activity
        boolean hidden = this.parent.owner.hideDetails;
        if (hidden) {

            this.parent.owner.settings
                .getController()
                .refresh(this.parent.owner.settings.getId(),
                    this.parent.owner.settings.getName());

        } else {

            this.parent.owner.activity
                .refresh(this.parent.owner.settings.getId(),
                    this.parent.owner.settings.getName());

        }

        this.parent.owner.settings.notifyChanged();

    }

}

/*
 * Marks the intercom edit fragment, reached through the relay click listener that created this
 * callback, as having unsaved changes whenever the relay list reports a user change.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.settings.UserChangeListener;

final class DialogCallback implements UserChangeListener {

    final OpenRelayFragmentClickListener parent;

    DialogCallback(OpenRelayFragmentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onUserChanged() {
        parent.fragment.setConfirmOnLeave(true);
    }
}

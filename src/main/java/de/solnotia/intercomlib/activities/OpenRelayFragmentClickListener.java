/*
 * Click handler that opens the relay list for the edited intercom, or calls
 * IntercomEditFragment.access$11500 instead and stops when demo mode is active.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.settings.RelayListFragment;
import de.solnotia.intercomlib.models.DemoController;

final class OpenRelayFragmentClickListener implements View.OnClickListener {

    final IntercomEditFragment fragment;

    OpenRelayFragmentClickListener(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (DemoController.getInstance().isDemoActive()) {
            IntercomEditFragment.access$11500(fragment);
            return;
        }
        final RelayListFragment relayListFragment = new RelayListFragment();
        relayListFragment.setRelays(fragment.intercom);
        // The DialogCallback lets the relay list flag unsaved changes on the edit fragment by way
        // of this listener.
        relayListFragment.setListener(new DialogCallback(this));
        fragment.pushFragment(relayListFragment);
    }
}

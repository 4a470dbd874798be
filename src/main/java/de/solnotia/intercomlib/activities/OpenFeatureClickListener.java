/*
 * Click handler that opens the smart lock list for the edited intercom unless demo mode is active.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.SmartlockListFragment;
import de.solnotia.intercomlib.models.DemoController;

final class OpenFeatureClickListener implements View.OnClickListener {

    final IntercomEditFragment fragment;

    OpenFeatureClickListener(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (DemoController.getInstance().isDemoActive()) {
            // In demo mode only IntercomEditFragment.access$11500 runs and no list is opened.
            IntercomEditFragment.access$11500(fragment);
            return;
        }
        final SmartlockListFragment smartlockListFragment = new SmartlockListFragment();
        // The list gets the fragment's statusFormatter as its store and the edit fragment as its
        // host.
        smartlockListFragment.setStore(fragment.statusFormatter);
        smartlockListFragment.setHost(fragment);
        fragment.pushFragment(smartlockListFragment);
    }
}

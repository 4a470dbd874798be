/*
 * Called back by the SmartlockManager on completion, it refreshes the list and marks the host to
 * confirm on leave; both are null-checked because either may not exist yet.
 */
package de.solnotia.intercomlib.fragments;

import de.solnotia.intercomlib.library.app.CompletionCallback;

final class SmartlockChangeListener implements CompletionCallback {
    final SmartlockListFragment owner;

    SmartlockChangeListener(SmartlockListFragment smartlockListFragment) {
        owner = smartlockListFragment;
    }

    @Override
    public final void onComplete() {
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
        if (owner.host != null) {
            owner.host.setConfirmOnLeave(true);
        }
    }
}

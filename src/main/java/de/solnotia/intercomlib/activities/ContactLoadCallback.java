/*
 * Completion callback used after an intercom has loaded: it starts loading that intercom's
 * smartlocks with the given SmartlockManager and then persists every intercom in IntercomRegistry.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.app.CompletionCallback;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;

final class ContactLoadCallback implements CompletionCallback {
    final IntercomLiveFragment owner;
    final Intercom contact;
    final SmartlockManager callback;

    ContactLoadCallback(IntercomLiveFragment frag, Intercom contactItem, SmartlockManager inputCallback) {
        this.owner = frag;
        this.contact = contactItem;
        this.callback = inputCallback;
    }

    @Override
    public void onComplete() {
        // Load smartlocks
        contact.loadSmartlocks(callback);
        // persist
        IntercomRegistry.getInstance().persistIntercoms(owner.context);
    }
}

/*
 * Enables the snapshot button unless the contact is of type three; a null contact or a SIP contact
 * leaves the button as it is.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.models.Intercom;

final class ContactCheckTask implements Runnable {
    final IntercomLiveFragment owner;
    final Intercom contact;

    ContactCheckTask(IntercomLiveFragment frag, Intercom contactItem) {
        this.owner = frag;
        this.contact = contactItem;
    }

    @Override
    public void run() {
        if (contact != null && !contact.isSip()) IntercomLiveFragment.setButtonEnabled(owner.snapshotButton, !contact.isTypeThree());
    }
}

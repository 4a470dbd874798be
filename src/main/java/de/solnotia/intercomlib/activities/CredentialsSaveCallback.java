/*
 * Completion hook built by PeripheralListener.onRegistered. On onDone it sets confirm-on-leave,
 * adds the schedule's input and input parameter as an HTTP parameter on the schedule's peripheral,
 * and then commits the rule.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.FragmentCallback;
import de.solnotia.intercomlib.library.app.ActionSchedule;

final class CredentialsSaveCallback implements FragmentCallback {
    final PeripheralListener owner;
    final ActionSchedule session;

    CredentialsSaveCallback(PeripheralListener listener, ActionSchedule schedule) {
        owner = listener;
        session = schedule;
    }

    @Override
    public final void onDone() {
        owner.owner.setConfirmOnLeave(true);
        session.getPeripheral().addHttpParam(session.getInput(), session.getInputParam());

        session.commitRule();
    }
}

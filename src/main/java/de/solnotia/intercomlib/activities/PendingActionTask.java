/*
 * Carries out an action requested through an intent for the active intercom: "pickup" targets the
 * snapshot button and "unlock" the talk button. When the intercom requires confirmation the button
 * is animated instead of acting at once.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import java.util.List;

import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Relay;

final class PendingActionTask implements Runnable {
    final IntercomLiveFragment owner;
    final Intent intent;

    PendingActionTask(IntercomLiveFragment frag, Intent intentValue) {
        this.owner = frag;
        this.intent = intentValue;
    }

    @Override
    public void run() {

        try {

            final Intercom intercom = owner.intercomStore.getActiveIntercom(true);
            final boolean allowConfirm = intercom.isConfirmAction();

            // Actions other than "pickup" and "unlock" do nothing except have their extras removed
            // below.
            if ("pickup".equals(intent.getStringExtra("action"))) {
                if (!allowConfirm) owner.updateSnapshotButton(false);
                else owner.animateRotation(owner.snapshotButton, owner.snapshotButton.getDrawable(), 137);
            } else if ("unlock".equals(intent.getStringExtra("action"))) {
                if (!allowConfirm) {
                    Relay r = null;
                    List<Relay> relays;
                    // Unlock uses the first relay if the intercom has any, otherwise a null relay
                    // with relay number 1.
                    if (intercom != null && (relays = intercom.getRelayElements()) != null && relays.size() > 0)
                        r = relays.get(0);
                    owner.openRelay(owner.talkButton, 1, null, r);
                } else owner.animateRotation(owner.talkButton, owner.talkButton.getDrawable(), 137);
            }

            // Removing the extras means running again with the same intent matches no action.
            intent.removeExtra("intercomUser");
            intent.removeExtra("action");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

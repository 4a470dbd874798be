/*
 * Posted to the UI thread by CamStarter for intercoms without video; it shows the audio-only
 * placeholder and enables the snapshot and call buttons.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;

final class ConnectedUiUpdater implements Runnable {
    final CamStarter starter;

    ConnectedUiUpdater(CamStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        starter.owner.setPendingRequest(R.drawable.audioOnlyPlaceholder);
        IntercomLiveFragment.setButtonEnabled(starter.owner.snapshotButton, true);
        IntercomLiveFragment.setButtonEnabled(starter.owner.callButton, true);
        // The door button is enabled only when isTypeThree is false and the LED mode is not -1.
        IntercomLiveFragment.setButtonEnabled(starter.owner.doorButton, !starter.camera.isTypeThree() && starter.camera.getLedMode() != -1);
    }
}

/*
 * Posted to the UI thread by CamStarter, only on brands other than the primary one, to run the
 * fragment's refreshControls.
 */
package de.solnotia.intercomlib.activities;

final class UiRefresher implements Runnable {
    final CamStarter starter;

    UiRefresher(CamStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        starter.owner.refreshControls();
    }
}

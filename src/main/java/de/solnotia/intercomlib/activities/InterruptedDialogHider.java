/*
 * Posted from CamStarter's finally block on every exit to dismiss the dialog DialogHelper shows.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.dialogs.DialogHelper;

final class InterruptedDialogHider implements Runnable {
    final CamStarter starter;

    InterruptedDialogHider(CamStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        DialogHelper.dismissDialog();
    }
}

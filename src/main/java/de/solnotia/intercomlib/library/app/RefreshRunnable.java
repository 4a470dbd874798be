/*
 * Runnable that SmartlockCodeObserver posts to the UI thread once the chosen lock is available; it
 * asks the main container activity to pop its back stack.
 */
package de.solnotia.intercomlib.library.app;

import de.solnotia.intercomlib.activities.MainContainerActivity;

final class RefreshRunnable implements Runnable {
    final SmartlockCodeObserver observer;

    RefreshRunnable(SmartlockCodeObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        ((MainContainerActivity)this.observer.manager.context).popBackStack((String)null, -1);
    }
}

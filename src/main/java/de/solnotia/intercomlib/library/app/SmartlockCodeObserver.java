/*
 * Observer registered on the lock-choice dialog model by SmartlockManager.onLocksReceived. It
 * stores the chosen lock id on the smartlock and, if that lock is then available and a context
 * exists, posts RefreshRunnable to the UI thread.
 */
package de.solnotia.intercomlib.library.app;

import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;

import java.util.Observable;
import java.util.Observer;

final class SmartlockCodeObserver implements Observer {
    final SmartlockManager manager;
    final ApiSmartlock smartlock;
    final String[] codes;

    SmartlockCodeObserver(SmartlockManager manager, ApiSmartlock smartlock, String[] codes) {
        this.manager = manager;
        this.smartlock = smartlock;
        this.codes = codes;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        // obj is the index of the chosen option; codes holds the map keys taken from the same map
        // as the options, so index 2 picks the third key.
        this.smartlock.setLockId(this.codes[((Integer)obj)]);
        if (this.manager.context != null && this.smartlock.isAvailable()) {
            ((MainContainerActivity)this.manager.context).runOnUiThread(new RefreshRunnable(this));
        }
    }
}

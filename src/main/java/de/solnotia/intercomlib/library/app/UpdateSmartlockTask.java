/*
 * Saves a key/value user config entry for an account to the server in the background, under the
 * given name and the smartlock's extra id. It shows no dialog and handles no result. key and value
 * are package fields that callers assign directly before execution.
 */
package de.solnotia.intercomlib.library.app;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;

final class UpdateSmartlockTask extends AsyncTask {

    private Intercom account;

    String key;

    private String name;

    private ApiSmartlock smartlock;

    private boolean updateLocation;

    String value;

    private UpdateSmartlockTask(final SmartlockManager owner) {
        super();
        this.owner = owner;
    }

    UpdateSmartlockTask(final SmartlockManager owner, final byte ignored) {
        this(owner);
    }

    final SmartlockManager owner;

    public final void setAccount(final Intercom account) {
        this.account = account;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setSmartlock(final ApiSmartlock smartlock) {
        this.smartlock = smartlock;
    }

    public final void setUpdateLocation(final boolean updateLocation) {
        this.updateLocation = updateLocation;
    }

    protected final Object doInBackground(final Object[] array) {
        // With updateLocation set, a new random extra id replaces the old one before saving, so
        // the new id is the one sent; this mutates the shared smartlock from the background
        // thread.
        if (updateLocation) {
            smartlock.setExtraId(GeneralUtils.randomId());
        }
        return ServerProxy.getInstance().saveUserConfig(account, name, key, value, smartlock.getExtraId(), owner.context);
    }

}

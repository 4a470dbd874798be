/*
 * Refreshes an intercom's user data from the server in the background and registers the refreshed
 * intercom in IntercomRegistry. saveDevice passes the device's user, password and HTTPS flag to
 * ServerProxy.refreshUser; a null reply adds nothing. InvalidStateException and
 * InvalidAddressException give a failed SaveResult that carries the exception. Every other
 * outcome, including any other exception, gives success with no error.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.AsyncTask;

import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.exceptions.InvalidStateException;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;

final class SaveDeviceTask extends AsyncTask {
    private SaveDeviceTask(LiveViewFragment liveViewFragment) {
        fragment = liveViewFragment;
    }

    Intercom device = null;
    final LiveViewFragment fragment;

    /**
     * The byte argument only selects this package-visible constructor and is not read.
     */
    SaveDeviceTask(LiveViewFragment liveViewFragment, byte unused) {
        this(liveViewFragment);
    }

    private SaveResult saveDevice(Intercom... intercomArr) {
        device = intercomArr[0];


        try {
            Intercom intercom = ServerProxy.getInstance().refreshUser(fragment.getAppContext(), device.getUser(), device.getPassword(), device.isHttpsSupported());
            if (intercom != null) {
                IntercomRegistry.getInstance().addIntercom(fragment.getAppContext(), intercom);
            }
        } catch (InvalidStateException e) {
            return new SaveResult(this, false, e);
        } catch (InvalidAddressException e) {
            return new SaveResult(this, false, e);
        } catch (Exception e) {

        }

        return new SaveResult(this, true, null);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return saveDevice((Intercom[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        SaveResult saveResult = (SaveResult) result;
        if (!isCancelled()) {
        }
    }
}

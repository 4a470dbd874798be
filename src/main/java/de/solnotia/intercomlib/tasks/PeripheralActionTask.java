/*
 * Restarts a peripheral through the ServerProxy singleton on a background thread, using the
 * account's credentials and HTTPS setting, with a progress dialog shown before the request and
 * dismissed after it. On success the optional callback runs; if the request returns false or
 * throws, a failure message dialog is shown instead.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

import java.io.IOException;

public final class PeripheralActionTask extends AsyncTask {
    
    private final ActionCallback callback;
    
    private final Intercom account;
    
    private final Context context;
    
    private final Peripheral peripheral;

    public PeripheralActionTask(Intercom account, Context context, Peripheral peripheral, ActionCallback callback) {
        this.account = account;
        this.context = context;
        this.callback = callback;
        this.peripheral = peripheral;
    }
    
    private Boolean performAction() {
        try {
            // Any exception from the request is logged and treated as failure.
            return ServerProxy.getInstance().restartPeripheral(this.account.getUser(), this.account.getPassword(), this.peripheral, this.context, this.account.isHttpsSupported());
        }
        catch (Exception err) {
            err.printStackTrace();
            return false;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return performAction();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        
        // Dismissed before either outcome, so the progress dialog from onPreExecute never stays
        // open.
        DialogHelper.dismissDialog();
        
        if (success) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
        
        else {
            DialogHelper.showDialog(context, ResourceStrings.getResourceString(R.string.peripheralActionFailed));
        }
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.peripheralActionRunning), false);
    }
}

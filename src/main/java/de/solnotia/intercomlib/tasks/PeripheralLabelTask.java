/*
 * Replaces a status placeholder inside caller-supplied labels with the current open or closed
 * state of a door controller's inputs or relays. The peripheral is fetched by uid in the
 * background. On the UI thread, labels from startIndex up to count are rewritten in place in the
 * shared array, so the caller sees the results through its own reference once the
 * TaskCompleteListener fires. A failed fetch, a non-OK status, or a controller with neither relays
 * nor inputs turns the placeholders into the unknown-status text instead. setLabels, setIndexes,
 * setFlags and setCount must be called before execute.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.InputChannel;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralResponse;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.util.List;

public final class PeripheralLabelTask extends AsyncTask {
    
    private Context context;
    
    private Intercom account;
    
    private Peripheral peripheral;
    
    /**
     * First label index to rewrite; the range is startIndex inclusive to count exclusive.
     */
    private int startIndex;
    
    private String[] labels;
    
    /**
     * One-based channel number for each label, looked up by the label's absolute index.
     */
    private List indexes;
    
    /**
     * One Boolean per label, parallel to indexes: true reads an input channel, false reads a
     * relay.
     */
    private List flags;
    
    private int count;
    
    private TaskCompleteListener callback;

    public PeripheralLabelTask(Context context, Intercom account, Peripheral peripheral, int startIndex) {
        this.context = context;
        this.account = account;
        this.peripheral = peripheral;
        this.startIndex = startIndex;
    }

    private PeripheralResponse fetchPeripheral() {
        try {
            return ServerProxy.getInstance().getPeripherals(account, context, peripheral.getUid());
        }
        catch (Exception err) {
            err.printStackTrace();
            return null;
        }
    }
    
    /**
     * Both strings are wrapped in parentheses, so only a parenthesised placeholder changes: a
     * label containing "(" + origin + ")" ends up containing "(" + unknown text + ")".
     */
    private void replacePlaceholder(String origin) {
        final String repl = "(" + origin + ")";
        String replacement = context.getString(R.string.statusUnknown);
        replacement = "(" + replacement + ")";
        
        for (int i = startIndex; i < count; i++)
            labels[i] = labels[i].replace(repl, replacement);
    }
    
    public final void setCount(int count) {
        this.count = count;
    }
    
    public final void setCallback(TaskCompleteListener callback) {
        this.callback = callback;
    }
    
    public final void setIndexes(List indexes) {
        this.indexes = indexes;
    }
    
    public final void setLabels(String[] labels) {
        this.labels = labels;
    }
    
    public final void setFlags(List flags) {
        this.flags = flags;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchPeripheral();
    }

    @Override
    protected final void onPostExecute(Object result) {
        
        PeripheralResponse response = (PeripheralResponse) result;
        
        try {
            String origin = context.getString(R.string.statusPlaceholder);
            
            if (response == null || response.getStatus() != PeripheralStatus.OK) {
                replacePlaceholder(origin);
            }
            
            else {
                String replacement;
                
                // Only the first primary item is read, and it is cast to a door controller. If it
                // is missing or of another type, the outer catch logs the error and the callback
                // is not called.
                PeripheralIODoorController controller = (PeripheralIODoorController) response.getPrimaryItems().get(0);
                String status_open = context.getString(R.string.statusOpen);
                String status_closed = context.getString(R.string.statusClosed);

                for (int i = startIndex; i < count; i++) {
                    try {
                        // flags and indexes are read at the absolute index i, so both lists must
                        // have at least count entries.
                        boolean input = ((Boolean) flags.get(i)).booleanValue();
                        int relay_index = ((Integer) indexes.get(i)).intValue();
                        
                        // The channel numbers are one-based: index 1 reads get(0).
                        if(input)
                            replacement = (((InputChannel) controller.getInputs().get(relay_index - 1)).isOpen()) ? status_open : status_closed;
                        else
                            replacement = (((Relay) controller.getRelays().get(relay_index - 1)).isStatusOpen()) ? status_open : status_closed;
                        
                        String repl = "(" + origin + ")";
                        String val = "(" + replacement + ")";
                        labels[i] = labels[i].replace(repl, val);
                    }
                    
                    catch (Exception err) {
                        err.printStackTrace();
                    }
                }

                // With no relays and no inputs, every lookup above failed, so all placeholders in
                // the range are set to the unknown-status text.
                if ((controller.getRelays() == null || controller.getRelays().size() == 0) && (controller.getInputs() == null || controller.getInputs().size() == 0))
                    replacePlaceholder(origin);
            }
            // The callback runs after both the failure branch and the success branch, but not when
            // the outer catch fires.
            if(callback!=null)
                callback.onComplete();
        }
        
        catch (Exception err) {
            err.printStackTrace();
        }
    }
}

/*
 * Scans the network for devices and fills the owner's list. onPreExecute shows a progress dialog
 * unless refreshing, and clears the items. doInBackground starts the CameraDetector and polls
 * until it stops. onPostExecute turns each detection whose key passes the MacAddress prefix check
 * into a DeviceItem, starts a DeviceInfoTask per device, and installs a new SearchableAdapter over
 * a copy of the items. An empty result shows the no-devices text.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SearchableAdapter;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Detection;
import de.solnotia.intercomlib.models.DeviceItem;
import de.solnotia.intercomlib.tasks.DeviceInfoTask;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

/**
 * The result map has Detection keys and InetAddress values.
 */
final class DiscoveryTask extends AsyncTask<Void, Void, ConcurrentMap> {
    private FragmentActivity activity;
    final DeviceListFragment owner;
    private boolean refreshing;

    private DiscoveryTask(DeviceListFragment e) {
        this.owner = e;
    }

    DiscoveryTask(DeviceListFragment e, byte b) {
        this(e);
    }

    public final void setRefreshing(boolean refreshing) {
        this.refreshing = true;
    }

    @Override
    protected final void onPreExecute() {
        this.activity = this.owner.getActivity();
        // When refreshing, the swipe indicator already shows progress, so no dialog is opened.
        if (this.activity != null && !this.refreshing) {
            DialogHelper.showProgressDialog(this.activity, ResourceStrings.getResourceString(R.string.progress_message), false);
        }
        // The items are cleared so this scan's result replaces the earlier list instead of adding
        // to it.
        this.owner.items.clear();
        if (this.owner.adapter != null) {
            this.owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final ConcurrentMap doInBackground(Void... params) {
        return loadDevices();
    }

    @Override
    protected final void onPostExecute(ConcurrentMap devices) {
        // The closing step matches onPreExecute: it stops the swipe indicator or dismisses the
        // dialog.
        if (this.refreshing) {
            this.owner.refreshLayout.setRefreshing(false);
        } else {
            DialogHelper.dismissDialog();
        }
        for (Map.Entry pairs : (Set<Map.Entry>) devices.entrySet()) {
            Detection udpResponse = (Detection) pairs.getKey();
            InetAddress address = (InetAddress) pairs.getValue();
            String mac = udpResponse.getKey();
            // Detections whose key fails the prefix check are skipped here, but they still count
            // toward the size check below.
            if (MacAddress.hasCcae3Prefix(mac)) {
                DeviceItem item = new DeviceItem();
                // The host address becomes the id, which RegisterTask and SubmitTask later send to
                // the server.
                item.setId(address.getHostAddress());
                item.setCode(mac);
                item.setName(MacAddress.decodeMac(mac));
                // contains relies on DeviceItem equality, so a device seen twice is added once,
                // yet a DeviceInfoTask still starts for each detection.
                if (!this.owner.items.contains(item)) {
                    this.owner.items.add(item);
                }
                // Detail loading runs in parallel; each finished task triggers a redraw through
                // DiscoveryCallback.
                DeviceInfoTask task = new DeviceInfoTask(this.owner.context);
                task.setListener(new DiscoveryCallback(this));
                task.setDevice(item);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        TextView noDevices = (TextView) this.owner.findViewSafe(R.id.no_devices_text);
        // Visibility follows the size of the whole detection map, not the filtered item list.
        if (devices.size() == 0) {
            noDevices.setVisibility(View.VISIBLE);
        } else {
            noDevices.setVisibility(View.GONE);
        }
        try {
            // The adapter holds a copy of the list but shares the DeviceItem objects, so details
            // loaded later show up on redraw.
            this.owner.adapter = new SearchableAdapter(this.owner.context, R.layout.item_device,new ArrayList(this.owner.items));
            this.owner.listView.setAdapter(this.owner.adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ConcurrentMap loadDevices() {
        CameraDetector cameraDetector = CameraDetector.getInstance();
        cameraDetector.startDetection(this.owner.getActivity());
        // Polls every 100 ms on the background thread until detection ends; an interrupt is
        // printed and polling goes on.
        while (cameraDetector.isRunning()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return cameraDetector.getAddressMap();
    }
}

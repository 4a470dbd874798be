/*
 * Requests HTTP response headers for a DeviceItem on a background thread, then copies the version,
 * device type, HTTPS support and title headers into the device on the UI thread. A device without
 * an id but with a type is queried by the type's date and label plus the HTTPS flag; every other
 * device goes through the public-headers call by id. Each header is parsed inside its own try, so
 * a malformed value only skips that one field. The listener, if set, is called at the end in every
 * case.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.DeviceItem;

import java.util.List;
import java.util.Map;

public final class DeviceInfoTask extends AsyncTask {

    private DeviceItem device;

    private DeviceInfoListener listener;

    private boolean httpsSupport;

    private Context context;

    public DeviceInfoTask(Context context) {
        this.context = context;
    }

    public final void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    public final void setDevice(DeviceItem device) {
        this.device = device;
    }

    public final void enableHttps(boolean enable) {
        this.httpsSupport = enable;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The condition is true only when the id is null and the type is non-null. A device with
        // an id, or with neither id nor type, takes the public call below.
        if (!(device.getId() != null || device.getType() == null)) {
            return ServerProxy.getInstance().fetchHeaders(context, device.getType().getDate(), device.getType().getLabel(), httpsSupport);
        }

        return ServerProxy.getInstance().fetchPublicHeaders(context, device.getId());
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Maps each header name to a list of values; only the first value of each header is used.
        Map headers = (Map) obj;
        try {
            try {
                if (headers != null && headers.get("version") != null) {
                    // A non-numeric version is logged and leaves the index unchanged.
                    device.setIndex(Integer.parseInt((String) ((List) headers.get("version")).get(0)));
                }
            } catch (Exception err) {
                err.printStackTrace();
            }

            try {
                if (headers != null && headers.get("device-type") != null) {
                    device.setAddress((String) ((List) headers.get("device-type")).get(0));
                }
            } catch (Exception err) {
                err.printStackTrace();
            }

            try {
                if (headers != null && headers.get("https-support") != null) {
                    // The device is enabled only when the first value parses to exactly 1; "0" or
                    // any other number disables it.
                    device.setEnabled(Integer.parseInt((String) ((List) headers.get("https-support")).get(0)) == 1);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }

            try {
                String ringtone = "";
                if (headers != null && headers.get("device-title") != null && ((List) headers.get("device-title")).size() > 0) {
                    ringtone = (String) ((List) headers.get("device-title")).get(0);
                }
                // A null, empty or single-space title becomes ""; anything else is decoded with
                // ServerProxy.decodeUtf16. If decoding throws, the catch below sets the ringtone
                // to "".
                ringtone = (ringtone == null || ringtone.length() <= 0 || " ".equals(ringtone)) ? "" : ServerProxy.decodeUtf16(ringtone);
                device.setRingtone(ringtone);
            } catch (Exception err) {
                device.setRingtone("");
                err.printStackTrace();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        // Runs even when headers is null, in which case the device is passed on unchanged.
        if (listener != null) {
            listener.onInfoLoaded(device);
        }
    }
}

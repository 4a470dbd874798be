/*
 * Queries an intercom's account URL in the background to learn whether wide-area access is paid,
 * and stores the answer in that camera's CameraConfig. checkPayment returns true or false only on
 * HTTP 200, based on the paidwan header, and keeps paiduntil when paid. Any other response code,
 * and any exception, gives null. onPostExecute ignores null and cancelled results. If a non-null
 * answer differs from the stored isPaidWan, it stops the camera and reloads status before saving
 * the new value.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

import de.solnotia.aval.CameraConfig;
import de.solnotia.intercomlib.models.Intercom;

final class PaymentCheckTask extends AsyncTask {
    String paidUntil;
    final LiveViewFragment fragment;
    Intercom device;

    private PaymentCheckTask(LiveViewFragment liveViewFragment) {
        this.paidUntil = null;
        this.device = null;
        fragment = liveViewFragment;
    }

    /**
     * The byte argument only selects this package-visible constructor and is not read.
     */
    PaymentCheckTask(LiveViewFragment liveViewFragment, byte unused) {
        this(liveViewFragment);
    }

    private Boolean checkPayment(Intercom... intercoms) {
        try {
            this.device = intercoms[0];
            HttpURLConnection httpConnection = (HttpURLConnection) this.device.buildAccountUrl(fragment.getAppContext()).openConnection();
            // Five-second connect and read timeouts bound how long the task blocks; a timeout is
            // caught and gives null.
            httpConnection.setConnectTimeout(5000);
            httpConnection.setReadTimeout(5000);
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The match ignores case, so TRUE counts as paid. A missing header compares as
                // false and counts as not paid.
                if ("true".equalsIgnoreCase(httpConnection.getHeaderField("paidwan"))) {
                    this.paidUntil = httpConnection.getHeaderField("paiduntil");
                    return Boolean.valueOf(true);
                } else {
                    return Boolean.valueOf(false);
                }
            } else {
                String logToken = LiveViewFragment.LOG_TAG;
                new StringBuilder("payment url: response code:").append(httpConnection.getResponseCode());
            }

            return null;
        } catch (Exception e) {
            String logToken = LiveViewFragment.LOG_TAG;
            new StringBuilder("payment url: exception:").append(e.toString());

            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkPayment((Intercom[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean paid = (Boolean) result;
        if (!isCancelled()) {
            CameraConfig cameraConfig = CameraConfig.getInstance(this.fragment.getAppContext(), this.device.getHashedMac());
            if (paid != null) {
                if (paid.booleanValue() != cameraConfig.isPaidWan()) {
                    this.fragment.stopCamera();
                    this.fragment.loadStatusAsync(this.device);
                }
                cameraConfig.setPaidWan(paid.booleanValue());
            }
        }
    }
}

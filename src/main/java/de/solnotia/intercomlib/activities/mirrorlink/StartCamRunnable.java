/*
 * Prepares and starts the camera for one intercom and renames the thread it runs on. It fills that
 * device's CameraConfig, resolves its LAN address and builds the CameraAuto with the fragment's
 * listeners. It then updates audio and toggle state, launches the payment and save tasks and
 * schedules the refresh runnable. In demo mode it skips the camera and only updates state and
 * schedules the refresh.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.AsyncTask;

import de.solnotia.aval.AudioSession;
import de.solnotia.aval.CameraAuto;
import de.solnotia.aval.CameraConfig;
import de.solnotia.aval.CameraUdp;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.logging.StringHelper;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;
import java.net.InetAddress;

final class StartCamRunnable implements Runnable {
    final LiveViewFragment activity;
    final Intercom intercom;

    StartCamRunnable(LiveViewFragment activity, Intercom intercom) {
        this.activity = activity;
        this.intercom = intercom;
    }

    @Override
    public final void run() {
        try {
            // Demo mode builds no camera, and the toggle is shown only for relay value 2.
            if (DemoController.getInstance().isDemoActive()) {
                activity.handler.postAtTime(activity.refreshRunnable, 1000);
                activity.setAudioEnabled(activity.intercomStore.getActiveIntercom(true).isAudioSupport());
                activity.postStateToggle(activity.intercomStore.getActiveIntercom(true).getRelais() == 2);
                return;
            }
            CameraConfig config = CameraConfig.getInstance(activity.getAppContext(), intercom.getHashedMac());
            config.setSessionEnabled(intercom.isHttpsSupported());
            config.setAppId(ServerProxy.getInstance().getInstallationId());
            config.setModel(intercom.getIntercomTypeId());
            // The thread is named after the device MAC; the finally block wraps whatever name it
            // has as Interrupted[...] on every exit, including the demo return.
            Thread.currentThread().setName("startCam thread for: " + config.getMacAddress());
            String TAG = activity.LOG_TAG;
            new StringBuilder("startCam thread for: ").append(config.getMacAddress()).append(" / old=").append(config.getLanMjpegUrl());
            // Thread.interrupted() clears the interrupt flag, which is why the catch below sets it
            // again.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            InetAddress address = CameraDetector.getInstance().resolveAddress(intercom.getHashedMac(), activity.getAppContext(), false);
            // Without a resolved address, none of the IP, session or LAN credential updates are
            // made, so the config keeps whatever it held.
            if (address != null) {
                TAG = activity.LOG_TAG;
                new StringBuilder("Update IP [").append(intercom.getHashedMac()).append("]: ").append(address.getHostAddress());
                if (config.isSessionEnabled()) {
                    config.setSessionId(ServerProxy.getInstance().fetchSessionId(activity.getAppContext(), intercom, address.getHostAddress()));
                }
                config.setLanAuth(StringHelper.encodeBase64Utf8(new StringBuilder().append(intercom.getUser()).append(":").append(intercom.getPassword()).toString()));
                config.updateIp(address, 80);
            }
            TAG = activity.LOG_TAG;
            new StringBuilder("camConfig: ").append(config.toString());
            // The audio session and the UDP transport share the same config, and all three
            // listeners are attached before any task starts.
            activity.camera = new CameraAuto(config, new AudioSession(config), new CameraUdp(config));
            activity.camera.setAudioEnabled(true);
            activity.camera.setConnectionStateListener(activity.activeListener);
            activity.camera.setJpegListener(activity.playerCallback);
            activity.camera.setStateListener(activity.eventListener);
            activity.setAudioEnabled(activity.intercomStore.getActiveIntercom(true).isAudioSupport());
            // Unlike the demo path, type six intercoms also get the toggle here.
            activity.postStateToggle(activity.intercomStore.getActiveIntercom(true).getRelais() == 2 || activity.intercomStore.getActiveIntercom(true).isTypeSix());
            // Both tasks go to the shared thread pool, so they can run in parallel instead of
            // queuing on the serial default executor.
            new PaymentCheckTask(this.activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Intercom[]{intercom});
            new SaveDeviceTask(this.activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Intercom[]{intercom});
            activity.handler.postAtTime(activity.refreshRunnable, 1000);
        } catch (InterruptedException e) {
            // Restores the interrupt status that Thread.interrupted() cleared.
            Thread.currentThread().interrupt();
            String TAG = activity.LOG_TAG;
            new StringBuilder("StartCam Interrupted Exception: ").append(e);
        } catch (IOException e2) {
            String TAG = activity.LOG_TAG;
            new StringBuilder("StartCam Error: ").append(e2);
        } finally {
            Thread thread = Thread.currentThread();
            StringBuilder stringBuilder = new StringBuilder("Interrupted[");
            thread.setName(stringBuilder.append(Thread.currentThread().getName()).append("]").toString());
        }
    }
}

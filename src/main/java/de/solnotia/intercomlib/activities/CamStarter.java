/*
 * Starts a camera session for one intercom on a background thread. In demo mode it only schedules
 * status updates and sets the audio and secondary controls from the active intercom. Otherwise it
 * creates a new JPEG decoder and configures the CameraConfig for the hashed MAC. It resolves the
 * camera address and starts CamConnector alongside the rest of the work. With an address, it fills
 * in the session id, LAN credentials and IP before starting the audio session. It then replaces
 * the shared audioStream with a new CameraAuto, attaches the fragment's listeners and posts UI
 * updates. Interruption or an IOException clears started.
 */
package de.solnotia.intercomlib.activities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import de.solnotia.aval.AudioSession;
import de.solnotia.aval.CameraAuto;
import de.solnotia.aval.CameraConfig;
import de.solnotia.aval.CameraUdp;
import de.solnotia.aval.JpegDecoder;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;

final class CamStarter implements Runnable {
    final IntercomLiveFragment owner;
    final Intercom camera;
    final boolean useSpeaker;

    CamStarter(IntercomLiveFragment fragment, Intercom intercom, boolean useSpeaker) {
        this.owner = fragment;
        this.camera = intercom;
        this.useSpeaker = useSpeaker;
    }

    @Override
    public final void run() {
        AudioSession audioSession;
        LibraryBase.prefix();
        // Cleared on every run, before the demo check, so the demo path resets it too.
        this.owner.pendingStop = false;

        try {
            if (DemoController.getInstance().isDemoActive()) {
                // In demo mode the status runnable starts after 1000 ms; the secondary controls
                // become visible only when getRelais() returns 2.
                this.owner.handler.postDelayed(this.owner.statusRunnable, 1000L);
                this.owner.setAudioEnabled(this.owner.intercomStore.getActiveIntercom(true).isAudioSupport(), false);
                this.owner.updateSecondaryVisibility(this.owner.intercomStore.getActiveIntercom(true).getRelais() != 2 ? false : true);
                return;
            } else {
                // A new decoder is made for each start and gets the frame listener before the
                // camera is configured.
                IntercomLiveFragment.videoStream = new JpegDecoder();
                IntercomLiveFragment.videoStream.setListener(this.owner.frameListener);
                // All settings below go to the config returned for this hashed MAC, and
                // CamConnector receives that same object.
                CameraConfig root = CameraConfig.getInstance(this.owner.getAppContext(), this.camera.getHashedMac());

                // Auto reconnect follows video support, and the session flag follows HTTPS
                // support.
                root.setAutoReconnect(this.camera.isVideoSupport());
                root.setSessionEnabled(this.camera.isHttpsSupported());
                ServerProxy.getInstance();
                root.setAppId(ServerProxy.getInstallationId());
                root.setModel(this.camera.getIntercomTypeId());
                Thread.currentThread().setName("startCam thread for: " + root.getMacAddress());
                new StringBuilder().append(LibraryBase.prefix()).append("startCam thread for: ").append(root.getMacAddress()).append(" / old=")
                        .append(root.getLanMjpegUrl());
                // Thread.interrupted clears the flag and turns a pending interrupt into
                // InterruptedException; the catch below sets the flag again and clears started.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                InetAddress inetaddress = CameraDetector.getInstance().resolveAddress(this.camera.getHashedMac(), this.owner.getAppContext(), false);

                // Called with null before the connector thread starts and before any updateIp
                // below.
                root.resetSocketAddress((InetSocketAddress) null);
                try {
                    // The connector runs at the same time as the rest of this method; if the
                    // thread fails to start, the error is printed and the camera start goes on.
                    new Thread(new CamConnector(this, root, inetaddress)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only with a resolved address: the session id is fetched when sessions are
                // enabled, LAN auth is the Base64 of user, colon, password, and the IP is set with
                // port 80.
                if (inetaddress != null) {
                    new StringBuilder().append(LibraryBase.prefix()).append("Update IP [").append(this.camera.getHashedMac()).append("]: ")
                            .append(inetaddress.getHostAddress());
                    if (root.isSessionEnabled()) {
                        root.setSessionId(ServerProxy.getInstance().fetchSessionId(this.owner.getAppContext(), this.camera, inetaddress.getHostAddress()));
                    }

                    root.setLanAuth(GeneralUtils.encodeBase64Utf8(this.camera.getUser() + ":" + this.camera.getPassword()));
                    root.updateIp(inetaddress, 80);
                }

                new StringBuilder("Starting cam: ").append(root.toString());
                // The audio session is always built from the config but started only when an
                // address was resolved.
                audioSession = new AudioSession(root);
                if (inetaddress != null) {
                    audioSession.start();
                }

                CameraUdp cameraUdp = new CameraUdp(root);

                // The listener is removed before the old stream closes; any failure here is
                // swallowed so the new stream is still created.
                try {
                    if (IntercomLiveFragment.audioStream != null) {
                        IntercomLiveFragment.audioStream.setConnectionStateListener(null);
                        IntercomLiveFragment.audioStream.close();
                    }
                } catch (Exception e) {
                }

                // LAN-only mode leaves CameraUdp out; otherwise it is passed as a third transport.
                if (this.owner.lanOnly) {
                    IntercomLiveFragment.audioStream = new CameraAuto(root, audioSession);
                } else {
                    IntercomLiveFragment.audioStream = new CameraAuto(root, audioSession, cameraUdp);
                }

                // Audio is off for the indoor-station brand and on for every other brand.
                if (IntercomUtils.isIndoorStationBrandNow()) {
                    IntercomLiveFragment.audioStream.setAudioEnabled(false);
                } else {
                    IntercomLiveFragment.audioStream.setAudioEnabled(true);
                }

                IntercomLiveFragment.audioStream.setConnectionStateListener(this.owner.activeStateListener);
                // Both branches set the same jpegSource, so whether a JPEG listener is set depends
                // only on auto reconnect, that is on video support.
                if (root.isAutoReconnect()) {
                    if (inetaddress != null) {
                        IntercomLiveFragment.audioStream.setJpegListener(this.owner.jpegSource);
                    } else {
                        IntercomLiveFragment.audioStream.setJpegListener(this.owner.jpegSource);
                    }
                }

                // Video intercoms get a MicAudioListener; audio-only ones get ConnectedUiUpdater
                // on the UI thread, and only while an activity is attached.
                if (this.camera.isVideoSupport()) {
                    IntercomLiveFragment.audioStream.setAudioListener(new MicAudioListener(this.owner));
                } else if (this.owner.getActivity() != null) {
                    this.owner.getActivity().runOnUiThread(new ConnectedUiUpdater(this));
                }

                IntercomLiveFragment.audioStream.setRateListener(this.owner.rateListener);
                this.owner.setAudioEnabled(this.camera.isAudioSupport(), false);
                if (!IntercomUtils.isPrimaryBrandNow() && this.owner.getActivity() != null) {
                    this.owner.getActivity().runOnUiThread(new UiRefresher(this));
                }

                if (this.camera.isVideoSupport()) {
                    this.owner.handler.postDelayed(this.owner.statusRunnable, 1000L);
                }

                // With an address this thread reports success; without one, CamConnector reports
                // its requestInfo result instead.
                if (inetaddress != null) {
                    this.owner.onActionResult(this.useSpeaker, true);
                }

                new StringBuilder().append(LibraryBase.prefix()).append("startCam done ").append(this.camera.getHashedMac());
            }

        } catch (InterruptedException e) {
            // Sets the interrupt flag again, because Thread.interrupted above cleared it.
            Thread.currentThread().interrupt();
            new StringBuilder().append(LibraryBase.prefix()).append("StartCam Interrupted Exception: ").append(e);
            e.printStackTrace();
            this.owner.started = false;
        } catch (IOException e) {
            e.printStackTrace();
            this.owner.started = false;
        } finally {
            // Also runs after the demo return, so every exit wraps the name; for example "startCam
            // thread for: X" becomes "Interrupted[startCam thread for: X]".
            Thread.currentThread().setName("Interrupted[" + Thread.currentThread().getName() + "]");
            if (this.owner.getActivity() != null) {
                this.owner.getActivity().runOnUiThread(new InterruptedDialogHider(this));
            }
        }
    }
}

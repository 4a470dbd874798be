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
import de.solnotia.intercomlib.library.utils.Util;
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
        Util.logPrefix();
        this.owner.reconnecting = false;

        try {
            if (DemoController.getInstance().isDemoActive()) {
                this.owner.handler.postDelayed(this.owner.tickRunnable, 1000L);
                this.owner.setCallState(this.owner.intercomStore.getActiveIntercom(true).isAudioSupport(), false);
                this.owner.updateTalkState(this.owner.intercomStore.getActiveIntercom(true).getRelais() != 2 ? false : true);
                return;
            } else {
                IntercomLiveFragment.videoStream = new JpegDecoder();
                IntercomLiveFragment.videoStream.setListener(this.owner.frameListener);
                CameraConfig root = CameraConfig.getInstance(this.owner.getAppContext(), this.camera.getHashedMac());

                root.setAutoReconnect(this.camera.isVideoSupport());
                root.setSessionEnabled(this.camera.isHttpsSupported());
                ServerProxy.getInstance();
                root.setAppId(ServerProxy.getInstallationId());
                root.setModel(this.camera.getIntercomTypeId());
                Thread.currentThread().setName("startCam thread for: " + root.getMacAddress());
                new StringBuilder().append(Util.logPrefix()).append("startCam thread for: ").append(root.getMacAddress()).append(" / old=")
                        .append(root.getLanMjpegUrl());
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                InetAddress inetaddress = CameraDetector.getInstance().resolveAddress(this.camera.getHashedMac(), this.owner.getAppContext(), false);

                root.resetSocketAddress((InetSocketAddress) null);
                try {
                    new Thread(new CamConnector(this, root, inetaddress)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (inetaddress != null) {
                    new StringBuilder().append(Util.logPrefix()).append("Update IP [").append(this.camera.getHashedMac()).append("]: ")
                            .append(inetaddress.getHostAddress());
                    if (root.isSessionEnabled()) {
                        root.setSessionId(ServerProxy.getInstance().fetchSessionId(this.owner.getAppContext(), this.camera, inetaddress.getHostAddress()));
                    }

                    root.setLanAuth(GeneralUtils.basicAuth(this.camera.getUser() + ":" + this.camera.getPassword()));
                    root.updateIp(inetaddress, 80);
                }

                new StringBuilder("Starting cam: ").append(root.toString());
                audioSession = new AudioSession(root);
                if (inetaddress != null) {
                    audioSession.start();
                }

                CameraUdp cameraUdp = new CameraUdp(root);

                try {
                    if (IntercomLiveFragment.audioStream != null) {
                        IntercomLiveFragment.audioStream.setConnectionStateListener(null);
                        IntercomLiveFragment.audioStream.close();
                    }
                } catch (Exception e) {
                }

                if (this.owner.singleCamera) {
                    IntercomLiveFragment.audioStream = new CameraAuto(root, audioSession);
                } else {
                    IntercomLiveFragment.audioStream = new CameraAuto(root, audioSession, cameraUdp);
                }

                if (IntercomUtils.isAudioDisabledBrandNow()) {
                    IntercomLiveFragment.audioStream.setAudioEnabled(false);
                } else {
                    IntercomLiveFragment.audioStream.setAudioEnabled(true);
                }

                IntercomLiveFragment.audioStream.setStateListener(this.owner.streamStateListener);
                if (!root.isAutoReconnect()) {
                    if (inetaddress != null) {
                        IntercomLiveFragment.audioStream.setJpegListener(audioSession);
                    } else {
                        IntercomLiveFragment.audioStream.setJpegListener(cameraUdp);
                    }
                }

                if (this.camera.isVideoSupport()) {
                    IntercomLiveFragment.audioStream.setAudioListener(this.owner.audioListener);
                } else if (this.owner.getActivity() != null) {
                    this.owner.getActivity().runOnUiThread(new ConnectedUiUpdater(this));
                }

                IntercomLiveFragment.audioStream.setRateListener(this.owner.rateListener);
                this.owner.setCallState(this.camera.isAudioSupport(), false);
                if (!IntercomUtils.isPrimaryBrandNow() && this.owner.getActivity() != null) {
                    this.owner.getActivity().runOnUiThread(new UiRefresher(this));
                }

                if (this.camera.isVideoSupport()) {
                    this.owner.handler.postDelayed(this.owner.tickRunnable, 1000L);
                }

                if (inetaddress != null) {
                    IntercomLiveFragment.onCamStarted(this.owner, this.useSpeaker, true);
                }

                new StringBuilder().append(Util.logPrefix()).append("startCam done ").append(this.camera.getHashedMac());
            }

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            new StringBuilder().append(Util.logPrefix()).append("StartCam Interrupted Exception: ").append(e);
            e.printStackTrace();
            this.owner.started = false;
        } catch (IOException e) {
            e.printStackTrace();
            this.owner.started = false;
        } finally {
            Thread.currentThread().setName("Interrupted[" + Thread.currentThread().getName() + "]");
            if (this.owner.getActivity() != null) {
                this.owner.getActivity().runOnUiThread(new InterruptedDialogHider(this));
            }
        }
    }
}

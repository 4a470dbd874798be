package de.solnotia.aval;

import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import de.solnotia.logging.StringHelper;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Test support: the device stand-in and the cloud replacement (started once), waiting for a
 * stream, and the stream objects set up as the app's CamStarter sets them up.
 */
final class StandIns {

    private StandIns() {
    }

    /** The running stand-ins with no forced answers left from an earlier test. */
    static Cloud start() throws Exception {
        Cloud cloud = Cloud.startAll();
        cloud.forced.clear();
        cloud.device.forced.clear();
        AbstractStream.setAgentName("test-agent");
        return cloud;
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
        }
    }

    /** The LAN stream once discovery found the device at 127.0.0.2 (CamStarter.run). */
    static AudioSession lanSession(String key) throws Exception {
        CameraConfig config = CameraConfig.getInstance(RuntimeEnvironment.getApplication(), key);
        config.setAutoReconnect(true);
        config.setSessionEnabled(false);
        config.setAppId("test-installation");
        config.setModel(5);
        config.setLanAuth(StringHelper.encodeBase64Utf8(Device.USER + ":" + Device.PASSWORD));
        config.updateIp(InetAddress.getByName("127.0.0.2"), 80);
        AudioSession session = new AudioSession(config);
        session.start();
        return session;
    }

    /** The camera info request of the user (Intercom.infoUrl) against the cloud replacement. */
    static CameraConfig requestInfo(String key) throws Exception {
        CameraConfig config = CameraConfig.getInstance(RuntimeEnvironment.getApplication(), key);
        config.setSourceUrl(new URL("http://" + Cloud.HOST + "/intercom/info?id=" + Device.USER + "&password=" + Device.PASSWORD
                + "&app=AndroidNoPush&installation=test-installation&enabledPush=false&doorbell=1"));
        config.requestInfo(false, false);
        return config;
    }

    /** The largest magnitude among the samples. */
    static int peak(short[] pcm) {
        int peak = 0;
        for (short s : pcm) {
            peak = Math.max(peak, Math.abs(s));
        }
        return peak;
    }
}

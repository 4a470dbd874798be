/*
 * Tests CameraConfig.requestInfo against the Cloud class. A normal reply must fill the config's
 * LAN and WAN settings from Device's account. A reply that lacks a mac must be refused with an
 * IOException. Each test uses its own config key, so stored settings do not carry over between
 * tests.
 */
package de.solnotia.aval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.solnotia.logging.StringHelper;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** Camera info: CameraConfig.requestInfo against the cloud replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraInfoTest {

    @Test
    public void infoStoresLanAndWanSettings() throws Exception {
        Cloud cloud = StandIns.start();
        CameraConfig config = StandIns.requestInfo("info");
        assertEquals(Device.MAC, config.getMacAddress());
        // The LAN credentials are the Base64 of "user:password" in UTF-8, the form of an HTTP
        // Basic authorization value.
        assertEquals(StringHelper.encodeBase64Utf8(Device.USER + ":" + Device.PASSWORD), config.getLanAuth());
        assertEquals(cloud.serial(Device.USER), config.getSerial());
        // No paid time has been set for the account, so the status is not-paid and isPaidWan is
        // false.
        assertEquals(ConnectionState.CAMERA_STATUS_NOT_PAID, config.getCameraStatus());
        assertFalse(config.isPaidWan());
        assertEquals(6999, ((InetSocketAddress) config.getSocketAddress()).getPort());
        assertTrue(config.getLanMjpegUrl().getFile().startsWith("/axis-cgi/mjpg/video.cgi?"));
    }

    @Test
    public void replyWithoutMacIsRefused() throws Exception {
        // The forced 200 makes the cloud answer the info path with a plain success status, which
        // this test expects to carry no mac.
        StandIns.start().forced.put("/intercom/info", 200);
        try {
            StandIns.requestInfo("info-nomac");
            fail("accepted a reply without mac");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("but no mac"));
        }
    }
}

/*
 * Points the Wi-Fi DHCP data at a local address so discovery can find the device, starts the app,
 * and waits for the intercom's address to resolve. Only then does it run the monitor service the
 * activity started. It waits for an open monitor stream on the device and for the intercom to be
 * online, sends a doorbell event, and checks the ring notification. Finally it closes every stream
 * and expects the monitor to connect again.
 */
package de.solnotia.intercomlib.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Job: ring monitoring without push. The app's screens start the monitor service; once the
 * intercom is found in the local network its monitor holds monitor.cgi open, and a ring there
 * shows the ring notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RingMonitorTest {

    @Test
    public void ringOnTheMonitorShowsTheRingNotification() throws Exception {
        Cloud cloud = AppRun.standIns();
        // a device that asks for the TCP monitor in the local network
        cloud.device.info.put("force-tcp-monitoring", "1");
        Intercom intercom = AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        // 127 | 2 << 24 puts 127 in the low byte and 2 in the high byte, which in DhcpInfo's byte
        // order reads as 127.0.0.2. A netmask of -1 is all ones, so that single address is also
        // the broadcast address.
        dhcp.ipAddress = 127 | 2 << 24;
        dhcp.netmask = -1;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        AppRun.start();
        // resolveAddress with false is polled until it returns an address for the intercom's
        // hashed MAC. The monitor service is run only after that.
        AppRun.await("discovery", () -> CameraDetector.getInstance().resolveAddress(intercom.getHashedMac(), context, false) != null);
        // the system runs the monitor service the activity started (the app also starts its push keep-alive)
        Intent service;
        // Pops started services in order until it reaches the intent naming
        // IntercomMonitorService.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!IntercomMonitorService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(IntercomMonitorService.class, service).create().startCommand(0, 1);
        // Both must hold: the device has at least one open monitor stream, and IntercomStore
        // reports the intercom online.
        AppRun.await("the monitor", () -> !cloud.device.monitors.isEmpty() && IntercomStore.getInstance().isOnline(intercom));

        cloud.device.event("doorbell:H");
        // The ring notification uses tag Device.PREFIX and id 1002, the same entry a ring push
        // produces.
        AppRun.await("the ring notification", () -> notifications.getNotification(Device.PREFIX, 1002) != null);
        Notification ring = notifications.getNotification(Device.PREFIX, 1002);
        assertEquals(context.getString(R.string.ringNotificationTitle, intercom.getLocalName()),
                ring.extras.getString(Notification.EXTRA_TITLE));

        // the device drops the stream: the monitor sees its connection closed and connects again
        for (OutputStream out : cloud.device.monitors) {
            // Each stream is removed before it is closed, so once the list is empty, the next
            // non-empty list means a new connection.
            cloud.device.monitors.remove(out);
            out.close();
        }
        AppRun.await("the monitor again", () -> !cloud.device.monitors.isEmpty());
    }
}

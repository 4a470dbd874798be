package de.solnotia.intercomlib.intercoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Job: the intercom list with online status and LAN discovery. One saved intercom's device
 * answers the discovery probe on loopback, the other's device is nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomStatusTest {

    @Test
    public void discoveredIntercomIsOnlineUntilItsDeviceStops() throws Exception {
        Cloud cloud = AppRun.standIns();
        Application app = RuntimeEnvironment.getApplication();
        // the phone's network as its DHCP info tells it: the probe goes to the device stand-in
        DhcpInfo dhcp = new DhcpInfo();
        // The int holds the address bytes lowest first, so 127 | 2 << 24 is 127.0.0.2. A netmask
        // of -1 has every bit set, leaving a subnet of that one address.
        dhcp.ipAddress = 127 | 2 << 24;
        dhcp.netmask = -1;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        // Registered straight into the registry, with no device check, since no device for it
        // exists.
        Intercom elsewhere = new Intercom("ghijkl0001", app);
        elsewhere.setPassword("OtherPass1");
        elsewhere.setLocalName("Garden");
        IntercomRegistry.getInstance().addIntercom(app, elsewhere);

        MainContainerActivity activity = AppRun.start();
        awaitIcons(activity, R.drawable.statusOnlineLight);
        // The first entry of the discovery map is the one device that was found.
        InetAddress discovered = (InetAddress) CameraDetector.getInstance().getAddressMap().values().iterator().next();
        assertEquals(cloud.device.getHost(), discovered.getHostAddress());

        cloud.device.stop();
        awaitIcons(activity, R.drawable.statusOfflineLight);
    }

    /** Runs the app until the live tab's list has the found intercom with the icon, the other offline. */
    private static void awaitIcons(MainContainerActivity activity, int found) throws Exception {
        Application app = activity.getApplication();
        String shown = null;
        // Polls for up to 60 s of wall-clock time, sleeping 100 ms between rounds, and keeps the
        // last rows seen for the failure message.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // the services the app started, created as the system does
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                // Robolectric only records started services, so each one is built from its
                // component's class name and given a create and one start command (flags 0, start
                // id 1).
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            ListView list = activity.findViewById(R.id.intercom_list);
            shown = "";
            // A match needs exactly two rows: Garden must show the offline icon and the other row
            // the wanted one. A row without a drawable counts as id 0 and never matches.
            boolean match = list.getCount() == 2;
            for (int i = 0; i < list.getCount(); i++) {
                // A fresh row is built from the adapter for each position, so rows that are off
                // screen are read too.
                View row = list.getAdapter().getView(i, null, list);
                String name = ((TextView) row.findViewById(R.id.item_name)).getText().toString();
                ImageView icon = row.findViewById(R.id.item_icon);
                int id = icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
                shown += name + "=" + (id == 0 ? "none" : activity.getResources().getResourceEntryName(id)) + " ";
                match &= id == ("Garden".equals(name) ? R.drawable.statusOfflineLight : found);
            }
            if (match) {
                return;
            }
        }
        fail("the list shows " + shown);
    }
}

/*
 * Drives the settings screens through AppRun against the Cloud and Device stubs. The add-device
 * test clicks through six video pages, logs in with the device's admin account and checks the
 * rows, icons and dialogs of the Wi-Fi networks the device reports. The recovery test gives the
 * phone a DHCP address matching the device, then picks the discovered device. It checks that a
 * malformed e-mail address is refused and a valid one reaches the device's actions and ends in the
 * success dialog. Each screen push waits 300 ms because the app drops pushes within 250 ms of the
 * last one.
 */
package de.solnotia.intercomlib.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.activities.VideoPageFragment;
import de.solnotia.intercomlib.models.DeviceItem;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** Settings: add a device (setup video pages, Wi-Fi login, the device's Wi-Fi) and device recovery. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    @Test
    public void videoPagesLeadToTheWifiLoginAndTheDevicesScannedNetworks() throws Exception {
        Cloud cloud = AppRun.standIns();
        String[] office = {"office", "90", "WEP", "WEP"};
        // Adds a third network to the device's scan, one the app must refuse to join.
        cloud.device.networks.add(office);
        MainContainerActivity activity = AppRun.start();
        open(activity, R.id.tab_settings_button, R.id.ke);
        open(activity, R.id.ke, R.id.gH);
        // performItemClick does not go through open, so the screen-change guard is waited out by
        // hand here.
        Thread.sleep(300);
        ((ListView) activity.findViewById(R.id.gH)).performItemClick(null, 0, 0);
        AppRun.await("video pages", () -> activity.findViewById(R.id.viewPager) != null);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int page = 0; page < 6; page++) {
            // An effectively final copy of the loop counter, needed for the lambda.
            int shown = page;
            // Waits both for the pager position and for a visible fragment with a view, since the
            // view can arrive after the position changes.
            AppRun.await("page " + page, () -> pager.getCurrentItem() == shown && visiblePage() != null);
            Thread.sleep(300);
            visiblePage().getView().findViewById(R.id.nextButton).performClick();
        }
        assertTrue(cloud.requests.contains("GET /wifi-support/android/page5.mp4"));
        AppRun.await("wifi login", () -> activity.findViewById(R.id.username_field) != null);
        ((EditText) activity.findViewById(R.id.username_field)).setText(Device.ADMIN);
        ((EditText) activity.findViewById(R.id.password_field)).setText(Device.ADMIN_PASSWORD);
        activity.findViewById(R.id.login_button).performClick();

        AppRun.await("networks", () -> activity.findViewById(R.id.wlanList) != null);
        assertTrue(cloud.device.requests.contains("GET /local/Doorcom/network.cgi?action=scan"));
        ListView networks = activity.findViewById(R.id.wlanList);
        // Three rows: the two networks scanned by default plus "office".
        assertEquals(3, networks.getAdapter().getCount());
        // the stand-in scans "home" (WPA2, quality 70), "guest" (open, quality 25) and the test's "office" (WEP, which it can't join)
        int[][] expected = {{R.drawable.wlanSignal3, 0}, {R.drawable.wlanSignal1, R.drawable.ic_selected}};
        for (int i = 0; i < 2; i++) {
            View row = networks.getAdapter().getView(i, null, networks);
            assertEquals(i == 0 ? "home" : "guest", ((TextView) row.findViewById(R.id.option_title)).getText().toString());
            assertEquals(expected[i][0], shadowOf(((ImageView) row.findViewById(R.id.option_arrow)).getDrawable()).getCreatedFromResId());
            Drawable check = ((ImageView) row.findViewById(R.id.option_check)).getDrawable();
            // A missing check drawable counts as 0, so the first row passes only when it has no
            // check.
            assertEquals(expected[i][1], check == null ? 0 : shadowOf(check).getCreatedFromResId());
        }
        networks.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.wlanNoticeTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        networks.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.wlanTypeUnsupported), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // From here on the device's scan no longer lists "office".
        cloud.device.networks.remove(office);
        networks.performItemClick(null, 0, 0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.wlanPasswordTitle), shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getView() instanceof EditText);
        // the request that sends the network names its host and path with strings the code hides: it is not sent here
    }

    @Test
    public void recoveryResetsTheDiscoveredDeviceAndSendsTheMail() throws Exception {
        Cloud cloud = AppRun.standIns();
        // the phone's Wi-Fi is the device's network: its broadcast address is the stand-in's
        DhcpInfo dhcp = new DhcpInfo();
        // The low byte is the first octet, as Android's DhcpInfo is read, so 127 | 2 << 24 is
        // 127.0.0.2.
        dhcp.ipAddress = 127 | 2 << 24;
        dhcp.netmask = -1;
        MainContainerActivity activity = AppRun.start();
        // Set before the recovery screens open, so whatever they read from WifiManager sees this
        // address.
        shadowOf(activity.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
        open(activity, R.id.tab_settings_button, R.id.jY);
        open(activity, R.id.jY, R.id.device_list);
        ListView devices = activity.findViewById(R.id.device_list);
        AppRun.await("discovered device", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1
                && ((DeviceItem) devices.getAdapter().getItem(0)).getIndex() > 0);
        Thread.sleep(300);
        devices.performItemClick(null, 0, 0);
        AppRun.await("device detail", () -> activity.findViewById(R.id.device_detail_button) != null);
        Thread.sleep(300);
        activity.findViewById(R.id.device_detail_button).performClick();
        AppRun.await("e-mail", () -> activity.findViewById(R.id.email_input) != null);
        assertEquals(activity.getString(R.string.recovery_email_prompt), ((TextView) activity.findViewById(R.id.email_title)).getText().toString());
        // text that is no address is refused and reaches no one
        ((EditText) activity.findViewById(R.id.email_input)).setText("owner.example.org");
        activity.findViewById(R.id.email_submit_button).performClick();
        assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.email_input)).setText("owner@example.org");
        activity.findViewById(R.id.email_submit_button).performClick();
        AppRun.await("reset mail", () -> cloud.device.actions.contains("reset mail owner@example.org"));
        // The refused address never got as far as the device.
        assertFalse(cloud.device.actions.contains("reset mail owner.example.org"));
        AppRun.await("success", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.recovery_success).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /**
     * Returns the first fragment that is added, user-visible and has a view, or null while
     * getInstances is null or none qualifies.
     */
    static VideoPageFragment visiblePage() {
        if (VideoPageFragment.getInstances() != null) {
            for (Object f : VideoPageFragment.getInstances()) {
                if (((VideoPageFragment) f).isAdded() && ((VideoPageFragment) f).getUserVisibleHint() && ((VideoPageFragment) f).getView() != null) {
                    return (VideoPageFragment) f;
                }
            }
        }
        return null;
    }

    /** Clicks a view once the screen change guard (250 ms between pushes) lets it through, then waits for the next screen's view. */
    static void open(MainContainerActivity activity, int click, int next) throws InterruptedException {
        // 300 ms is more than the 250 ms the guard needs between screen pushes.
        Thread.sleep(300);
        activity.findViewById(click).performClick();
        AppRun.await("view " + next, () -> activity.findViewById(next) != null);
    }
}

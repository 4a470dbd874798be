/*
 * Puts the main activity into the background, then creates by hand the services it left started.
 * These are the monitor service whose intent has LANPush set, and the broadcast monitor that
 * service starts. Rings then come from the device as UDP broadcasts. A packet built with a wrong
 * password must produce no ring notification within 1.5 s, while a real ring must produce one.
 * Firing the first scheduled alarm must then lead to notification 1001 with the monitor title on
 * an existing channel.
 */
package de.solnotia.intercomlib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;
import de.solnotia.stubs.device.RingPacket;

/**
 * Ring monitoring without push while the app is in the background with LAN push on: the service
 * the activity leaves running takes the device's encrypted UDP ring broadcasts (a packet with
 * another key is dropped), and a monitor that loses its intercom posts the monitor notification.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPushTest {

    @Test
    public void broadcastRingsShowAndAStoppedMonitorIsReported() throws Exception {
        Cloud cloud = AppRun.standIns();
        // the cloud cannot tell whether the intercom is connected
        cloud.forced.put("/intercom/info/online", 503);
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        // LAN push on (the app reads the setting; none of its screens writes it)
        context.getSharedPreferences(context.getPackageName(), 0).edit().putBoolean("lanPushEnabled", true).commit();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        ActivityController<MainContainerActivity> activity = Robolectric.buildActivity(MainContainerActivity.class).setup();
        // pause then stop moves the activity to the background, which is when the monitor service
        // with LAN push is left started.
        activity.pause().stop();
        // the system runs what the app left started: the monitor service with LAN push, and the
        // broadcast monitor it starts
        Intent service = null;
        // Drains every started service and keeps the last intent whose LANPush extra is true,
        // passing over the others.
        for (Intent next; (next = app.getNextStartedService()) != null; ) {
            service = next.getBooleanExtra("LANPush", false) ? next : service;
        }
        Robolectric.buildService(IntercomMonitorService.class, service).create().startCommand(0, 1);
        // The next started service after the monitor's start command must be the broadcast
        // monitor, so it is taken right away.
        Intent broadcastMonitor = app.getNextStartedService();
        assertEquals(BroadcastMonitorService.class.getName(), broadcastMonitor.getComponent().getClassName());
        Robolectric.buildService(BroadcastMonitorService.class, broadcastMonitor).create().startCommand(0, 1);

        // The packet is for the saved user but built with OtherPass12 instead of the saved
        // password. If the ring entry (tag Device.PREFIX, id 1002) is still absent after 1.5 s,
        // the packet was dropped.
        cloud.device.broadcast(RingPacket.build(Device.USER, "OtherPass12", "1", 1));
        Thread.sleep(1500);
        assertNull(notifications.getNotification(Device.PREFIX, 1002));
        cloud.device.ring(Device.USER);
        AppRun.await("the ring notification", () -> notifications.getNotification(Device.PREFIX, 1002) != null);

        // The test fires the first scheduled alarm itself rather than waiting for its time. The
        // monitor notification is looked up by id 1001 alone, without a tag.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        AppRun.await("the disconnection alarm", () -> alarms.peekNextScheduledAlarm() != null);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppRun.await("the monitor notification", () -> notifications.getNotification(1001) != null);
        Notification stopped = notifications.getNotification(1001);
        assertEquals(context.getString(R.string.monitor_notification_title), stopped.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(manager.getNotificationChannel(stopped.getChannelId()));
    }
}

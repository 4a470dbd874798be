/*
 * Feeds push intents straight into the app's messaging service and reads back what it posted
 * through the NotificationManager shadow. One test walks a sequence: a ring posts its
 * notification, and after clearing, a repeated ring and a ring for an unsaved intercom post
 * nothing. Finally a motion push posts its own notification, which must then be the only one
 * present.
 */
package de.solnotia.intercomlib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.stubs.device.Device;

/**
 * The rules a push goes through while the app is in the background: each kind gets its own
 * notification on the intercom's channel, a second ring within 5 s adds none, and a push for an
 * intercom that is not saved shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    /**
     * Takes the extras as key, value pairs, so extras must have an even length. Delivery goes
     * through RingCallScreenTest.deliver, so both tests start the service the same way.
     */
    private static void push(String... extras) {
        Intent intent = new Intent(FirebaseMessagingService.MESSAGING_EVENT);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RingCallScreenTest.deliver(intent);
    }

    @Test
    public void eachKindGetsItsNotificationAndRepeatsAreDropped() throws Exception {
        AppRun.standIns();
        Intercom intercom = AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        push("intercom", Device.PREFIX, "doorbell", "1", "pushid", "1");
        // The ring is looked up by tag Device.PREFIX and id 1002. Its channel id must name a
        // channel that exists on the manager.
        Notification ring = shadowOf(manager).getNotification(Device.PREFIX, 1002);
        assertEquals(context.getString(R.string.ringNotificationTitle, intercom.getLocalName()),
                ring.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(manager.getNotificationChannel(ring.getChannelId()));

        // Clearing first means the size check counts only what the next two pushes post. The
        // pushid 2 ring follows the first one at once, well inside 5 s.
        manager.cancelAll();
        push("intercom", Device.PREFIX, "doorbell", "1", "pushid", "2");
        push("intercom", "zzzzzz", "doorbell", "1", "pushid", "3");
        assertEquals(0, shadowOf(manager).size());

        // The motion notification uses tag "pirpush" plus the prefix and id 1005, so it is a
        // separate entry from the ring. A size of 1 shows nothing else was posted after the clear.
        push("intercom", Device.PREFIX, "motion", "true", "pushid", "4");
        Notification motion = shadowOf(manager).getNotification("pirpush" + Device.PREFIX, 1005);
        assertEquals(context.getString(R.string.motionNotificationTitle, intercom.getLocalName()),
                motion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf(manager).size());
    }
}

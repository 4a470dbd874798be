/*
 * Plays both sides of a ring: the test pushes a token and a ring into the messaging service, then
 * drives the activities that follow. The order matters. The token goes first, then the main
 * activity is set up and the settings clicks run, so the ring that follows starts
 * CallNotificationActivity. That screen is built from the started intent, and its open button's
 * intent is handed back to the same main activity through newIntent. The door action and the token
 * registration are then polled on the cloud.
 */
package de.solnotia.intercomlib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.CallNotificationActivity;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Job: push notifications and the incoming-call screen. The test plays the push host: it hands the
 * app its token and a ring push through the app's messaging service. With the call screen switched
 * on in the settings, the ring opens the call screen with the device's picture, and its open button
 * opens the door through the main screen; the token reaches the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class RingCallScreenTest {

    /**
     * Creates the service with the intent and runs onStartCommand with flags 0 and start id 1, as
     * the system would for a single start. PushRulesTest uses it too.
     */
    static void deliver(Intent intent) {
        Robolectric.buildService(IntercomFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void ringOpensTheCallScreenWhoseOpenButtonOpensTheDoor() throws Exception {
        Cloud cloud = AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token from FirebaseInstanceId is kept so the last check can match it against each
        // registration's pushkey.
        deliver(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", token));

        ActivityController<MainContainerActivity> main = Robolectric.buildActivity(MainContainerActivity.class).setup();
        main.get().findViewById(R.id.tab_settings_button).performClick();
        // Each click posts its work to the main looper. Idling after each one lets the settings
        // tab appear before R.id.jQ is looked up.
        ShadowLooper.idleMainLooper();
        main.get().findViewById(R.id.jQ).performClick();
        ShadowLooper.idleMainLooper();

        deliver(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("intercom", Device.PREFIX)
                .putExtra("doorbell", "1").putExtra("pushid", "7"));
        // getNextStartedActivity pops the first activity intent the application started that has
        // not yet been taken, and it must name the call screen.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallNotificationActivity.class.getName(), call.getComponent().getClassName());
        CallNotificationActivity screen = Robolectric.buildActivity(CallNotificationActivity.class, call).setup().get();
        ImageView picture = screen.findViewById(R.id.callImage);
        // The picture arrives asynchronously, hence the wait. The device must have received the
        // image.cgi request.
        AppRun.await("the picture", () -> picture.getDrawable() != null);
        assertTrue(cloud.device.requests.contains("GET /local/Doorcom/image.cgi"));

        screen.findViewById(R.id.callPrimaryButton).performClick();
        // The open button starts an activity intent. Passing that intent to the existing main
        // controller's newIntent is what leads to the door action.
        main.newIntent(shadowOf(screen).getNextStartedActivity());
        AppRun.await("the door", () -> cloud.device.actions.contains("door 1"));

        // The registration may land after the door opens, so it is polled. Any registration whose
        // pushkey equals the token counts.
        AppRun.await("the token at the cloud", () -> {
            for (Map<String, String> registration : cloud.registrations.values()) {
                if (token.equals(registration.get("pushkey"))) {
                    return true;
                }
            }
            return false;
        });
    }
}

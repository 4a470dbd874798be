/*
 * Robolectric scenario in which the test plays a MirrorLink head unit. CarPhone installs the
 * HeadUnit object as the bound service before the app starts. The static headUnit field lets the
 * test drive it: connecting, launching, reading notifications and pressing actions. The test saves
 * two intercoms with different rights, then follows the launched MirrorLinkContainerActivity
 * through row taps, opening a door, a ring push answered from the head unit, two calls and the
 * disconnect. tap finds rows by their label, and isFrame checks for the device's frame width.
 */
package de.solnotia.intercomlib.mirrorlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.client.commonapi.binder.HeadUnit;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.mirrorlink.MirrorLinkContainerActivity;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.live.LiveRun;
import de.solnotia.intercomlib.push.IntercomFirebaseMessagingService;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * The MirrorLink in-car view, the test playing the car's head unit: it launches the
 * view, which lists the intercoms by label, shows for a tapped row the frames the user may watch and opens relay 1; a ring
 * push becomes a head-unit notification whose Answer brings the view up for the call, talk and
 * hang-up go through the head unit's microphone and audio channel (a call ends by itself after 3
 * minutes), and the view closes when the head unit disconnects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = InCarViewTest.CarPhone.class)
public class InCarViewTest {

    /**
     * Set in CarPhone.onCreate; static because Robolectric creates the application before the test
     * method runs.
     */
    static HeadUnit headUnit;

    /** The app on a phone whose MirrorLink server (the head unit stand-in) is installed before the app starts. */
    public static class CarPhone extends IntercomApp {
        @Override
        public void onCreate() {
            // Must come before super.onCreate, so the app's startup can already resolve and bind
            // the MirrorLink service.
            headUnit = new HeadUnit(this);
            ComponentName server = new ComponentName("com.mirrorlink.server", "com.mirrorlink.server.CommonApiService");
            ResolveInfo service = new ResolveInfo();
            service.serviceInfo = new ServiceInfo();
            service.serviceInfo.packageName = server.getPackageName();
            service.serviceInfo.name = server.getClassName();
            // Makes the BIND action resolve to the server component; binding to that component
            // then hands back headUnit.
            shadowOf(getPackageManager()).addResolveInfoForIntent(new Intent("com.mirrorlink.android.service.BIND"), service);
            shadowOf(this).setComponentNameAndServiceForBindService(server, headUnit);
            super.onCreate();
        }
    }

    @Test
    public void headUnitDrivesTheInCarView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Cloud cloud = AppRun.standIns();
        // a second user of the device, who is told of rings but may not watch
        cloud.device.users.put(Device.PREFIX + "0002", Device.PREFIX + "0002:UserPass22:1:2:Back door:r");
        AppRun.saveIntercom(Device.USER, Device.PASSWORD).setLocalName("Front door");
        AppRun.saveIntercom(Device.PREFIX + "0002", "UserPass22").setLocalName("Back door");
        // Persisted after naming, so the in-car view, which reloads the intercoms, sees both
        // labels.
        IntercomRegistry.getInstance().persistIntercoms(app);
        // LAN discovery finds the device; the microphone records in real time
        LiveRun.lan();
        LiveRun.microphone();

        // Connected and launched, the head unit asks the app to start its in-car view.
        headUnit.connect(true);
        headUnit.launch();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MirrorLinkContainerActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // Robolectric records the start but doesn't run it, so the test builds the activity from
        // that intent.
        MirrorLinkContainerActivity car = Robolectric.buildActivity(MirrorLinkContainerActivity.class, launch).setup().get();
        ListView list = car.findViewById(R.id.intercom_list);
        ImageView preview = car.findViewById(R.id.preview_image);
        assertEquals(2, list.getCount());

        // a tap on a row (found by its label; the view reloads the intercoms unsorted) takes that row's intercom
        tap(list, "Front door");
        AppRun.await("the device's frame", () -> isFrame(preview));
        tap(list, "Back door");
        // The second user may not watch: the preview loses the frame and count_text shows.
        AppRun.await("no frames without the right to watch", () -> !isFrame(preview)
                && car.findViewById(R.id.count_text).getVisibility() == View.VISIBLE);
        tap(list, "Front door");
        AppRun.await("the device's frame again", () -> isFrame(preview));

        car.findViewById(R.id.door_button_1).performClick();
        // door_button_1 makes the device log door 1.
        AppRun.await("relay 1 opened", () -> cloud.device.actions.contains("door 1"));

        // Delivers a ring push as Firebase would, through the messaging service's start command.
        Robolectric.buildService(IntercomFirebaseMessagingService.class, new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .putExtra("intercom", Device.PREFIX).putExtra("doorbell", "1").putExtra("pushid", "9")).create().startCommand(0, 1);
        // Actions of the first head-unit notification; index 1 is the Answer button.
        Bundle answer = headUnit.getNotifications().get(0).<Bundle>getParcelableArrayList("actions").get(1);
        assertEquals(app.getString(R.string.mirrorLinkAnswerButton), answer.getString("ACTION_NAME"));
        // Pressing Answer starts the in-car view again, as the next started activity shows.
        headUnit.pressAction(1, answer.getInt("ACTION_ID"));
        assertEquals(MirrorLinkContainerActivity.class.getName(),
                app.getPackageManager().resolveActivity(shadowOf(app).getNextStartedActivity(), 0).activityInfo.name);

        car.findViewById(R.id.talk_button).performClick();
        AppRun.await("the call, on the head unit's microphone and audio", () -> headUnit.isMicrophoneOn()
                && headUnit.hasAudioContext() && cloud.device.transmitted.size() > 0);
        car.findViewById(R.id.hangup_button).performClick();
        AppRun.await("hung up", () -> !headUnit.isMicrophoneOn() && !headUnit.hasAudioContext());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // the talk button comes back
        car.findViewById(R.id.talk_button).performClick();
        AppRun.await("a second call", headUnit::isMicrophoneOn);
        // Moves the main looper's clock on three minutes, so the call's timed end fires.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        AppRun.await("the call ended after 3 minutes", () -> !headUnit.isMicrophoneOn()
                && car.findViewById(R.id.talk_button).getVisibility() == View.VISIBLE);

        headUnit.connect(false);
        // Disconnecting the head unit finishes the view.
        AppRun.await("the view closed", car::isFinishing);
    }

    /** Taps the row that shows the label (drawn, with room). */
    private static void tap(ListView list, String label) {
        // Only drawn rows are children, so a label scrolled out of view ends in the
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.compact_name);
            if (label.equals(name.getText().toString())) {
                // A zero width means the label was laid out with no room.
                assertTrue(name.getWidth() > 0);
                list.performItemClick(list.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Whether the preview shows a frame of the device (320x240). */
    private static boolean isFrame(ImageView preview) {
        // Checks the width only, so any bitmap 320 wide counts.
        return preview.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 320;
    }
}

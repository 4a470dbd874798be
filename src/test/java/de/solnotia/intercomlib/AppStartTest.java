/*
 * Starts the app as launched. Cloud.startAll runs, then MainContainerActivity is created, started
 * and resumed under the Application the manifest names. Native graphics mode makes drawing produce
 * real pixels. The test checks the three tab buttons and the fragment container are shown and that
 * the keep-alive and monitor services were started. It writes the drawn decor view to
 * target/main-screen.png.
 */
package de.solnotia.intercomlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.services.GCMKeepAliveService;
import de.solnotia.intercomlib.services.IntercomMonitorService;
import de.solnotia.stubs.cloud.Cloud;

/**
 * The app's start, as the README runs it: the stand-ins on loopback, the Application the manifest
 * names, the launcher activity with its three tabs; the main screen is written to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheLiveTabWithThreeTabs() throws Exception {
        // Forced replies are not cleared here, since the test only needs the stubs listening.
        Cloud.startAll();
        MainContainerActivity activity = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // Runs the main looper's pending work, so views and services set up in posted tasks are in
        // place before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(RuntimeEnvironment.getApplication() instanceof IntercomApp);
        for (int id : new int[] {R.id.tab_live_button, R.id.tab_gallery_button, R.id.tab_settings_button}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
        // The services the app starts on its own: the push keep-alive and the intercom monitor.
        List<String> started = new ArrayList<>();
        // Each call removes one intent from Robolectric's started-service queue, and the loop
        // drains it until null.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(GCMKeepAliveService.class.getName()));
        assertTrue(started.toString(), started.contains(IntercomMonitorService.class.getName()));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap rejects a zero width or
        // height, so the view must have been measured.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and opening the stream fails if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

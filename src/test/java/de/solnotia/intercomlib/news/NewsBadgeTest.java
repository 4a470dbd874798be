/*
 * Robolectric checks of the settings tab. The first test reads the badge count and opens the news.
 * It fetches the news page directly from the URL the web view loaded. It then adds a feed item to
 * the Cloud and starts the app again to see that only the new item counts. The second test walks
 * from About to help and checks the link's view intent.
 */
package de.solnotia.intercomlib.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** The settings tab: the news badge counts unseen feed items until the news is opened; About leads to the help links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsBadgeTest {

    @Test
    public void badgeCountsUnseenNewsUntilOpened() throws Exception {
        Cloud cloud = AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();
        activity.findViewById(R.id.tab_settings_button).performClick();
        // Waits until the badge exists and shows; its text is the unseen count, 2 for the Cloud's
        // feed.
        AppRun.await("the badge", () -> activity.findViewById(R.id.kb) != null && activity.findViewById(R.id.kb).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) activity.findViewById(R.id.kb)).getText().toString());

        activity.findViewById(R.id.kc).performClick();
        // Checked right after the click: the badge hides without any wait.
        assertEquals(View.GONE, activity.findViewById(R.id.kb).getVisibility());
        // the news screen's page shows the feed's items
        AppRun.await("the news page", () -> activity.findViewById(R.id.panel_web_view) != null);
        String page;
        // Reads the page the web view was told to load, over HTTP, because the shadow web view
        // renders nothing.
        try (InputStream in = new URL(Shadows.shadowOf((WebView) activity.findViewById(R.id.panel_web_view)).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("<h2>Stand-in news</h2>") && page.contains("<h2>More stand-in news</h2>"));

        // One more feed item; the two items seen before stay seen.
        cloud.news.add(new String[] {"Newer stand-in news", "Wed, 08 Jan 2025 10:00:00 +0000"});
        // A fresh start of the main activity reads the feed again.
        MainContainerActivity later = AppRun.start();
        later.findViewById(R.id.tab_settings_button).performClick();
        AppRun.await("the badge of the newer item", () -> later.findViewById(R.id.kb) != null && later.findViewById(R.id.kb).getVisibility() == View.VISIBLE);
        // Only the new item is unseen.
        assertEquals("1", ((TextView) later.findViewById(R.id.kb)).getText().toString());
    }

    @Test
    public void aboutLeadsToTheHelpLinks() throws Exception {
        AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();
        activity.findViewById(R.id.tab_settings_button).performClick();
        AppRun.await("settings", () -> activity.findViewById(R.id.jZ) != null);
        activity.findViewById(R.id.jZ).performClick();
        AppRun.await("about", () -> activity.findViewById(R.id.aboutHelpButton) != null);
        Thread.sleep(300); // the app ignores a screen change within 250 ms of the last
        activity.findViewById(R.id.aboutHelpButton).performClick();
        AppRun.await("help", () -> activity.findViewById(R.id.helpSecondLink) != null);

        activity.findViewById(R.id.helpSecondLink).performClick();
        // Robolectric records the start instead of opening a browser, so the intent can be read
        // back.
        Intent link = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The second link opens helpSecondUrlAlternate.
        assertEquals(activity.getString(R.string.helpSecondUrlAlternate), link.getDataString());
    }
}

/*
 * Drives the app under Robolectric through the diagnostics screens and checks what the Cloud from
 * AppRun.standIns() records. Each test calls standIns, saves an intercom with Device.USER and
 * starts the activity, in that order. The asserts then look for that user's name in the mail and
 * crash texts. Views and dialog buttons are clicked directly, and every wait goes through
 * AppRun.await with a label and a condition.
 */
package de.solnotia.intercomlib.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.services.ErrorLogService;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** Settings → about → diagnostics: the speed test and the feedback e-mail; the crash report. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Test
    public void speedTestEndsInFeedbackMailWithEachIntercomsResults() throws Exception {
        Cloud cloud = AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        MainContainerActivity activity = AppRun.start();
        Application app = RuntimeEnvironment.getApplication();

        open(activity, R.id.tab_settings_button, R.id.jZ);
        open(activity, R.id.jZ, R.id.aboutFeedbackButton);
        open(activity, R.id.aboutFeedbackButton, R.id.diagnostics_start_button);
        activity.findViewById(R.id.diagnostics_start_button).performClick();
        AppRun.await("confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The device dialog is recognised as a latest dialog that is no longer the confirm dialog
        // itself, compared by reference.
        AppRun.await("device dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // 10 s each: download from the cloud, upload from the device on the LAN, ping through the cloud
        // (the speed test's stream is the one with compression=50)
        AppRun.await("download", () -> cloud.requests.contains("GET /speedtest/5miobytes.db"));
        AppRun.await("upload", () -> cloud.device.requests.stream().anyMatch(r -> r.contains("compression=50")));
        // At the moment the upload has been seen in the device's own request log, the cloud must
        // not yet hold any compression=50 request, since the ping through the cloud comes after
        // it.
        assertTrue("the upload test reads the device on the LAN", cloud.requests.stream().noneMatch(r -> r.contains("compression=50")));
        // The ping is the speed-test stream opened through the cloud's /intercom/proxy/ path.
        AppRun.await("ping", () -> cloud.requests.stream().anyMatch(r -> r.startsWith("GET /intercom/proxy/") && r.contains("compression=50")));
        // A one-element array, because the lambda can only capture effectively final locals.
        // getNextStartedActivity removes the intent from the queue, so the condition has to keep
        // what it finds.
        Intent[] started = new Intent[1];
        AppRun.await("feedback mail", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The started intent carries the mail inside EXTRA_INTENT, as a chooser intent does.
        Intent mail = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Matches a line such as USER(Doorstation-mode LAN) [812,95,40,0] for Device.USER; groups
        // 1 to 3 must be above zero, and the fourth is captured but never checked.
        Matcher line = Pattern.compile(Device.USER + "\\(Doorstation-mode LAN\\) \\[(\\d+),(\\d+),(\\d+),(\\d+)\\]").matcher(text);
        assertTrue(text, line.find());
        for (int i = 1; i <= 3; i++) {
            assertTrue(text, Long.parseLong(line.group(i)) > 0);
        }
        assertTrue(text, text.contains("Device added: " + Device.USER));
    }

    @Test
    public void uncaughtExceptionIsReportedToTheCloud() throws Exception {
        Cloud cloud = AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        AppRun.start();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the services started so far, so the next one read after the crash is the report.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the start runs
        }

        // Nothing catches this, so it reaches the default uncaught exception handler, which the
        // test expects to start ErrorLogService.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash under test");
        });
        crashing.start();
        // join makes sure the handler has finished before the started service is read.
        crashing.join();
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(ErrorLogService.class.getName(), report.getComponent().getClassName());
        // Robolectric only records the start, so the service is created and given the intent by
        // hand, with flags 0 and startId 1.
        Robolectric.buildService(ErrorLogService.class, report).create().startCommand(0, 1);

        AppRun.await("crash report", () -> !cloud.errorLogs.isEmpty());
        String text = cloud.errorLogs.get(0);
        assertTrue(text, text.startsWith("Crash-ID ") && text.contains("Device added: " + Device.USER));
    }

    /** Clicks a view once the screen change guard (250 ms between pushes) lets it through, then waits for the next screen's view. */
    static void open(MainContainerActivity activity, int click, int next) throws InterruptedException {
        // 300 ms leaves 50 ms of margin over the guard.
        Thread.sleep(300);
        activity.findViewById(click).performClick();
        AppRun.await("view " + next, () -> activity.findViewById(next) != null);
    }
}

/*
 * Robolectric scenario for smart locks against the Cloud, its lock service and the Device.
 * openLockList walks from settings through the editor to the lock list. browse plays the login web
 * view by fetching its page over HTTP and feeding the app's callbacks. find looks only in the top
 * screen's view, and clickPositive and submitCode idle the main looper around their clicks.
 * deviceToken decrypts the device's stored user config with the lock's code, so the test can
 * compare what the app mirrored with the lock service's last token. The 300 ms sleeps keep each
 * screen change past the app's 250 ms guard.
 */
package de.solnotia.intercomlib.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.IntercomEditFragment;
import de.solnotia.intercomlib.activities.IntercomLiveFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.activities.SettingsFragment;
import de.solnotia.intercomlib.fragments.SmartlockListFragment;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * Smart locks: the editor's lock list, Nuki's web login (refused once) with its tokens mirrored to the
 * device, opening from the live view's door picker with an expired token, and a second phone that
 * adds the lock with the code of the first.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartlockTest {

    /**
     * Set at the start of the test; openLockList, isChecked and deviceToken read these rather than
     * taking arguments.
     */
    private Cloud cloud;
    private MainContainerActivity activity;

    @Test
    public void lockIsMirroredOpenedAndAddedByCode() throws Exception {
        cloud = AppRun.standIns();
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        activity = AppRun.start();
        ListView locks = openLockList();
        // Three rows; row 0 is the lock whose login follows.
        assertEquals(3, locks.getCount());

        // checking Nuki: nothing stored on the device yet, so the lock cloud's web login; refused, it ends unchecked
        locks.getChildAt(0).performClick();
        AppRun.await("web login", () -> find(R.id.web_view) != null);
        browse(find(R.id.web_view), true);
        // A refused login ends in the dialog titled with smartlock_error_title.
        assertEquals(activity.getString(R.string.smartlock_error_title), Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        clickPositive();
        AppRun.await("lock list, unchecked", () -> BaseActivity.getCurrentFragment() instanceof SmartlockListFragment && !isChecked(0));
        // Waits past the 250 ms screen guard before the second try.
        Thread.sleep(300);
        ((ListView) find(R.id.gZ)).getChildAt(0).performClick();
        AppRun.await("web login", () -> find(R.id.web_view) != null);
        browse(find(R.id.web_view), false);
        AppRun.await("lock list again", () -> BaseActivity.getCurrentFragment() instanceof SmartlockListFragment);
        assertTrue(isChecked(0));
        // The app sends the tokens to the device with an action=save request; finding it in the
        // device's request log is enough here.
        AppRun.await("tokens on the device", () -> cloud.device.requests.toString().contains("action=save"));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Switching tabs from the changed editor brings up its leave dialog.
        activity.findViewById(R.id.tab_live_button).performClick();
        clickPositive();   // leave the editor, saving it
        AppRun.await("saved, on the live view", () -> BaseActivity.getCurrentFragment() instanceof IntercomLiveFragment
                && find(R.id.door_button_1) != null);

        // a restart reads the lock back; the device holds its tokens under its code
        IntercomRegistry.getInstance().reloadIntercoms(activity);
        // The reload reads the stored intercoms again, so the checks below see what was saved.
        ApiSmartlock lock = (ApiSmartlock) IntercomRegistry.getInstance().getActiveIntercom(true).getSmartlocks().get(0);
        assertEquals("4711", lock.getLockId());
        assertEquals(cloud.locks.lastToken("nuki"), lock.getToken());
        // The lock's extra id is the code that the device's copy is encrypted with.
        assertEquals(lock.getToken(), deviceToken(lock.getExtraId()));

        // opening from the live view after the token expired: refreshed (and mirrored) first
        String expired = lock.getToken();
        // Every token issued so far is now expired, so the app must refresh before it opens the
        // lock.
        cloud.locks.expireTokens();
        find(R.id.door_button_1).performClick();
        clickPositive();   // the intercom asks before any door action
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Nuki", picker.getItemAtPosition(picker.getCount() - 1));
        // Picks the last picker entry, the lock.
        picker.performItemClick(null, picker.getCount() - 1, 0);
        AppRun.await("opened", () -> cloud.locks.opened.contains("nuki/4711"));
        AppRun.await("toast", () -> "Door Nuki opened".equals(ShadowToast.getTextOfLatestToast()));
        String fresh = cloud.locks.lastToken("nuki");
        // The open forced a refresh: the newest token differs from the one saved before.
        assertNotEquals(expired, fresh);
        AppRun.await("refreshed token on the device", () -> fresh.equals(deviceToken(lock.getExtraId())));

        // a second phone (the intercom added anew) takes the lock with the first phone's code
        IntercomRegistry.getInstance().removeIntercom(activity, IntercomRegistry.getInstance().getActiveIntercom(true));
        AppRun.saveIntercom(Device.USER, Device.PASSWORD);
        locks = openLockList();
        locks.getChildAt(0).performClick();
        // Because the device holds tokens, tapping the lock asks Confirm open instead of starting
        // the web login.
        AppRun.await("the device's tokens found", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "Confirm open"
                .equals(String.valueOf(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        Thread.sleep(300);
        clickPositive();   // confirm: open the code entry
        AppRun.await("code entry", () -> find(R.id.codeInput) != null);
        submitCode("12345");
        // Five characters draw the length toast and no dialog.
        assertEquals("Code length invalid", ShadowToast.getTextOfLatestToast());
        submitCode("0000000000");
        // Ten zeros pass the length check, and the code is refused in a dialog.
        assertEquals("Code rejected", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The first phone's code, the lock's extra id, is accepted.
        submitCode(lock.getExtraId());
        AppRun.await("lock added", () -> BaseActivity.getCurrentFragment() instanceof SmartlockListFragment);
        assertTrue(isChecked(0));
        activity.onBackPressed();
        // The editor's status row now shows the lock's name.
        AppRun.await("the editor lists the lock", () -> find(R.id.status_layout) != null
                && "Nuki".equals(((TextView) find(R.id.status_layout).findViewById(R.id.label)).getText().toString()));
    }

    /** Settings tab, the intercom's row (a tap opens the editor), the smart-lock row. */
    private ListView openLockList() throws Exception {
        activity.findViewById(R.id.tab_settings_button).performClick();
        AppRun.await("settings", () -> BaseActivity.getCurrentFragment() instanceof SettingsFragment
                && find(R.id.jS) != null && ((RecyclerView) find(R.id.jS)).getChildCount() > 0);
        Thread.sleep(300);   // a user's taps come slower than the 250 ms in which showFragment drops a second screen
        View row = ((RecyclerView) find(R.id.jS)).getChildAt(0).findViewById(R.id.list_entry_foreground);
        // A raw down and up at the same time and point (1,1) make a tap on the row's foreground
        // view; the editor opens from that tap.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The wait also needs hasOnClickListeners, so the click below lands on a row that is
        // already wired.
        AppRun.await("editor", () -> BaseActivity.getCurrentFragment() instanceof IntercomEditFragment
                && find(R.id.status_layout) != null && find(R.id.status_layout).hasOnClickListeners());
        Thread.sleep(300);
        find(R.id.status_layout).performClick();
        AppRun.await("lock list", () -> BaseActivity.getCurrentFragment() instanceof SmartlockListFragment && find(R.id.gZ) != null);
        Thread.sleep(300);
        return find(R.id.gZ);
    }

    /** Plays the web view: follows the login to the redirect page and hands its auth-response (none if refused) to the app's script callback. */
    private static void browse(WebView web, boolean refused) throws Exception {
        ShadowWebView shadow = Shadows.shadowOf(web);
        // Fetches the page the app loaded over HTTP; HttpURLConnection follows redirects, so the
        // read ends at the redirect page.
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // After the read, page.getURL() is the final URL, so the app's client sees the redirect
        // page finish.
        shadow.getWebViewClient().onPageFinished(web, page.getURL().toString());
        // Keeps only the div's inner text, with (?s) letting the match span lines; if the div is
        // missing, the whole html stays.
        String inner = html.replaceAll("(?s).*<div id=\"auth-response\">(.*?)</div>.*", "$1");
        // evaluateJavascript callbacks receive JSON: the literal null for a refused login,
        // otherwise the inner text as a quoted JSON string.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(refused ? "null" : JSONObject.quote(inner));
    }

    /** A view of the screen on top (views of screens below may still stand in the container). */
    private static <T extends View> T find(int id) {
        // Null while there is no fragment or no view yet, so await conditions can poll it.
        View screen = BaseActivity.getCurrentFragment() == null ? null : BaseActivity.getCurrentFragment().getView();
        return screen == null ? null : screen.<T>findViewById(id);
    }

    private boolean isChecked(int row) {
        ListView list = find(R.id.gZ);
        // False while the row isn't drawn yet, instead of throwing.
        return list.getChildCount() > row && ((CheckBox) list.getChildAt(row).findViewById(R.id.checkItemBox)).isChecked();
    }

    private void submitCode(String code) {
        IntercomUtils.lastToast = null;   // the last toast is gone (Robolectric's text toasts have no view to ask)
        ((EditText) find(R.id.codeInput)).setText(code);
        find(R.id.codeSubmitButton).performClick();
        // Runs what the click posted, so the toast or dialog is there for the assertion.
        ShadowLooper.idleMainLooper();
    }

    private static void clickPositive() {
        // Idles first so the dialog is shown and its buttons exist, then idles again to run the
        // click's work.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The access token in the device's user config, decrypted with the lock's code as the app does. */
    private String deviceToken(String code) {
        Context context = activity;
        // The first type in lockIds names the config entry on the device.
        String type = context.getResources().getStringArray(R.array.lockIds)[0];
        byte[] blob = ServerProxy.getInstance().getUserConfig(IntercomRegistry.getInstance().getActiveIntercom(true), type, context);
        // Null when the device has no entry; the lock's code is the key passed to decryptJson.
        JSONObject tokens = blob == null ? null : SmartlockManager.decryptJson(blob, code);
        // optString with a null default, so a missing access_token gives null.
        return tokens == null ? null : tokens.optString("access_token", null);
    }
}

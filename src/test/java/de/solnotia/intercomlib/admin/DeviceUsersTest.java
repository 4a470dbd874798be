package de.solnotia.intercomlib.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseActivity;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.activities.UserEditFragment;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/**
 * The device users, from the device configuration: create, edit (with the credentials PDF for a
 * viewer) and delete, against the device stand-in's adduser/deluser/listusers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceUsersTest.PlainPdfDocument.class)
public class DeviceUsersTest {

    /**
     * The host has no native PDF writer: this one writes a plain PDF with one empty page of the
     * size of each page the app finished (its drawing is not kept).
     */
    @Implements(PdfDocument.class)
    public static class PlainPdfDocument {
        /**
         * Page sizes per document handle, kept static because the shadowed native calls identify
         * documents only by handle; handles count up from 1.
         */
        private static final Map<Long, List<int[]>> DOCUMENTS = new HashMap<Long, List<int[]>>();
        private static long next;

        @Implementation
        protected long nativeCreateDocument() {
            // Each new document gets the next handle and an empty page list.
            DOCUMENTS.put(++next, new ArrayList<int[]>());
            return next;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            // The returned page handle is the document handle itself, since only the size is kept
            // and nothing is drawn.
            DOCUMENTS.get(document).add(new int[] {width, height});
            return document;
        }

        /**
         * Nothing to do here, as the size was recorded when the page started.
         */
        @Implementation
        protected void nativeFinishPage(long document) {
        }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
            List<int[]> pages = DOCUMENTS.get(document);
            // Object 1 is the catalog and object 2 the page tree, held by an empty placeholder
            // until the kids are known; pages follow from object 3.
            List<String> objects = new ArrayList<String>();
            StringBuilder kids = new StringBuilder();
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("");
            for (int[] page : pages) {
                // objects.size() + 1 before the add is the number the page will get: with two
                // pages, kids reads 3 0 R 4 0 R.
                kids.append(objects.size() + 1).append(" 0 R ");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page[0] + " " + page[1] + "] >>");
            }
            objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            // The cross-reference has one entry per object plus the free entry for object 0, so
            // its count and the trailer's Size are both objects + 1.
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objects.size(); i++) {
                // Each entry records where its object starts; the text is all ASCII, so character
                // counts equal the byte offsets written.
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
            }
            // startxref must point to where the xref table begins, right after the last object.
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(start).append("\n%%EOF\n");
            out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
        }

        @Implementation
        protected void nativeClose(long document) {
            // Drops the page list so the closed handle holds nothing.
            DOCUMENTS.remove(document);
        }
    }

    /** The rows of the configuration's user list: login and display name. */
    private static List<String> rows(MainContainerActivity activity) {
        // Each row with a user name yields the login and the first comma-separated field of its
        // detail, which the tests read as the display name.
        List<String> rows = new ArrayList<String>();
        ViewGroup list = activity.findViewById(R.id.userListLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.userName);
            if (name != null) {
                String detail = ((TextView) list.getChildAt(i).findViewById(R.id.userDetail)).getText().toString();
                rows.add(((TextView) name).getText() + " " + detail.split(",")[0]);
            }
        }
        return rows;
    }

    /**
     * Returns null when no row shows the login, which the delete check relies on.
     */
    private static View row(MainContainerActivity activity, String login) {
        ViewGroup list = activity.findViewById(R.id.userListLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.userName);
            if (name != null && login.equals(((TextView) name).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Back on the user editor asks to save; saving ends with the "user added" message. */
    private static void saveUser(MainContainerActivity activity) throws InterruptedException {
        Dialogs.saveOnBack(activity, null);
        Dialogs.confirm(activity.getString(R.string.user_added_message));
        AppRun.await("user list", () -> BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment);
        Thread.sleep(300); // the app ignores a screen change within 250 ms of the last
    }

    @Test
    public void createEditExportAndDeleteAUser() throws Exception {
        Cloud cloud = AppRun.standIns();
        MainContainerActivity activity = AppRun.start();
        AppRun.openAdmin(activity);
        Dialogs.confirm(activity.getString(R.string.ownerMailMissing));

        // a new user gets the first free number after the admin's prefix and a random password;
        // an empty display name is saved as the user name
        activity.findViewById(R.id.addUserLabel).performClick();
        // The editor appears only after the click, so its views are polled for.
        AppRun.await("user editor", () -> activity.findViewById(R.id.user_name) != null);
        String login = ((EditText) activity.findViewById(R.id.user_name)).getText().toString();
        // The generated login is the prefix plus 0002, and the generated password is ten
        // characters.
        assertEquals(Device.PREFIX + "0002", login);
        assertEquals(10, ((EditText) activity.findViewById(R.id.user_password)).getText().length());

        // the rights chosen before the first save go with it: a new user may also open the door
        Thread.sleep(300);
        activity.findViewById(R.id.admin_options).performClick();
        AppRun.await("permissions", () -> activity.findViewById(R.id.settingsList) != null);
        ViewGroup rights = activity.findViewById(R.id.settingsList);
        // Finds the allow-open right by its title among the settings rows and toggles it; OK then
        // confirms the rights.
        for (int i = 0; i < rights.getChildCount(); i++) {
            TextView title = rights.getChildAt(i).findViewById(R.id.settingTitle);
            if (title != null && activity.getString(R.string.settingAllowOpen).equals(title.getText().toString())) {
                rights.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        Thread.sleep(300);
        activity.onBackPressed();
        AppRun.await("user editor", () -> activity.findViewById(R.id.user_name) != null);
        // A chosen password replaces the generated one before the first save.
        String password = "GatePass12";
        ((EditText) activity.findViewById(R.id.user_password)).setText(password);
        saveUser(activity);
        assertEquals(password, cloud.device.passwords().get(login));
        assertTrue(cloud.device.requests.stream().anyMatch(r -> r.startsWith("GET /local/Doorcom/adduser.cgi?u=" + login + "&p=" + password + "&r=ramgo&")));
        // With no display name, the row shows the login twice.
        assertTrue(rows(activity).contains(login + " " + login));

        row(activity, login).performClick();
        AppRun.await("user editor", () -> activity.findViewById(R.id.user_name) != null);
        ((EditText) activity.findViewById(R.id.display_name)).setText("Back door");
        ((EditText) activity.findViewById(R.id.sip_user)).setText("garden");
        ((EditText) activity.findViewById(R.id.sip_password)).setText("SipPass1");
        ((EditText) activity.findViewById(R.id.sip_server)).setText("sip.example");

        // the credentials as a QR code in a PDF, handed to a viewer through the FileProvider
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        // External storage points at the parent of Documents, so the export lands in the public
        // Documents folder under the app's name; the viewer registered for application/pdf lets
        // the app's ACTION_VIEW intent resolve and be recorded as started.
        ComponentName viewer = new ComponentName("viewer", "viewer.Pdf");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        activity.findViewById(R.id.refresh_button).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog after the export is answered negative here; the viewer intent is then read
        // from the started activities.
        Dialogs.click(DialogInterface.BUTTON_NEGATIVE);
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                activity.getString(R.string.app_name) + "/" + login + ".pdf");
        // The content URI must end with the same Documents path the file was written to.
        assertTrue(view.getData().toString().endsWith("/Documents/" + file.getParentFile().getName() + "/" + login + ".pdf"));
        // The file starts with %PDF because the shadow writer produced it.
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).substring(0, 4));

        saveUser(activity);
        assertTrue(rows(activity).contains(login + " Back door"));
        // The full request after the edit: the display name is URL-encoded with + for the space,
        // and the SIP user, password and server are joined by @ in d.
        assertTrue(cloud.device.requests.contains("GET /local/Doorcom/adduser.cgi?u=" + login + "&p=" + password
                + "&r=ramgo&n=Back+door&d=garden@SipPass1@sip.example&forbidden_relays=&forbidden_inputs="));

        row(activity, login).performClick();
        AppRun.await("user editor", () -> activity.findViewById(R.id.user_name) != null);
        activity.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialogs.click(DialogInterface.BUTTON_POSITIVE);
        AppRun.await("deleted", () -> BaseActivity.getCurrentFragment() instanceof DeviceConfigFragment
                && row(activity, login) == null);
        assertFalse(cloud.device.passwords().containsKey(login));
    }

    @Test
    public void refusesASipUserWithoutItsAccount() throws Exception {
        Cloud cloud = AppRun.standIns();
        // a user line without its rights field, as older firmware lists it
        cloud.device.users.put(Device.PREFIX + "0003", Device.PREFIX + "0003:OldPass123:1:3:Old door");
        MainContainerActivity activity = AppRun.start();
        AppRun.openAdmin(activity);
        Dialogs.confirm(activity.getString(R.string.ownerMailMissing));

        // it is listed, with no rights
        assertTrue(row(activity, Device.PREFIX + "0003") != null);
        // Every user whose login ends in 0003 must lack the open right, since its line carries
        // none.
        for (Object user : ServerProxy.getInstance().getUsers()) {
            assertTrue(!((Intercom) user).getUser().endsWith("0003") || !((Intercom) user).isAllowOpen());
        }
        // the device takes calls over SIP, so its users need user, password and server
        row(activity, Device.USER).performClick();
        AppRun.await("user editor", () -> activity.findViewById(R.id.user_name) != null);
        ((EditText) activity.findViewById(R.id.display_name)).setText("Side door");
        // No keeps the form and sends nothing; OK sends the user as it is
        Dialogs.saveOnBack(activity, null);
        // Only the display name of Device.USER was changed, so the save stops at the SIP warning;
        // its message is polled for.
        AppRun.await("sip dialog", () -> activity.getString(R.string.sip_incomplete_message).equals(Dialogs.message()));
        Dialogs.click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(BaseActivity.getCurrentFragment() instanceof UserEditFragment);
        // The trailing & keeps a longer login that starts with the same text from matching.
        String sent = "GET /local/Doorcom/adduser.cgi?u=" + Device.USER + "&";
        assertFalse(cloud.device.requests.stream().anyMatch(r -> r.startsWith(sent)));
        Dialogs.saveOnBack(activity, null);
        Dialogs.confirm(activity.getString(R.string.sip_incomplete_message));
        // After OK the user is sent as it is, with only the new display name added.
        AppRun.await("user sent", () -> cloud.device.requests.stream().anyMatch(r -> r.startsWith(sent) && r.contains("&n=Side+door&")));
    }
}

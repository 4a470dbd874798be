/*
 * Sets both locks from the app settings and checks the password dialog that each one raises. The
 * settings lock, with Secret1, guards the settings tab; the app lock, with Secret2, hides the
 * content of a freshly started activity until it is answered. The helpers find the
 * AuthDialogFragment among the activity's fragments, type into it, and idle the main looper after
 * each click so that fragment transactions and dialogs settle before the assertions. The test is
 * one sequence: the settings lock must be on before the tab is reopened, and the app lock shows
 * only in the rebuilt activity.
 */
package de.solnotia.intercomlib.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.activities.SettingsFragment;
import de.solnotia.intercomlib.dialogs.AuthDialogFragment;
import de.solnotia.intercomlib.library.app.ActionOrigin;
import de.solnotia.stubs.keystore.KeyStoreProvider;

/**
 * Job: the settings lock and the app lock, set in the app settings and asked for by the password
 * dialog; the phone's key store is the stand-in a device would install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void locksAskForTheirPassword() throws Exception {
        AppRun.standIns();
        // Registered before the activity is built, so it is present before any lock is set or
        // checked.
        Security.addProvider(new KeyStoreProvider());
        ActivityController<MainContainerActivity> controller = Robolectric.buildActivity(MainContainerActivity.class).setup();
        MainContainerActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        click(activity, R.id.tab_settings_button);
        click(activity, R.id.jO);
        setLock(activity, 1, "Secret1");
        // The stored preference differs from the typed password, so the password is not kept as
        // typed.
        assertNotEquals("Secret1", activity.getSharedPreferences("appsecurity", 0).getString("settingslockpassword", null));

        click(activity, R.id.tab_live_button);
        // Leaving the tab and coming back is what makes the settings lock ask.
        click(activity, R.id.tab_settings_button);
        assertEquals(ActionOrigin.SETTINGS, authDialog(activity).getMode());
        enter(activity, "Wrong1");
        assertEquals(activity.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the dialog up and the settings closed.
        assertTrue(authDialog(activity) != null && !(MainContainerActivity.getCurrentFragment() instanceof SettingsFragment));
        enter(activity, "Secret1");
        assertNull(authDialog(activity));
        assertTrue(MainContainerActivity.getCurrentFragment() instanceof SettingsFragment);
        // within 60 s the settings open without asking
        click(activity, R.id.tab_live_button);
        click(activity, R.id.tab_settings_button);
        assertNull(authDialog(activity));
        assertTrue(MainContainerActivity.getCurrentFragment() instanceof SettingsFragment);

        click(activity, R.id.jO);
        // Row 0 is the app lock, which asks on a new start, so the activity is torn down and built
        // again.
        setLock(activity, 0, "Secret2");
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainContainerActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        // The current fragment's content view stays invisible until the app password is given.
        View content = MainContainerActivity.getCurrentFragment().getContentView();
        assertEquals(ActionOrigin.APP, authDialog(activity).getMode());
        assertEquals(View.INVISIBLE, content.getVisibility());
        enter(activity, "Secret2");
        assertNull(authDialog(activity));
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    private static AuthDialogFragment authDialog(MainContainerActivity activity) {
        // Returns the first AuthDialogFragment found, or null when none is attached; the
        // assertions read null as no dialog.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AuthDialogFragment) {
                return (AuthDialogFragment) fragment;
            }
        }
        return null;
    }

    private static void enter(MainContainerActivity activity, String password) {
        // Throws when no password dialog is attached.
        View dialog = authDialog(activity).getView();
        ((EditText) dialog.findViewById(R.id.authCodeInput)).setText(password);
        dialog.findViewById(R.id.authSubmitButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Switches a lock row of the app settings on and gives its password twice. */
    private static void setLock(MainContainerActivity activity, int row, String password) {
        ViewGroup rows = activity.findViewById(R.id.switch_list_container);
        Switch toggle = rows.getChildAt(row).findViewById(R.id.switch_row_toggle);
        // The click happens while the switch reports itself pressed, as it would under a finger.
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the password and its repetition as children 0 and 1; both get
        // the same text so that they match.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(password);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(MainContainerActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}

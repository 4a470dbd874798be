package de.solnotia.intercomlib.live;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.dialogs.AuthDialogFragment;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.stubs.cloud.Cloud;
import de.solnotia.stubs.device.Device;

/** The live view's door buttons, light and guard sounds, as far as the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LiveRun.TextToast.class)
public class DoorTest {

    /** The intercom saved, then the live tab. */
    private static MainContainerActivity liveView(String relayPassword) throws Exception {
        Intercom intercom = LiveRun.saveIntercom();
        // The lock is set on the saved intercom before the app starts, so the live view sees relay
        // 1 as locked.
        if (relayPassword != null) {
            // as the relay settings (RelayEditListener) lock relay 1
            Relay relay = (Relay) intercom.getRelayElements().get(0);
            relay.setPassword(relayPassword);
            relay.setSecurityEnabled(true);
        }
        MainContainerActivity activity = AppRun.start();
        AppRun.await("the door buttons", () -> activity.findViewById(R.id.door_button_1).isEnabled());
        return activity;
    }

    /** Taps the door button and picks a door from the call picker. */
    private static void pick(MainContainerActivity activity, int door) throws Exception {
        View button = activity.findViewById(R.id.door_button_1);
        AppRun.await("the door button", button::isEnabled);
        button.performClick();
        // The picker is the latest dialog; the position and the id are both the door index, 0 for
        // relay 1.
        ListView doors = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        doors.performItemClick(doors.getChildAt(door), door, door);
        ShadowLooper.idleMainLooper();
    }

    /** The list of the guard sound dialog, the one dialog here with a view of its own. */
    private static ListView guardSounds() {
        View view = Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        // Null while the latest dialog has no list of its own, so await can poll for the guard
        // sound dialog.
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void relaysLightAndGuardSoundReachTheDevice() throws Exception {
        Cloud cloud = AppRun.standIns();
        MainContainerActivity activity = liveView(null);
        pick(activity, 0);
        AppRun.await("relay 1", () -> cloud.device.actions.contains("door 1"));
        // The toast names the relay by its display name as the active intercom holds it.
        String relay1 = ((Relay) IntercomRegistry.getInstance().getActiveIntercom(true).getRelayElements().get(0)).getDisplayName();
        AppRun.await("its toast", () -> activity.getString(R.string.door_triggered, relay1).equals(ShadowToast.getTextOfLatestToast()));
        pick(activity, 1);
        AppRun.await("relay 2", () -> cloud.device.actions.contains("door 2"));

        // the device answers its light's state: OFF reads as an inactive user
        cloud.device.irStatus = "OFF";
        activity.findViewById(R.id.light_button).performClick();
        AppRun.await("the light", () -> cloud.device.actions.contains("light"));
        AppRun.await("its state", () -> activity.getString(R.string.user_inactive).equals(ShadowToast.getTextOfLatestToast()));
        // Set back so that the OFF state does not carry into the steps that follow.
        cloud.device.irStatus = "ON";

        activity.findViewById(R.id.door_button_3).performClick();
        AppRun.await("the guard sound dialog", () -> guardSounds() != null);
        ListView sounds = guardSounds();
        // The third entry of the sound list is the one that plays the bark at the device.
        sounds.getAdapter().getView(2, null, sounds).performClick();
        AppRun.await("the bark", () -> cloud.device.actions.contains("playSound bark"));
    }

    @Test
    public void lockedRelayOpensOnlyWithItsPassword() throws Exception {
        Cloud cloud = AppRun.standIns();
        MainContainerActivity activity = liveView("4711");
        pick(activity, 0);
        // The auth dialog is looked up among the fragments; of those that are an
        // AuthDialogFragment, the last one is kept.
        AuthDialogFragment auth = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            auth = f instanceof AuthDialogFragment ? (AuthDialogFragment) f : auth;
        }
        EditText code = auth.getView().findViewById(R.id.authCodeInput);
        // The action count before the wrong code is entered. After a half-second wait it must not
        // have grown, so the wrong code has not reached the device.
        int actions = cloud.device.actions.size();
        code.setText("1234");
        auth.getView().findViewById(R.id.authSubmitButton).performClick();
        // The wrong-password toast is checked at once, without a wait.
        assertEquals(activity.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(actions, cloud.device.actions.size());
        code.setText("4711");
        auth.getView().findViewById(R.id.authSubmitButton).performClick();
        AppRun.await("relay 1", () -> cloud.device.actions.size() > actions);
        // The first action after the saved count must be the opening of relay 1.
        assertEquals("door 1", cloud.device.actions.get(actions));
    }

    @Test
    public void userWithoutTheOpenRightIsRefused() throws Exception {
        Cloud cloud = AppRun.standIns();
        MainContainerActivity activity = liveView(null);
        // A user line ends in its rights letters, and removing a final "o" takes away the open
        // right, e.g. "rwadmgo" becomes "rwadmg".
        String line = cloud.device.users.get(Device.USER);
        cloud.device.users.put(Device.USER, line.replaceFirst("o$", ""));
        try {
            int actions = cloud.device.actions.size();
            pick(activity, 0);
            AppRun.await("the failure toast", () -> activity.getString(R.string.online_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(actions, cloud.device.actions.size());
        } finally {
            // The line is put back even when an assertion fails.
            cloud.device.users.put(Device.USER, line);
        }
    }
}

/*
 * Helpers that let tests answer the app's alert dialogs through Robolectric: shown() yields the
 * latest dialog only while it is a showing AlertDialog, message() and click() build on it, and
 * saveOnBack() and confirm() chain a back press or a wait with positive clicks. Every click idles
 * the main looper, so the dialog's handlers and any dialog they open have run before the next
 * step.
 */
package de.solnotia.intercomlib.admin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.solnotia.intercomlib.AppRun;
import de.solnotia.intercomlib.activities.MainContainerActivity;

/** The dialogs of the admin screens, as the user answers them. */
final class Dialogs {

    private Dialogs() {
    }

    /** The alert dialog shown last, while it shows. */
    static AlertDialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is dismissed or is not an AlertDialog, so await conditions
        // can poll it without failing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String message() {
        return shown() == null ? null : String.valueOf(Shadows.shadowOf(shown()).getMessage());
    }

    static void click(int which) {
        // Throws a NullPointerException when no alert dialog shows, so callers must know one is
        // up.
        shown().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Back on an admin screen with changes: the leave dialog's save, then, when the owner e-mail
     * was changed, its confirmation typed in again.
     */
    static void saveOnBack(MainContainerActivity activity, String changedMail) {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(AlertDialog.BUTTON_POSITIVE);
        if (changedMail != null) {
            ((EditText) Shadows.shadowOf(shown()).getView()).setText(changedMail);
            click(AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** Waits for a dialog with the message and answers it with its positive button. */
    static void confirm(String message) throws InterruptedException {
        AppRun.await("dialog " + message, () -> message.equals(message()));
        click(AlertDialog.BUTTON_POSITIVE);
    }
}

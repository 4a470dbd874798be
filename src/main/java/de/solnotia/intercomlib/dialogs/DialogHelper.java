/*
 * Shows one status dialog at a time, kept in the static progressDialog, for info messages,
 * progress and plain messages. Each show first dismisses the current dialog, and then
 * showDialogInternal builds a StatusDialog with a message and an icon. Info and message dialogs
 * start a DelayRunnable thread whose later message to handler dismisses the dialog only if it is
 * still the current one, so a newer dialog survives an older timer. The message "Error" instead
 * gets an AlertDialog whose OK button runs OkClickListener.
 */
package de.solnotia.intercomlib.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import de.solnotia.intercomlib.R;

public final class DialogHelper {

    /**
     * Null whenever no status dialog is current; DismissHandler matches timed dialogs against it
     * by identity.
     */
    static StatusDialog progressDialog;
    /**
     * Created when the class initializes, so it uses the looper of the thread that first touches
     * DialogHelper.
     */
    static Handler handler = new DismissHandler();
    private static Context dialogContext;


    public static void dismissDialog() {
        try {
            if (isContextAlive() && progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Cleared even when the context is no longer alive and the dialog was left as it was,
            // so the next show starts from null.
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(Context context, String message) {
        dismissDialog();
        showDialogInternal(context, message, R.drawable.infoIcon, true);
        if (progressDialog != null) {
            try {
                progressDialog.show();
                startDismissTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void showDialogInternal(Context context, String message, int drawableRes, boolean b) {
        // Stored before the check so that isContextAlive and later dismissDialog calls judge this
        // context. If the context is a finishing Activity, progressDialog stays null from the
        // preceding dismissDialog, and callers skip show.
        dialogContext = context;

        if (!isContextAlive()) {
            return;
        }
        try {
            progressDialog = StatusDialog.create(context);
            progressDialog.showMessage(message);
            progressDialog.showIcon(context, drawableRes);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgressDialog(Context context, String message, boolean b) {
        try {
            dismissDialog();
            // Progress dialogs can't be cancelled by the user and get no dismiss timer, so they
            // stay until dismissDialog or another show.
            showDialogInternal(context, message, R.drawable.progressIcon, false);
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessageDialog(Context context, String msg) {
        dismissDialog();
        if ("Error".equals(msg)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.error_message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.okButton, new OkClickListener(context));

            final AlertDialog alert11 = builder.create();
            // No status dialog is kept in this case, so progressDialog stays null after the
            // dismissDialog above.
            alert11.show();
            return;
        }
        showDialogInternal(context, msg, R.drawable.messageIcon, true);
        if (progressDialog != null) {
            try {
                progressDialog.show();
                startDismissTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void startDismissTimer() {
        // Passes the current dialog so that DismissHandler can later compare it with
        // progressDialog.
        new Thread(new DelayRunnable(progressDialog)).start();
    }

    private static boolean isContextAlive() {
        if (dialogContext == null) {
            return false;
        }
        // Only a missing context or a finishing Activity counts as dead; any other Context type is
        // treated as alive.
        if (dialogContext instanceof Activity) {
            if (((Activity) dialogContext).isFinishing()) {
                return false;
            }
        }
        return true;
    }
}

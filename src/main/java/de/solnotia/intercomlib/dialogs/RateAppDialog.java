/*
 * State lives in a private preferences file. onAppLaunched records the first launch time once and
 * counts launches, showIfNeeded compares both with the layout thresholds and shows a dialog, and
 * dismiss, onCancelled and resetState end or restart the cycle. pendingDialogs is static and
 * shared, and only showIfNeeded adds to it, so at most one prompt is open at a time.
 */
package de.solnotia.intercomlib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The rate-the-app prompt. Launches and the day of the first launch are counted per app in its
 * own preferences; once both pass the thresholds of the layout (width = days, height =
 * launches) the prompt is shown, with the texts the layout carries as string ids. Answering it
 * for good stops it; a cancel or the neutral button starts the count again.
 */
public final class RateAppDialog {

    private static final String PREFS = "rate_app_dialog";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_DONE = "done";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Prompts on screen; a non-empty list stops showIfNeeded from opening another.
     */
    static final List<AlertDialog> pendingDialogs = new ArrayList<AlertDialog>();
    static Callback callback;
    static Layout layout = new Layout();

    private RateAppDialog() {
    }

    public static void setLayout(Layout newLayout) {
        layout = newLayout;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void onAppLaunched(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // 0 means not stored yet, so only the first launch, or the first after a reset, is
        // recorded.
        if (prefs.getLong(KEY_FIRST_LAUNCH, 0) == 0) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        // Both edits go out in one apply, which writes in the background.
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    public static void showIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        // Whole days since the first launch, rounded down, and 0 when no time is stored. Example:
        // 3.5 days ago gives 3, which passes a width of 3 but not one of 4.
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())) / DAY;
        if (prefs.getBoolean(KEY_DONE, false) || !pendingDialogs.isEmpty()
                || days < layout.width || prefs.getInt(KEY_LAUNCHES, 0) < layout.height) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(layout.paddingLeft)
                .setMessage(layout.paddingTop)
                .setPositiveButton(layout.paddingRight, new MarketClickListener(context))
                .setNeutralButton(layout.paddingBottom, new ServiceClickListener(context))
                .setNegativeButton(layout.gravity, new ConfirmClickListener(context))
                .setOnCancelListener(new CancelListener(context))
                .setOnDismissListener(new DismissListener())
                .create();
        pendingDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Closes the prompt; with done set it is never shown again.
     */
    static void dismiss(Context context, boolean done) {
        // With done false the prompt still closes but can return later.
        prefs(context).edit().putBoolean(KEY_DONE, done).apply();
        onCancelled(context);
    }

    static void onCancelled(Context context) {
        // Dismisses from a copy, so the list may change while the loop runs.
        for (AlertDialog dialog : new ArrayList<AlertDialog>(pendingDialogs)) {
            dialog.dismiss();
        }
        pendingDialogs.clear();
    }

    /**
     * Starts the count of days and launches again.
     */
    static void resetState(Context context) {
        // Removing the time makes the next onAppLaunched store a new one.
        prefs(context).edit().remove(KEY_FIRST_LAUNCH).putInt(KEY_LAUNCHES, 0).apply();
    }
}

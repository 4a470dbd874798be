/*
 * Ignores which dialog and button triggered it. Both store links carry the app's own package name
 * from getPackageName().
 */
package de.solnotia.intercomlib.library.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the update dialog: opens this app's store page, or the web store page when
 * no store app handles the market link.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {

    final Context context;

    UpdateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // ActivityNotFoundException is thrown when no installed app handles the market scheme,
            // and that sends control to the https fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // An exception thrown here is not caught and leaves onClick.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}

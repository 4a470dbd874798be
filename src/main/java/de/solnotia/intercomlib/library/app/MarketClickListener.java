/*
 * Install-button handler for the dialog that SmartlockManager shows when a lock's app is missing.
 * It opens the app's store page through a market: link and, when no activity handles that link,
 * through the web store page for the same package name.
 */
package de.solnotia.intercomlib.library.app;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements DialogInterface.OnClickListener {

    final String packageName;
    final SmartlockManager manager;

    MarketClickListener(SmartlockManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.manager.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.packageName)));
        } catch (ActivityNotFoundException anf) {
            this.manager.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)));
        }
    }
}

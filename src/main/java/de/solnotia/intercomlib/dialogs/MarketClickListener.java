/*
 * Opens a store page when its button is clicked, then calls RateAppDialog.dismiss with true.
 * getMarketLink supplies RateAppDialog.layout.text when it is set, and otherwise a market link for
 * this package.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

final class MarketClickListener implements DialogInterface.OnClickListener {

    final Context context;

    MarketClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (RateAppDialog.callback != null) {
            Callback callback = RateAppDialog.callback;
        }
        String marketLink = getMarketLink();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        RateAppDialog.dismiss(context, true);
    }


    private String getMarketLink() {
        String market = "market://details?id=" + context.getPackageName();
        String text = null;
        if (TextUtils.isEmpty(RateAppDialog.layout.text)) {
            text = market;
        } else {
            text = RateAppDialog.layout.text;
        }

        return text;
    }
}

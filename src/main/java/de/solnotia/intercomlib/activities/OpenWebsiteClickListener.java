/*
 * Opens the website URL from the string resources in whatever app handles an ACTION_VIEW Intent.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.solnotia.intercomlib.R;

final class OpenWebsiteClickListener implements View.OnClickListener {

    final SettingsFragment activity;

    OpenWebsiteClickListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String url = activity.getResources().getString(R.string.website_url);
        final Intent i = new Intent(Intent.ACTION_VIEW);
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }
}

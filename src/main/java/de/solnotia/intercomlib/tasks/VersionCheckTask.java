/*
 * Checks in the background whether a newer app version has been published and, if the installed
 * version is older and the latest release is at least MIN_AGE_DAYS old, shows an alert with the
 * caller's title and message. doInBackground first reads version and release date from the app's
 * Play Store details page and, on any failure there, falls back to the version and releasedate
 * headers of an API endpoint. onPostExecute compares both versions as floats. The dialog field is
 * shared with DismissClickListener, which closes it.
 */
package de.solnotia.intercomlib.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.solnotia.logging.IntParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.select.Selector;

/**
 * Async task that checks the latest apk version
 * from the google play store (or backup server)
 *
 */
public class VersionCheckTask extends AsyncTask {

    @SuppressWarnings("unused")
    private static final String TAG = "t";
    /**
     * The date format of the release date on the store page
     */
    private static String DATE_FORMAT = "MMM dd, yyyy";
    /**
     * Minimum day age before prompting the user that there is a new version
     */
    private static int MIN_AGE_DAYS = 42;

    private final String packageName;
    private final Context context;

    private String installedVersion;
    private String latestVersion;
    private Date releaseDate;
    private String title;
    private String message;

    /**
     * alert to show
     */
    AlertDialog dialog;

    public VersionCheckTask(String currentVersion,
                            String message, String title,
                            Context context) {
        super();

        this.installedVersion = currentVersion;
        this.title = title;
        this.context = context;
        this.message = message;
        this.packageName = context.getPackageName();
    }

    private Boolean getLatestVersionFromPlayStore() {

        // An English locale lets month names in the "MMM dd, yyyy" pattern parse whatever the
        // device language is.
        SimpleDateFormat dateformat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

        try {
            String mprotocol = "https://";
            int mrequestTimeout = 30000;
            String mUserAgent =
                    "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6";
            String mreferer = "http://www.google.com";

            // The page is requested with hl=en so its release date matches the English date
            // format.
            org.jsoup.nodes.Document doc = Jsoup
                    .connect(mprotocol + "play.google.com/store/apps/details?id="
                            + packageName + "&hl=en").timeout(mrequestTimeout)
                    .userAgent(mUserAgent).referrer(mreferer).get();

            // If no element matches, first() returns null and the resulting exception goes to the
            // catch, which starts the fallback as for any network or parse error.
            this.latestVersion = Selector.select("div[itemprop=softwareVersion]",
                    doc).first().text();

            this.releaseDate = dateformat.parse(Selector
                    .select("div[itemprop=datePublished]",
                            doc).first().text());

        } catch (Exception e) {
            e.printStackTrace();
            // fall back to API server call
            return getLatestVersionFromAPI();
        }

        return true;
    }

    /**
     * If not found on google play store, we fetch it from the api server
     */
    private boolean getLatestVersionFromAPI() {

        try {
            // The endpoint is requested twice, once for each header.
            this.latestVersion =
                    Jsoup
                            .connect("https://api.vendor.example/intercom/getandroidappversion")
                            .timeout(30000).execute()
                            .header("version");
            // releasedate is read as epoch milliseconds; a missing or non-numeric header makes
            // parseLong throw, and the method returns false.
            long relDate =
                    Long.parseLong(Jsoup
                            .connect("https://api.vendor.example/intercom/getandroidappversion")
                            .timeout(30000).execute()
                            .header("releasedate"));

            this.releaseDate = new Date(relDate);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return getLatestVersionFromPlayStore();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Never null, because both lookups yield true or false.
        Boolean ok = (Boolean) result;

        // false means both sources failed, and nothing is shown.
        if (ok) {
            // show check status
            Float fInstVersion = IntParser.parseFloat(this.installedVersion, (Float) null);
            // A version string that doesn't parse yields null, which skips the dialog; otherwise
            // e.g. 2.1 < 2.3 counts as outdated.
            Float fLateVersion = IntParser.parseFloat(this.latestVersion, (Float) null);

            // find age of the latest version
            long ageMill = Calendar.getInstance().getTime().getTime() - releaseDate.getTime();

            if (fInstVersion != null && fLateVersion != null) {
                if (fInstVersion < fLateVersion) {
                    // check for days
                    long diff = TimeUnit.DAYS.convert(ageMill, TimeUnit.MILLISECONDS);

                    // The age is truncated to whole days, e.g. 43.5 days gives 43, which meets the
                    // 42-day minimum; 41.9 days gives 41 and shows nothing.
                    if (diff >= MIN_AGE_DAYS) {
                        dialog = new AlertDialog.Builder(this.context).create();
                        dialog.setTitle(title);
                        dialog.setMessage(this.message);

                        // The neutral OK button passes this task to DismissClickListener, which
                        // dismisses this dialog.
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DismissClickListener(this));

                        dialog.show();
                    }
                }
            }
            else {
	            StringBuilder stringBuilder = new StringBuilder();
	            stringBuilder.append("Failed to parse ").append(latestVersion).append(" to a float. ");
            }
        }
    }

}

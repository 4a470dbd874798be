/*
 * Fetches a feed with Jsoup, collects the text of its pubDate elements, and counts those not
 * already in the string set stored in shared preferences under "lastNewsblogEntry". The stored set
 * is copied, the new dates are added to it, and it is trimmed to the ten latest dates. The
 * listener then receives the count and the set. This class only reads the preference and never
 * writes it back. Context, activity and listener must all be set before execute; any exception in
 * onPostExecute is logged and the listener is skipped.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

public final class NewsFeedTask extends AsyncTask {
    
    private static String feedUrl = "http://newsfeed.example/feed";
    
    private Context context;
    
    private FragmentActivity activity;
    
    private NewsListener listener;
    
    /**
     * Publication date strings, used as the identities of entries already seen.
     */
    private Set seenEntries;

    private Elements fetchFeed() {
        Elements feed = null;
        try {
            if (this.seenEntries != null)
                seenEntries.clear();
            
            // Selects every pubDate element in the fetched document. Any failure, network or
            // parsing, is logged and returns null, which makes onPostExecute do nothing.
            feed = Selector.select("pubDate", Jsoup.connect(feedUrl).get());
        } catch (Exception err) {
            err.printStackTrace();
        }
        
        return feed;
    }
    
    // removes the oldest entries until at most 10 remain
    private void trimSeenEntries() {
        // Locale.ENGLISH lets English day and month names parse whatever the device locale is.
        DateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        
        try {
            if (this.seenEntries != null) {
                // Each pass scans the whole set for the earliest date and removes it, so bringing
                // 13 entries down to 10 takes three full scans.
                while (this.seenEntries.size() > 10) {
                    String storedEntry = null;
                    
                    Date entryDate = null;
                    Date storedDate = null;
                    
                    Iterator entries = seenEntries.iterator();
                    while (entries.hasNext()) {
                        String entry = (String) entries.next();
                        entryDate = format.parse(entry);
                    
                        // When two dates are equal, the first one the iterator returns is removed.
                        if (storedDate == null || entryDate.before(storedDate)) {
                            storedDate = entryDate;
                            storedEntry = entry;
                        }
                    }
                    
                    if (storedEntry != null)
                        this.seenEntries.remove(storedEntry);
                }
            }
        }
        
        catch (ParseException err) {
            
        }
    }
    
    public final void setContext(Context context) {
        this.context = context;
    }
    
    public final void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
    
    public final void setListener(NewsListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchFeed();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Elements feed = (Elements) result;
        if (feed != null) {
            try {
                NewsListener entries = listener;
                Context context = this.context;
                FragmentActivity activity = this.activity;
                this.seenEntries = context.getSharedPreferences(activity.getApplication().getPackageName(), Context.MODE_PRIVATE).getStringSet("lastNewsblogEntry", null);
                // The set returned by getStringSet must not be modified, so new dates are added to
                // a HashSet copy.
                this.seenEntries = ((seenEntries == null) ? new HashSet() : new HashSet(this.seenEntries));
                int count = 0;
            
                if (feed != null && feed.size() > 0) {
                    for (Element newsblogFeedEntry : (Iterable<Element>) feed) {
                        String id = newsblogFeedEntry.text();
                        // A date already seen, whether stored or earlier in this same feed, is not
                        // counted again.
                        if (!this.seenEntries.contains(id)) {
                            count++;
                            this.seenEntries.add(id);
                        }
                    }
                }
            
                // For example, with 9 stored dates and 4 new ones the set grows to 13 and is
                // trimmed to 10, while count stays 4.
                if (seenEntries.size() > 10)
                    trimSeenEntries();
            
                entries.onNewsLoaded(count, this.seenEntries);
                
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }
}

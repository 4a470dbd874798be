/*
 * Receives the news load result, stores the entry set on the settings fragment and shows or hides
 * the unread-count badge.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import java.util.Set;

import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.tasks.NewsListener;

final class BadgeCountListener implements NewsListener {

    final SettingsFragment activity;

    BadgeCountListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onNewsLoaded(int totalUnreadEntriesCount, Set entries) {
        // Stored before any check, so the entries are kept even when the badge stays hidden.
        activity.lastNewsblogEntries = entries;
        // Shown only when textSipStatus exists and at least one entry is unread; a zero or
        // negative count hides the badge.
        if (activity.textSipStatus != null && totalUnreadEntriesCount > 0) {
            // two-digit counts need a wider badge
            if (totalUnreadEntriesCount >= 10) {
                // For example a count of 12, or of 150, gets a 23 dp badge and a count of 7 gets
                // 20 dp, converted to pixels for the fragment's context.
                activity.textNewsBadge.getLayoutParams().width = DialogUtils.dpToPx(23, activity.context);
            } else {
                activity.textNewsBadge.getLayoutParams().width = DialogUtils.dpToPx(20, activity.context);
            }
            activity.textNewsBadge.setVisibility(View.VISIBLE);
            activity.textNewsBadge.setText(String.valueOf(totalUnreadEntriesCount));
        } else {
            activity.textNewsBadge.setVisibility(View.GONE);
        }
    }
}

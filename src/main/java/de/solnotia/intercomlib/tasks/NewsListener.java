package de.solnotia.intercomlib.tasks;

import java.util.Set;

/**
 * Receives the number of new feed dates and the trimmed set of seen dates.
 */
public interface NewsListener {
    void onNewsLoaded(int count, Set seenEntries);
}

/*
 * BaseLoadTask passes (null, items, cursor); AdminListLoadTask passes (history, null, null).
 */
package de.solnotia.intercomlib.tasks;

import java.util.List;

public interface LoadResultListener {
    void onResult(List list, List list2, String str);
}

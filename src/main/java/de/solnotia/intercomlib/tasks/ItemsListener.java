/*
 * Receives the transponder list from AccountListTask after a successful load.
 */
package de.solnotia.intercomlib.tasks;

import java.util.List;

public interface ItemsListener {
    void onItemsLoaded(List items);
}

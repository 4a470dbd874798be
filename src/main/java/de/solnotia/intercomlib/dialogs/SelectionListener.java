/*
 * Receives the item list when ListSelectDialog is confirmed.
 */
package de.solnotia.intercomlib.dialogs;

import java.util.List;

public interface SelectionListener {

    void onItemsConfirmed(List items);
}

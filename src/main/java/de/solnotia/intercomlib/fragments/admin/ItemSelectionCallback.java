/*
 * Callback that receives a protocol and the list entry chosen for it, plus a separate onClear.
 */
package de.solnotia.intercomlib.fragments.admin;

import de.solnotia.intercomlib.library.app.ListEntry;

public interface ItemSelectionCallback {
    void onSelected(String protocol, ListEntry entry);

    void onClear();
}

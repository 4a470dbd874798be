package de.solnotia.intercomlib.fragments.admin;

import de.solnotia.intercomlib.library.network.SipSettings;

import java.util.List;

/**
 * Implemented by the host; told about saved settings and requests to change the selection.
 */
public interface AdminCallback {
    void onUserUpdated(SipSettings settings);

    void onSelectionChanged(List items);
}

/*
 * Interface through which the edit fragment passes saved settings and selection clicks to its
 * host.
 */
package de.solnotia.intercomlib.fragments.admin;

import de.solnotia.intercomlib.models.admin.AdminSettings;

import java.util.List;

public interface AdminCallback {
    void onUserUpdated(AdminSettings settings);

    void onSelectionChanged(List items);
}

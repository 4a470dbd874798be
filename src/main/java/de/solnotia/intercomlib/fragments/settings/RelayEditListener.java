/*
 * Applies one row's edits to the Relay instance it was created with. The confirmed password, the
 * lock switch and the secondary (biometrics) switch each map to one of that relay's setters.
 */
package de.solnotia.intercomlib.fragments.settings;

import de.solnotia.intercomlib.models.admin.Relay;

final class RelayEditListener implements RelayChangeListener {

    final RelayListFragment parent;
    final Relay relay;

    RelayEditListener(RelayListFragment relayListFragment, Relay r) {
        parent = relayListFragment;
        relay = r;
    }

    @Override public final void onNameChanged(String name) {
        relay.setPassword(name);
    }

    @Override public final void onEnabledChanged(boolean enable) {
        relay.setSecurityEnabled(enable);
    }

    @Override public final void onSecondaryChanged(boolean secondary) {
        relay.setBiometricsEnabled(secondary);
    }
}

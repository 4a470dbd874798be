/*
 * Receives the outcome of the geofence removal started in IntercomRegistry.removeIntercom; both
 * handlers only read the registry's TAG constant, so neither success nor failure changes any
 * state.
 */
package de.solnotia.intercomlib.library.network;

import de.solnotia.intercomlib.library.app.GeofenceCallback;

final class RemovalCallback implements GeofenceCallback {

    final IntercomRegistry registry;

    RemovalCallback(IntercomRegistry intercomregistry)
    {
        registry = intercomregistry;
    }

    @Override
    public final void onFailure() {
        String s = IntercomRegistry.TAG;
    }

    @Override
    public final void onSuccess() {
        String s = IntercomRegistry.TAG;
    }
}

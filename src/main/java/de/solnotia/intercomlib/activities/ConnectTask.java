/*
 * Runnable that fetches a session id for a camera's IP address from ServerProxy using the active
 * intercom, stores it on the CameraConfig, and then hands over to ConnectUiTask on the UI thread
 * to begin the call.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.CameraConfig;
import de.solnotia.intercomlib.library.network.ServerProxy;

final class ConnectTask implements Runnable {
    final IntercomLiveFragment owner;
    final CameraConfig client;
    final boolean connected;

    ConnectTask(IntercomLiveFragment frag, CameraConfig clientItem, boolean inputConnected) {
        this.owner = frag;
        this.client = clientItem;
        this.connected = inputConnected;
    }

    @Override
    public void run() {
        client.setSessionId(ServerProxy.getInstance().fetchSessionId(owner.getAppContext(), owner.intercomStore.getActiveIntercom(true), client.getIpAddress().getHostAddress()));
        // Re-applies the same IP address with port 80 after the session id is set.
        client.updateIp(client.getIpAddress(), 80);
        // If the fragment has been detached there is no activity, and beginCall is skipped.
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(new ConnectUiTask(this));
        }
    }
}

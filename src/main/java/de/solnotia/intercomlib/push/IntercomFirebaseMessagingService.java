/*
 * Bridges Firebase Cloud Messaging into the library. Each incoming data message is copied key by
 * key into a plain Intent and handed to C2DMLibReceiver.handleMessage, the same entry point that
 * GeofenceService and PacketHandlerTask use. Each new registration token is passed to
 * ServerProxy.savePushKey.
 */
package de.solnotia.intercomlib.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.solnotia.intercomlib.app.C2DMLibReceiver;
import de.solnotia.intercomlib.library.network.ServerProxy;

import java.util.Map;

public class IntercomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent();
        // Because of the null check, a message without a data payload still reaches handleMessage,
        // as an Intent with no extras.
        if (data != null) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
            }
        }
        C2DMLibReceiver.handleMessage(getApplicationContext(), intent);
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);

        ServerProxy.getInstance().savePushKey(token, getApplicationContext());
        new StringBuilder("IntercomFirebaseInstanceIDService: push onTokenRefresh: pushKey= ").append(token);
    }

}

/*
 * Binds to the one installed service that answers the MirrorLink bind action and keeps the
 * resulting session object in a static field. IntercomSession sets its callbacks through the
 * static setters before calling bind. onServiceConnected then stores the session and runs onReady,
 * so ConnectionStarter can read the session through getSession.
 */
package de.solnotia.intercomlib.mirrorlink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.client.commonapi.binder.g;
import com.client.commonapi.binder.h;

import java.util.List;

public class MirrorLinkConnector implements ServiceConnection {

    private static final String TAG = MirrorLinkConnector.class.getCanonicalName();
    private static volatile g session = null;
    private static volatile MirrorLinkConnector instance = null;

    private static ConnectionCallback connectionCallback = null;
    private static SessionListener eventListener = null;

    public static g getSession() {
        return session;
    }

    public static void bind(Context context) {
        // Skipped once a session exists; after onServiceDisconnected clears it, a later bind can
        // go through again.
        if (session == null) {
            Intent serviceIntent = new Intent("com.mirrorlink.android.service.BIND");

            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);

            // Zero or several matching services leave serviceIntent null, so nothing is bound and
            // onReady never runs.
            if (services != null && services.size() == 1) {
                ResolveInfo info = services.get(0);
                String pkgName = info.serviceInfo.packageName;
                String className = info.serviceInfo.name;

                ComponentName cn = new ComponentName(pkgName, className);
                serviceIntent = new Intent(serviceIntent);
                serviceIntent.setComponent(cn);
            } else {
                serviceIntent = null;
            }

            // A single connection object, created on the first bind attempt, is reused for every
            // bind.
            if (instance == null) {
                instance = new MirrorLinkConnector();
            }

            // only bind when exactly one MirrorLink service was found
            if (serviceIntent != null) {
                context.bindService(serviceIntent, instance, Context.BIND_AUTO_CREATE);
            }
        }
    }

    public static void setSession(g session) {
        MirrorLinkConnector.session = session;
    }

    public static void setConnectionCallback(ConnectionCallback connectionCallback) {
        MirrorLinkConnector.connectionCallback = connectionCallback;
    }

    public static void setEventListener(SessionListener eventListener) {
        MirrorLinkConnector.eventListener = eventListener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Set before onReady so that the getSession calls in the callback see the new value;
        // without a registered callback, the session is stored and nothing else runs.
        MirrorLinkConnector.session = h.a(iBinder);
        if (MirrorLinkConnector.connectionCallback != null) {
            connectionCallback.onReady();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        MirrorLinkConnector.session = null;
    }
}

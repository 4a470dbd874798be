/*
 * Owns the IntercomStore monitor and relays its listener callbacks as local broadcasts. onCreate
 * registers this service as a listener, initialises the store and starts BroadcastMonitorService.
 * onStartCommand turns foreground mode on or off from the LANPush extra. onStopped schedules
 * MonitorDisconnectionAlarm only while LAN push is on, and onStarted, onBind, onDestroy or any new
 * start command cancels it. Broadcasts use this class's simple name as the action and carry a
 * message extra, so receivers must register for that action.
 */
package de.solnotia.intercomlib.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.library.network.IntercomListener;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;

public class IntercomMonitorService extends Service implements IntercomListener {

    private final String tag = IntercomMonitorService.class.getSimpleName();

    /**
     * The alarm object belongs to this instance, but cancelAlarm rebuilds a PendingIntent for the
     * same component and request code, so it also removes an alarm that another instance
     * scheduled.
     */
    private MonitorDisconnectionAlarm disconnectionAlarm = new MonitorDisconnectionAlarm();

    private IntercomStore monitor;

    private boolean lanPushEnabled = false;

    @Override
    public void onCreate() {
        if (monitor == null) {
            monitor = IntercomStore.getInstance();
            monitor.addListener(this);
            monitor.init(this);
            // Starting BroadcastMonitorService here ties the UDP listeners to the monitor's
            // lifetime; onDestroy stops it again unless LAN push stays enabled.
            startService(new Intent(this, BroadcastMonitorService.class));
        }
    }

    @Override
    public void onDestroy() {
        lanPushEnabled = false;
        disconnectionAlarm.cancelAlarm(getApplicationContext());
        // If LAN push is still enabled in settings, the store and UDP listeners keep running, and
        // this instance only stops listening and posts the foreground notification. Otherwise the
        // store is shut down and BroadcastMonitorService is stopped, and its onDestroy clears the
        // running flag that its threads loop on.
        if (IntercomUtils.isLanPushEnabled(getApplicationContext())) {
            monitor.removeListener(this);
            showForegroundNotification();
        } else {
            monitor.removeListener(this);
            monitor.shutdown(getApplicationContext());
            monitor = null;
            stopService(new Intent(this, BroadcastMonitorService.class));
        }
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // A null start intent is treated as LANPush false, which leaves foreground mode.
        boolean enabledLanPush = false;
        if (startIntent != null) {
            enabledLanPush = startIntent.getBooleanExtra("LANPush", false);
        }
        // Any start command first cancels a pending disconnection alarm together with its
        // notification.
        disconnectionAlarm.cancelAlarm(getApplicationContext());
        if (enabledLanPush) {
            lanPushEnabled = true;
            showForegroundNotification();
        } else {
            lanPushEnabled = false;
            stopForeground(true);
        }
        // START_REDELIVER_INTENT restarts the service with its last intent, so the LANPush choice
        // is restored after the process is killed.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Turning LAN push off here means a later onStopped will not schedule the disconnection
        // alarm.
        lanPushEnabled = false;
        disconnectionAlarm.cancelAlarm(getApplicationContext());
        return null;
    }

    private void showForegroundNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), MainContainerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                                                notificationIntent, 0);

        String title = getApplication().getResources().getString(R.string.monitor_notification_title);

        // From Android 8 on, a foreground notification needs a channel.
        String channelId = "monitor-service";
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates the same monitor-service channel that MonitorDisconnectionAlarm posts to;
            // that class never creates the channel itself.
            nm.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW));
        }

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .build();

        // Id 1 differs from the 1001 used for the disconnection notification, so cancelling one
        // leaves the other in place.
        int notificationID = 1;
        startForeground(notificationID, notification);
    }

    @Override
    public final void onStarted(Intercom intercom) {
        broadcastMessage("started");
        disconnectionAlarm.cancelAlarm(getApplicationContext());
    }

    @Override
    public final void onNetworkChanged(Intercom intercom, Context context) {
        broadcastMessage("network-changed");
    }

    @Override
    public final void onEventDetected(Intercom intercom, String event) {
        broadcastMessage("event-detected=" + event);
    }

    @Override
    public final void onStopped(Intercom intercom) {
        broadcastMessage("stopped");
        // The alarm fires every 30 s until something cancels it, for example onStarted when the
        // intercom comes back.
        if (lanPushEnabled) {
            disconnectionAlarm.scheduleAlarm(getApplicationContext());
        }
    }

    private void broadcastMessage(final String message) {
        new StringBuilder("send broadcast message: ").append(message);
        // Receivers must register for the action IntercomMonitorService and read the message
        // extra, for example event-detected=<event>.
        Intent intent = new Intent(IntercomMonitorService.class.getSimpleName());
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public static class DisablerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stopping the service runs onDestroy, which chooses between the keep-alive branch and
            // the shutdown branch.
            context.stopService(new Intent(context, IntercomMonitorService.class));
            DialogUtils.showShortToast(context, "Disable clicked!");
        }
    }
}

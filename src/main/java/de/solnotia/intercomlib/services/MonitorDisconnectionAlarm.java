/*
 * Schedules and cancels a repeating wake-up alarm that targets this same receiver, and each time
 * it fires, posts the monitor-disconnected notification under id 1001. IntercomMonitorService
 * calls scheduleAlarm and cancelAlarm on an instance it holds. onReceive runs on an instance the
 * system creates for each broadcast, so alarmScheduled only reflects the calls made on that one
 * holder.
 */
package de.solnotia.intercomlib.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.MainContainerActivity;

public class MonitorDisconnectionAlarm extends BroadcastReceiver {

    private final String TAG = "DisconnectAlarm";
    private boolean alarmScheduled = false;

    private static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id must match the one used with notify in onReceive, otherwise the disconnection
        // notice would stay visible.
        notificationManager.cancel(1001);
    }

    public final synchronized void scheduleAlarm(Context context) {
        // Repeated calls while an alarm is scheduled are ignored, so a string of onStopped
        // callbacks does not push back the first firing.
        if (alarmScheduled) {
            return;
        }
        // Cancelling first also clears any notification already showing from an earlier
        // disconnection.
        cancelAlarm(context);

        Intent intent = new Intent(context, MonitorDisconnectionAlarm.class);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        long initialStartDelay = 30L;
        // The first firing is 30 * 1000 = 30000 ms from now, and later firings follow every 30000
        // ms.
        long startTime = System.currentTimeMillis() + initialStartDelay * 1000L;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 30000L, pendingIntent);

        alarmScheduled = true;
    }

    public final void cancelAlarm(Context context) {
        // Rebuilds a PendingIntent for the same component with request code 0 so AlarmManager can
        // find and cancel the one from scheduleAlarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, MonitorDisconnectionAlarm.class), 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmScheduled = false;

        cancelNotification(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Resources res = context.getResources();
        Intent notificationIntent = new Intent(context, MainContainerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                                                notificationIntent, 0);

        String title = res.getString(R.string.monitor_notification_title);
        String text = res.getString(R.string.monitor_disconnected_text, "");

        Notification notification = new NotificationCompat.Builder(context, "monitor-service")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(new NotificationCompat.BigTextStyle()
                                  .bigText(res.getString(R.string.monitor_disconnected_text, "")))
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each firing re-posts under the same id, which replaces the earlier notification instead
        // of adding new ones.
        notificationManager.notify(1001, notification);
    }
}

/*
 * Builds and posts the expanded view of an incoming-call notification from a camera image, title,
 * message, time and optional accept/decline actions. run() takes the image given to the
 * constructor, or asks ServerProxy for one when none was given. It then fills a RemoteViews
 * layout, attaches it to the shared builder and posts the result under the stored tag and id. On
 * API levels below 16, or when any step throws, nothing is posted.
 */
package de.solnotia.intercomlib.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;

import java.text.DateFormat;
import java.util.Date;

/**
 * Holds everything one notification update needs, so that run() can execute on another thread
 * without reaching back into its caller.
 */
final class CallNotificationTask implements Runnable {

	final Bitmap image;
	final Intercom device;
	final NotificationCompat.Builder builder;
	final Context context;
	final String title;
	final String message;
	final Date time;
	final boolean persistent;
	final NotificationManager notificationManager;
	final int notificationId;
	final String tag;
	final PendingIntent declineIntent;
	/**
	 * Either intent may be null; run() then hides the matching button instead of wiring a click.
	 */
	final PendingIntent acceptIntent;

	CallNotificationTask(final Bitmap image, final Intercom device, final NotificationCompat.Builder builder,
			final Context context, final String title, final String message, final Date time,
			final PendingIntent acceptIntent, final PendingIntent declineIntent, final boolean persistent,
			final NotificationManager notificationManager, final String tag, final int notificationId) {
		this.image = image;
		this.device = device;
		this.builder = builder;
		this.context = context;
		this.title = title;
		this.message = message;
		this.time = time;
		this.acceptIntent = acceptIntent;
		this.declineIntent = declineIntent;
		this.persistent = persistent;
		this.notificationManager = notificationManager;
		this.tag = tag;
		this.notificationId = notificationId;
	}

	@Override
    public final void run() {

        // The whole update is skipped below API 16, so older devices keep whatever notification
        // the builder already produced.
        if (Build.VERSION.SDK_INT >= 16) {
          try {
            // A null image means the call to ServerProxy.fetchImage for this device runs inside
            // run() itself, on whatever thread executes this task.
            final Bitmap cameraImage = this.image == null ? ServerProxy.getInstance().fetchImage(this.device) : this.image;
           
            final RemoteViews contentView = new RemoteViews(this.context.getPackageName(), R.layout.call_notification);

            contentView.setImageViewBitmap(R.id.call_notification_image, cameraImage);
            contentView.setTextViewText(R.id.call_notification_title, this.title);

            contentView.setTextViewText(R.id.call_notification_message, this.message);
            // Formats only the time of day, as a short format in the default locale, for example
            // "14:05" or "2:05 PM".
            contentView.setTextViewText(R.id.call_notification_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(this.time));

            if (this.acceptIntent != null) {
              contentView.setOnClickPendingIntent(R.id.call_notification_accept, this.acceptIntent);
            } else {
              contentView.setViewVisibility(R.id.call_notification_accept, View.GONE);
            }

            if (this.declineIntent != null) {
              contentView.setOnClickPendingIntent(R.id.call_notification_decline, this.declineIntent);
            } else {
              contentView.setViewVisibility(R.id.call_notification_decline, View.GONE);
            }

            this.builder.setCustomBigContentView(contentView);  
            // Posting again under the same tag and id replaces the existing notification, and this
            // flag keeps the replacement from sounding or vibrating a second time.
            this.builder.setOnlyAlertOnce(true);
            final Notification notification = C2DMLibReceiver.buildNotification(this.context, this.builder, this.persistent);
            // Any exception from the image fetch, layout filling or posting is swallowed, so a
            // failed update leaves the previous notification untouched.
            this.notificationManager.notify(this.tag, this.notificationId, notification);
          } catch (Exception e) { //NOPMD 
          }
        }
    }
}

/*
 * Full-screen incoming call screen that can appear over the lock screen. onCreate reads the call
 * data from the launching intent, loops the given ringtone, starts AvatarLoadTask and attaches
 * listener objects to the buttons. Those listeners call back into the package-private static
 * helpers openIntent, markHandled and showNotificationAndFinish, which read this activity's
 * fields. The ringtone player, vibrator and avatar bitmap are static, so a recreated instance can
 * still show or stop them, and finish always stops the alerts. A cancellation receiver is
 * registered only between onResume and onPause.
 */
package de.solnotia.intercomlib.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.C2DMLibReceiver;
import de.solnotia.intercomlib.library.app.MainActivityRouter;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.view.ZoomableImageView;

public class CallNotificationActivity extends Activity {
	
	/**
	 * The caller supplies the target and extras; this adds flags to reuse an existing instance,
	 * marks the lock screen for handling, starts it and closes this screen.
	 */
	static void openIntent(final CallNotificationActivity activity, final Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_handle_lockscreen", true);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Marks the call as handled and returns true.
	 */
	static boolean markHandled(final CallNotificationActivity activity, final boolean value) {
		activity.handled = true;
		return true;
	}
	
	/**
	 * Moves the call to a regular notification and closes this screen.
	 */
	static void showNotificationAndFinish(final CallNotificationActivity activity) {
		// The call is turned into a regular notification that opens the router's main activity; if
		// anything throws, the exception is swallowed and this screen stays open.
		try {
			MainActivityRouter.getInstance();
			final Class mainClass = MainActivityRouter.getActivityClass();
			final Intent intent = new Intent(activity, mainClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Copying callIntent's extras gives the main activity the same call data this screen
			// received.
			intent.putExtras(activity.callIntent);
			final Uri soundUri = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/-1");
			// All notification fields come from onCreate, so this needs an intent that carried
			// extra_intercom_user; avatarBitmap may still be null if the avatar has not loaded.
			C2DMLibReceiver.postNotification(activity, activity.tag, activity.notificationId, intent,
					activity.title, activity.subtitle, soundUri, activity.smallIcon, activity.channelId,
					activity.intercomUser, activity.showOpenTalk, true, avatarBitmap, false, false);
			activity.finish();
		} catch (final Exception e) {
		}
	}
	
	/**
	 * Player and vibrator are stopped in separate try blocks, so a failure on one still lets the
	 * other be stopped.
	 */
	private static void stopAlerts() {
		if (ringtonePlayer != null) {
			try {
				ringtonePlayer.stop();
			} catch (final Exception e) {
			}
		}
		
		if (vibrator != null) {
			try {
				vibrator.cancel();
			} catch (final Exception e) {
			}
		}
	}
	
	@Override
	public void finish() {
		// Every exit through finish silences ringtone and vibration first.
		stopAlerts();
		
		handled = false;
		super.finish();
	}
	
	Intercom		intercomUser;
	Intent			callIntent;
	/**
	 * Set by markHandled and cleared again in finish.
	 */
	boolean			handled;
	
	ProgressBar		progressBar;
	ZoomableImageView		avatarView;
	/**
	 * Static, so any instance, including one recreated after a configuration change, can stop the
	 * ringtone still playing.
	 */
	private static MediaPlayer	ringtonePlayer;
	
	/**
	 * Notification data taken from the call intent
	 */
	String			title;
	String			subtitle;
	String			tag;
	int				notificationId;
	int				smallIcon;
	String			channelId;
	String			showOpenTalk;

	static Vibrator	vibrator;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.callNotification);
		
		// Lets the screen show over the keyguard, wake the device and stay on while ringing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		final TextView titleView = (TextView) findViewById(R.id.callTitle);
		final TextView subtitleView = (TextView) findViewById(R.id.callSubtitle);
		final ImageButton primaryAction = (ImageButton) findViewById(R.id.callPrimaryButton);
		final ImageButton secondaryAction = (ImageButton) findViewById(R.id.callSecondaryButton);
		avatarView = (ZoomableImageView) findViewById(R.id.callImage);
		progressBar = (ProgressBar) findViewById(R.id.callProgress);
		
		final ImageButton finishButton = (ImageButton) findViewById(R.id.callFinishButton);
		final ImageView logo = (ImageView) findViewById(R.id.callLogo);
		
		final Intent intent = getIntent();
		// Without extra_intercom_user no call data is shown and the two action buttons get no
		// listeners; only the finish button and logo respond.
		if (intent != null && intent.hasExtra("extra_intercom_user")) {
			
			callIntent = intent;
			
			final String extraIntercomUser = intent.getStringExtra("extra_intercom_user");
			// The id is resolved through the registry; if no intercom is found, intercomUser stays
			// null and no ringtone or avatar load is started.
			intercomUser = IntercomRegistry.getInstance().getIntercomById(extraIntercomUser);
			
			title = intent.getStringExtra("extra_title");
			
			subtitle = intent.getStringExtra("extra_subtitle");
			tag = intent.getStringExtra("extra_tag");
			// Missing extras fall back to 1002 for the id and the bundled small icon.
			notificationId = intent.getIntExtra("extra_notification_id", 1002);
			smallIcon = intent.getIntExtra("extra_small_icon",
					R.drawable.notificationSmallIcon
					);
			channelId = intent.getStringExtra("extra_channel_id");
			showOpenTalk = intent.getStringExtra("extra_show_open_talk");
			
			titleView.setText(title);
			subtitleView.setText(subtitle);
			
			primaryAction.setOnClickListener(new PrimaryActionClickListener(
					this, extraIntercomUser));
			secondaryAction.setOnClickListener(new SecondaryActionClickListener(
					this, extraIntercomUser));
			
		}
		
		finishButton.setOnClickListener(new FinishClickListener(this));
		logo.setOnClickListener(new MainContainerClickListener(this));
		
		// Ringing and avatar loading start only on a fresh launch with a known intercom; after
		// recreation the static bitmap is just redisplayed.
		if (savedInstanceState == null && intercomUser != null) {
			final String sound = intent.getStringExtra("extra_sound");
			final Uri soundUri = Uri.parse(sound);
			
			// A player left by an earlier instance is stopped before the static field is
			// overwritten.
			stopAlerts();
			
			try {
				ringtonePlayer = new MediaPlayer();
				ringtonePlayer.reset();
				ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
				ringtonePlayer.setOnCompletionListener(new CompletionListener(this));
				// With looping on, the ringtone keeps playing until stopAlerts stops it.
				ringtonePlayer.setLooping(true);
				ringtonePlayer.setDataSource(this, soundUri);
				ringtonePlayer.setOnPreparedListener(new RingtonePreparedListener(this));
				ringtonePlayer.prepare();
				
			} catch (final Exception e) {
				// A ringtone that fails to set up is printed and the screen continues without
				// sound.
				e.printStackTrace();
			}
			
			new AvatarLoadTask(this).execute();
			
		} else {
			// While the bitmap is still null the progress bar stays visible.
			if (avatarBitmap != null) {
				avatarView.setImageBitmap(avatarBitmap);
				progressBar.setVisibility(View.GONE);
			}
		}
		
	}
	
	IntentFilter	receiverFilter	= new IntentFilter(
			"de.solnotia.intercomlib.activities.CallNotificationActivity");
	/**
	 * Active only between onResume and onPause, so cancellations broadcast while paused are not
	 * received here.
	 */
	BroadcastReceiver receiver = new CallCanceledReceiver(this);
	
	/**
	 * Static, so a recreated screen and showNotificationAndFinish can reuse the avatar.
	 */
	static Bitmap	avatarBitmap;
	
	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, receiverFilter);
	}
	
}

/*
 * Turns incoming push intents into Android notifications, call screens, relay triggers or config
 * refreshes for configured intercoms. handleMessage matches the intent to an Intercom from
 * IntercomRegistry and then checks the push flags in a fixed order, so the first flag present
 * decides the outcome. Every visible notification goes through showNotification or
 * postNotification. On API 26+ these first re-ensure the per-intercom channels, then either start
 * CallNotificationActivity or post to NotificationManager. Channel ids follow the form
 * user:kind:ringtone, and createNotificationChannel deletes sibling channels that share the same
 * prefix. Ring-type pushes share one per-local-user timestamp in a private SharedPreferences file,
 * which blocks repeats within 5000 ms.
 */
package de.solnotia.intercomlib.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.CallNotificationActivity;
import de.solnotia.intercomlib.library.app.GeofenceManager;
import de.solnotia.intercomlib.library.app.MainActivityRouter;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.exceptions.IntercomIOException;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DoorItem;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.InputChannel;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;
import de.solnotia.logging.Log2;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * All members are static and take a Context, so handleMessage and the notification helpers can be
 * called without a service instance.
 */
public class C2DMLibReceiver extends FirebaseMessagingService {


    /**
     * Used only as the tag for warning logs when the engine call or sound playback throws.
     */
    private final static String logTag = C2DMLibReceiver.class.getSimpleName();

    /**
     * Computed once when the class is initialized, so InstallationId must be usable before
     * anything here is first touched.
     */
    public static final String configKey = InstallationId.getInstance().getLabel();

    /**
     * Start of the 10000 ms window checked by showGeofenceNotification; being static it starts at
     * 0 in each process and lives only as long as that process.
     */
    private static long geofenceLastTime;

    /**
     * Returns the epoch millis stored for this local user in the private preferences named after
     * this class, or 0 when none was stored. With 0, the 5000 ms gap used by callers is always
     * passed.
     */
    private static long getLastNotifyTime(Context context, String user) {
        return context
                .getSharedPreferences(C2DMLibReceiver.class.getName(), Context.MODE_PRIVATE)
                .getLong(user, 0);
    }

    /**
     * Motion and manipulation pushes (and input pushes on intercoms that are not isTypeSix) use
     * the event ringtone; all others use the normal ringtone. getAudioUri returns null when the
     * name has no resource, which gives a silent notification.
     */
    private static Uri getSoundUri(Context cxt, Intercom intercomEx, boolean isPirPush) {

        String ringtone = isPirPush ? intercomEx.getRingtoneForEvent() : intercomEx.getRingtone();

        return getAudioUri(cxt, ringtone);
    }

    /**
     * Returns silently when the intent has no extras. The whole body sits in a catch-all, so bad
     * data such as a non-numeric expirydate only prints a stack trace and ends handling. The
     * branch order matters: expiry, motion, manipulation, external contact, updateConfig,
     * audioStarted, geofence, peripheral, stcall and finally the normal ring.
     */
    public static void handleMessage(Context context, Intent intent) {
        try {

            if (intent.getExtras() == null) {
                return;
            }

            Log2.d(new StringBuilder().append("onMessage() - Intent:").append(intent.toString()));

            // Newer pushes carry the intercom id as "intercom"; "intercomTypeId" is the fallback
            // key.
            String intercomTypeId = intent.getStringExtra("intercom");

            if (intercomTypeId == null) {
                intercomTypeId = intent.getStringExtra("intercomTypeId");
            }

            // These flags test only whether the key is present; their values are never read.
            boolean vandalism = intent.hasExtra("vandalism");
            boolean motion = intent.hasExtra("motion");
            boolean manipulation = intent.hasExtra("manipulation");
            boolean inputcontact = intent.hasExtra("externalcontact");
            boolean geofence = intent.hasExtra("geofence");
            String tDoorbell = intent.getStringExtra("doorbell");
            // stcall is decided from the raw doorbell extra, before the "0"/"1" defaulting below
            // changes sDoorbell.
            boolean stcall = GeneralUtils.isStcall(tDoorbell);
            boolean updateConfig = intent.hasExtra("updateConfig");
            boolean audioStarted = intent.hasExtra("audioStarted");
            String user = intent.getStringExtra("user");
            String pushId = intent.getStringExtra("pushid");
            String type = intent.getStringExtra("type");
            String value = intent.getStringExtra("value");

            Log2.d(new StringBuilder().append("Push Flags: vandalism=").append(vandalism).append(" pir=").append(motion).append(" manipulation=").append(manipulation));

            // A missing doorbell becomes "0". A motion or manipulation push with "0" is moved to
            // "1", so it matches an intercom whose doorbell value is "1". For example, a motion
            // push with no doorbell extra ends up with sDoorbell "1".
            String sDoorbell = "0";
            try {
                if (tDoorbell != null) {
                    sDoorbell = tDoorbell;
                }
                else {
                    sDoorbell = "0";
                }

                if ((motion || manipulation) && sDoorbell.equals("0")) { // if pir push, then set to 1, as we do expect a door
                    sDoorbell = "1";
                }

                Log2.d(new StringBuilder().append("Doorbell:").append(sDoorbell));

            }
            catch (NumberFormatException e) {
                Log2.d(new StringBuilder().append("tDoorbell:").append(tDoorbell).append(" Exception: ").append(e));
            }

            // -1 means the push has no expiry date; any parsed value, even 0, selects the expiry
            // branch below.
            long vandalExpireDate = -1;

            if (intent.hasExtra("expirydate")) {
                vandalExpireDate = Long.parseLong(intent.getStringExtra("expirydate"));
            }


            IntercomRegistry intercomRegistry = IntercomRegistry.getInstance();
            Map<String, Intercom> configuredIntercoms = IntercomRegistry.getInstance().loadIntercoms(context);

            intercomRegistry.setRequestedIntercom(intercomTypeId, context);

            Intercom ringIntercom = null;

            // Without an id no configured intercom can be matched, so nothing is shown.
            if (intercomTypeId == null) {

                return;

            }

            // Candidates are intercoms whose local user starts with the id, so the id "abc"
            // matches both "abc" and "abc2". The map's iteration order decides which candidate
            // counts as first or last.
            Set<Entry<String, Intercom>> s = configuredIntercoms.entrySet();

            for (Entry<String, Intercom> entry : s) {

                final Intercom intercomEx = entry.getValue();

                Log2.d(new StringBuilder().append("get IntercomInfo intercomTypeId:").append(intercomTypeId));

                if (intercomEx.getLocalUser().startsWith(intercomTypeId)) {

                    Log2.d(new StringBuilder().append("found IntercomInfo with Doorbell: ").append(intercomEx.getDoorbellValue()));

                    if (intercomEx.isSipActive()) {
                        final ArrayList<String> aDoorbellList = intercomEx.getPhoneNumberList();
                        // This break only leaves the phone-number loop. The user and doorbell
                        // checks below still run for the same entry and can either stop the search
                        // or let it go on to later entries.
                        for (String doorId : aDoorbellList) {
                            if (doorId.equalsIgnoreCase(sDoorbell)) {

                                Log2.d(new StringBuilder().append("got IntercomInfo (SIP):").append(intercomEx));
                                ringIntercom = intercomEx;
                                break;
                            }
                        }
                    }

                    // An exact match on the "user" extra is the strongest match and ends the
                    // search at once.
                    if (user != null && user.equals(intercomEx.getUser())) {
                        ringIntercom = intercomEx;
                        break;
                    }

                    if (intercomEx.getDoorbellValue().equalsIgnoreCase(sDoorbell)) {

                        Log2.d(new StringBuilder().append("got IntercomInfo:").append(intercomEx));
                        ringIntercom = intercomEx;
                        break;
                    }
                    else {
                        if (vandalism || vandalExpireDate != -1) {
                            // for vandalism and expiry pushes the first matching intercom is taken
                            ringIntercom = intercomEx;
                            Log2.d(new StringBuilder().append("got IntercomInfo 4 VandalismPush:").append(intercomEx));
                            break;
                        }

                        // otherwise the last matching intercom is kept as fallback
                        ringIntercom = intercomEx;
                    }
                }
            }

            // ringIntercom stays null only when no configured intercom's local user starts with
            // the id.
            if (ringIntercom == null) {
                Log.w("PUSHIT", "ringIntercom is NULL"); //$NON-NLS-1$
                Log2.d(new StringBuilder().append("intercom ").append(intercomTypeId).append(" not found"));
                return;
            }


            String title;
            Uri soundURI;
            Intent intentMainActivity;
            String tag;
            String channelId;
            int notificationId;
            int iconRes;
            // The expiry date is formatted with the device's date format. The notification uses
            // the motion channel id and the tag "expirepush" plus the local user with id 1004, so
            // a newer expiry notice replaces the older one for the same intercom.
            if ( vandalExpireDate != -1 ) {
                Resources res = context.getResources();

                Date date = new Date(vandalExpireDate);
                java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
                String expDate = dateFormat.format(date);

                title = String.format(res.getString(R.string.expiryNotificationTitle), ringIntercom.getLocalUser(), expDate);

                soundURI = getSoundUri(context, ringIntercom, false);

                Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
                intentMainActivity = new Intent(context, activityClass);
                intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Built the same way as the motion channel in createChannelsForIntercoms, so this
                // id matches a channel created there when the brand check allows it.
                channelId = ringIntercom.getUser() + ":" + "motion" + ":" + ringIntercom.getRingtoneForEvent();
                tag = "expirepush" + ringIntercom.getLocalUser();
                notificationId = 1004;
                iconRes = R.drawable.expiryNotificationIcon;

                showNotification(context, tag, notificationId, intentMainActivity, title, null, soundURI, iconRes, channelId, ringIntercom, null, false, false);

                return;
            }
            else if (motion) {
                title = context.getString(R.string.motionNotificationTitle, ringIntercom.getLocalName());
                soundURI = getSoundUri(context, ringIntercom, true);

                Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
                intentMainActivity = new Intent(context, activityClass);
                intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // When IntercomApp.isPushEnabled() returns true, the motion push ends here without
                // any notification.
                if (IntercomApp.isPushEnabled()) {
                    return;
                }

                channelId = ringIntercom.getUser() + ":" + "motion" + ":" + ringIntercom.getRingtoneForEvent();
                tag = "pirpush" + ringIntercom.getLocalUser();
                // Motion and manipulation share the tag "pirpush" plus the local user and id 1005,
                // so each replaces the other's notification for the same intercom.
                notificationId = 1005;
                iconRes = R.drawable.motionNotificationIcon;

                showNotification(context, tag, notificationId, intentMainActivity, title, null, soundURI, iconRes, channelId, ringIntercom, null, false, false);

                return;
            }
            else if (manipulation) {
                title = context.getString(R.string.manipulationNotificationTitle, ringIntercom.getLocalName());
                soundURI = getSoundUri(context, ringIntercom, true);

                Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
                intentMainActivity = new Intent(context, activityClass);
                intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The manipulation channel is created in createChannelsForIntercoms only under the
                // indoor-station brand.
                channelId = ringIntercom.getUser() + ":" + "manipulation" + ":" + ringIntercom.getRingtoneForEvent();
                tag = "pirpush" + ringIntercom.getLocalUser();
                notificationId = 1005;

                iconRes = R.drawable.alarmNotificationIcon;

                showNotification(context, tag, notificationId, intentMainActivity, title, null, soundURI, iconRes, channelId, ringIntercom, null, false, false);

                return;
            }
            else if (inputcontact) {

                // The title includes the raw "value" extra. isTypeSix intercoms use the normal
                // ringtone, both for the sound and for the channel suffix.
                title = context.getString(R.string.inputNotificationTitle, ringIntercom.getLocalName(), value);

                soundURI = getSoundUri(context, ringIntercom, !ringIntercom.isTypeSix());

                Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
                intentMainActivity = new Intent(context, activityClass);
                intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                channelId   = ringIntercom.getUser() + ":" + "input" +  ":" + (ringIntercom.isTypeSix() ? ringIntercom.getRingtone() : ringIntercom.getRingtoneForEvent());
                notificationId = 1002;

                // Uses the plain local user as tag with id 1002, the same pair as the normal ring
                // notification, so the two replace each other.
                showNotification(context, ringIntercom.getLocalUser(), notificationId, intentMainActivity, title, null, soundURI, R.drawable.inputNotificationIcon,  channelId, ringIntercom, null,   false, false);

                // For isTypeSix intercoms the input counts as a ring. The ring time is recorded,
                // and saveForcedPushTime gets an empty Intent, so it stores the current time and
                // opens a 5000 ms window that blocks ring notifications.
                if (ringIntercom.isTypeSix()) {

                    updateLastPushTimes(ringIntercom, context, false);
                    saveForcedPushTime(context, ringIntercom.getLocalUser(), new Intent());
                }

                return;

            }
            else if (updateConfig) {

                // server requests a config update from the client

                try {


                    // The server sends fresh user data. It replaces the stored intercom, and the
                    // push registration URL is rebuilt from all sorted intercoms and sent again.
                    Intercom intercomEx = ServerProxy.getInstance().refreshUser(context, ringIntercom.getUser(), ringIntercom.getPassword() , ringIntercom.isHttpsSupported());

                    if ( intercomEx != null ) {

                        IntercomRegistry.getInstance().addIntercom(context, intercomEx);

                        URL aPushURL= IntercomUtils.buildPushUrl(context, IntercomRegistry.getInstance().getSortedIntercoms());

                        boolean result = ServerProxy.getInstance().sendRequest(context, aPushURL, false);

                        Log2.d(new StringBuilder().append("Requesting new push: success: ").append(result));
                    }


                } catch (IntercomIOException e) {

                    // A refresh that fails with IntercomIOException marks the intercom
                    // access-denied. createChannelsForIntercoms then skips it, and the push
                    // registration is sent again from the updated list.
                    ringIntercom.setAccessDenied(true);

                    IntercomRegistry.getInstance().addIntercom(context, ringIntercom);

                    URL aPushURL = null;

                    try {
                        aPushURL= IntercomUtils.buildPushUrl(context, IntercomRegistry.getInstance().getSortedIntercoms());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    boolean result = ServerProxy.getInstance().sendRequest(context, aPushURL, false);

                    Log2.d(new StringBuilder().append("Requesting new push (remove push): success: ").append(result));

                } catch (IOException e) {
                    e.printStackTrace();
                }

                return;
            }
            else if (audioStarted) {

                // cancel the call notification activity
                String action = "de.solnotia.intercomlib.activities.CallNotificationActivity";

                // Sent as a system-wide broadcast whose action is the CallNotificationActivity
                // name, carrying the canceled flag and the intercom user, so a call screen shown
                // for that user can close.
                Intent cancelIntent = new Intent(action).putExtra("extra_call_canceled", true).putExtra("extra_intercom_user", ringIntercom.getUser());
                context.sendBroadcast(cancelIntent);

                return;
            }
            else if (geofence) {

                // If the gate is not allowed, the geofence for this user is removed. If it is
                // allowed and an auto-trigger relay is configured, the relay task runs on the
                // shared thread-pool executor and no notification is shown here. Otherwise the
                // geofence notification is shown.
                if (ringIntercom.isAllowGate()) {

                    if (ringIntercom.getGeofenceAutoTriggerRelay() != null) {

                        DoorItem door = ringIntercom.getGeofenceAutoTriggerRelay();

                        TriggerRelayTask aASITask = new TriggerRelayTask();
                        aASITask.setContext(context);
                        aASITask.setPeripheral(door.getPeripheral());
                        aASITask.setDevice(ringIntercom);
                        aASITask.setAdminUser(door.getDoor());

                        // The task gets its own context, peripheral, device and door before it
                        // runs on AsyncTask's shared pool, not the serial default executor.
                        aASITask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        return;

                    }

                    showGeofenceNotification(context, ringIntercom);

                }
                else {
                    GeofenceManager.getInstance().removeGeofence(ringIntercom.getUser(), null);
                }

                return;
            }

            // A peripheral push is recognised by an extra named after the peripheral's simple
            // class name, an "id" extra equal to its uid, and non-null type and value. Only the
            // first peripheral that posts a notification counts. If none succeeds, the push falls
            // through to the ring handling.
            boolean pushHandled = false;
            if (ringIntercom != null && ringIntercom.getPeripherals() != null) {

                String id = intent.getStringExtra("id");

                for (Peripheral peripheral : ringIntercom.getPeripherals()) {

                    String className = peripheral.getClass().getSimpleName();
                    if (!pushHandled && intent.hasExtra(className)) {
                        if (id != null && id.equals(peripheral.getUid()) && type != null && value != null) {

                            pushHandled = showPeripheralNotification(context, ringIntercom, peripheral, type, value);

                        }
                    }
                }
            }

            // only show push, if push has not been handled by peripheral push

            if (!pushHandled) {


                // Storey-call pushes always record the storey-call time and save the push time.
                // They show a notification only when storey-call pushes are enabled and the last
                // stored time is more than 5000 ms old. They return before the pushId check.
                if (stcall) {

                    updateLastPushTimes(ringIntercom, context, true);

                    long lastTime = getLastNotifyTime(context, ringIntercom.getLocalUser()) + 5000;

                    if (System.currentTimeMillis() > lastTime && ringIntercom.isStoreyCallPush()) {

                        title = context.getString(R.string.storeyCallNotificationTitle, ringIntercom.getLocalName());
                        soundURI = getAudioUri(context, ringIntercom.getRingtoneStoreyCall());

                        Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
                        intentMainActivity = new Intent(context, activityClass);
                        intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        channelId = ringIntercom.getUser() + ":" + "stcall" + ":" + ringIntercom.getRingtoneStoreyCall();
                        tag = "stcall" + ringIntercom.getLocalUser();
                        notificationId = 1008;
                        iconRes = R.drawable.storeyCallNotificationIcon;

                        // The storey call may open CallNotificationActivity instead of a
                        // notification when the "showcallnotification" preference is set.
                        showNotification(context, tag, notificationId, intentMainActivity, title, null,  soundURI, iconRes,  channelId, ringIntercom, null, false , isCallNotificationEnabled(context));
                    }

                    saveForcedPushTime(context, ringIntercom.getLocalUser(), intent);

                    return;
                }

                // show notification if pushId is not already handled
                if (!ringIntercom.containsPushId(pushId)) {
                    Log2.d(new StringBuilder().append("onMessage: Will show Notification with pushId: ").append(pushId));
                    ringIntercom.addPushId(pushId, context);

                    Log2.d(new StringBuilder().append("Number Doorbells: ").append(ringIntercom.getNumDoorbells()));
                    Log2.d(new StringBuilder().append("GetDoorbell: ").append(ringIntercom.getDoorbellValue()));
                    Log2.d(new StringBuilder().append("Doorbell: ").append(sDoorbell));
                    Log2.d(new StringBuilder().append("Vandal: ").append(vandalism));

                    // if we have more than one doorbell, and the stored one is not the same as current,
                    // and its no vandalism push, we must not show a notification

                    if (ringIntercom.isSip() || ringIntercom.getNumDoorbells() <= 1 || ringIntercom.getDoorbellValue().equalsIgnoreCase(sDoorbell) || vandalism) {

                        updateLastPushTimes(ringIntercom, context, false);

                        // A vandalism push is shown even when the intercom has pushes turned off.
                        if (ringIntercom.isEnabledPush() || vandalism) {

                            iconRes = R.drawable.ringNotificationIcon;

                            if (vandalism) {
                                iconRes = R.drawable.alarmNotificationIcon;
                            }

                            notificationId = 1002;

                            if (vandalism) {
                                // Vandalism uses id 1003 under the same tag, so it sits next to a
                                // ring notification (1002) instead of replacing it.
                                notificationId = 1003;
                            }

                            int titleTaRes = R.string.ringNotificationTitle;

                            if (vandalism) {
                                titleTaRes = R.string.vandalismNotificationTitle;
                            }

                            CharSequence tickerText = context.getString(titleTaRes, ringIntercom.getLocalName());

                            soundURI = getSoundUri(context, ringIntercom, false);

                            Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
                            intentMainActivity = new Intent(context, activityClass);
                            intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Copies every push extra into the tap intent, so the main activity
                            // receives the doorbell, pushid and other values.
                            intentMainActivity.putExtras(intent);

                            // For example, with a stored time of 10000, the next notification may
                            // appear only after 15000; a push at 14000 is logged as DONTsendNotif
                            // and only its time is saved.
                            long lastTime = getLastNotifyTime(context, ringIntercom.getLocalUser());
                            long nextTime = lastTime + 5000;
                            Log2.d(new StringBuilder().append("lastTime: ").append(lastTime).append(", nextNotify: ").append(nextTime).append(", ").append(System.currentTimeMillis()).append(" > ").append(nextTime));
                            if (System.currentTimeMillis() > nextTime) {
                                Log2.d(new StringBuilder().append("showRingPush() - sendNotif:").append(tickerText.toString()));

                                channelId = ringIntercom.getUser() + ":" + "ring" + ":" + ringIntercom.getRingtone();

                                // "talkOpen" adds a talk action when the intercom supports audio,
                                // plus an open action. The call activity is used only when the
                                // preference is on.
                                showNotification(context, ringIntercom.getLocalUser(), notificationId, intentMainActivity, tickerText.toString(), null, soundURI, iconRes, channelId, ringIntercom, "talkOpen", false, isCallNotificationEnabled(context));

                                Intent broadcastIntent = new Intent("push_received");
                                broadcastIntent.putExtra("intercomTypeId", ringIntercom.getUser());
                                // A local broadcast inside the app tells listeners which intercom
                                // user just rang.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                            }
                            else {
                                Log.w("PUSHIT", "showRingPush() - DONTsendNotif:" + tickerText.toString()); //$NON-NLS-1$
                            }

                            // Runs whether or not the notification was shown. A "forced_pushtime"
                            // extra can set a time other than now, and the stored time only ever
                            // increases.
                            saveForcedPushTime(context, ringIntercom.getLocalUser(), intent);
                        }
                        else {
                            Log.w("PUSHIT", "no Push enabled!"); //$NON-NLS-1$
                        }
                    }
                    else
                    {
                        Log.w("PUSHIT", "return d>1 && d!=d");

                    }

                    // When IntercomApp reports its engine ready, a call prompt with ignore and
                    // answer buttons is started and the ringtone is played. Each step has its own
                    // catch, so a failure only logs a warning. This runs for every new pushId,
                    // even when the doorbell check above skipped the notification.
                    try {
                        if(IntercomApp.isEngineReady()) {
                            Log2.d(new StringBuilder().append(Log2.getPrefix()).append("mirrorlink is connected, send notification"));
                            String head = context.getString(R.string.ringNotificationTitle, ringIntercom.getLocalName());
                            String[] array = new String[2];
                            array[0] = context.getString(R.string.mirrorLinkIgnoreButton);
                            array[1] = context.getString(R.string.mirrorLinkAnswerButton);
                            IntercomApp.startCall(head, context.getString(R.string.mirrorLinkCallMessage), array, new Boolean[] {false,true});
                        }

                    } catch (Exception e) {
                        Log.w(logTag, Log2.getPrefix() + e, e);
                    }

                    String res = "dingdong";

                    if(ringIntercom != null)
                        res = ringIntercom.getRingtone();

                    try {
                        if(IntercomApp.isEngineReady()) {
                            Log2.d(new StringBuilder().append(Log2.getPrefix()).append("mirrorlink is connected, play sound"));
                            // The ringtone name is resolved through getLocalizedResourceId, the
                            // same lookup getAudioUri uses.
                            IntercomApp.getEngine().playSound(IntercomUtils.getLocalizedResourceId(context, res));
                        }
                    } catch (Exception e) {
                        Log.w(logTag, Log2.getPrefix() + e, e);
                    }


                }
                else {
                    Log2.d(new StringBuilder().append("onMessage: Push ID ").append(pushId).append(" is known, will not show notification again!"));
                }
            }

        }
        catch (Exception e)    {
            e.printStackTrace();
        }

    }

    /**
     * Shows at most one geofence notification per 10000 ms window after geofenceLastTime. The id
     * is 1007 plus the user's hashCode, so each intercom gets its own id; the int sum may wrap
     * around, which Java allows without error. Only the "open" action is offered.
     */
    private static void showGeofenceNotification(Context context, Intercom intercomEx) {

        long geofenceTime = geofenceLastTime + 10000;

        if (System.currentTimeMillis() > geofenceTime) {

            CharSequence tickerText = context.getString(R.string.geofenceNotificationTitle, intercomEx.getLocalName());

            Uri soundURI = getAudioUri(context, intercomEx.getRingtoneGeofence());

            Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
            Intent intent = new Intent(context, activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int iconRes = R.drawable.geofenceNotificationIcon;

            String channelId = intercomEx.getUser() + ":" + "geofence" + ":" + intercomEx.getRingtoneGeofence();
            int notificationId = 1007 + intercomEx.getUser().hashCode();

            showNotification(context, intercomEx.getLocalUser(), notificationId, intent, tickerText.toString(), null, soundURI, iconRes,  channelId, intercomEx, "open",   false, false);

        }

    }

    /**
     * Shows the outcome of a relay triggered in the background (geofence auto-open) on the
     * intercom's geofence channel, under the id its geofence notification would have used.
     */
    static void showStatusNotification(Context context, Intercom intercom, Bitmap bitmap, String message) {

        // Uses the same channel, tag and id as showGeofenceNotification, so the status replaces
        // any geofence prompt for that intercom. It passes no action mode, with the call activity
        // off and vibration on.
        Uri soundURI = getAudioUri(context, intercom.getRingtoneGeofence());

        Intent intent = new Intent(context, MainActivityRouter.getInstance().getActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String channelId = intercom.getUser() + ":" + "geofence" + ":" + intercom.getRingtoneGeofence();
        int notificationId = 1007 + intercom.getUser().hashCode();

        postNotification(context, intercom.getLocalUser(), notificationId, intent, message, null, soundURI,
                R.drawable.geofenceNotificationIcon, channelId, intercom, null, false, bitmap, false, true);
    }

    /**
     * Builds the notification, adds the talk and open actions, and on API 26+ re-ensures all
     * channels. A notification is posted when the engine is ready, when no call activity was
     * requested, or when starting one fails; otherwise CallNotificationActivity alone shows the
     * event. Because of short-circuiting, startCallActivity runs only when the engine is not ready
     * and useCallActivity is true.
     */
    public static void postNotification(Context ctx,
                                        String tag,
                                        int notificationId,
                                        Intent intent,
                                        String tickerText,
                                        String subTitle,
                                        Uri soundURI,
                                        int iconRes,
                                        String channelId,
                                        Intercom intercom,
                                        String openTalkOpen,
                                        boolean showChoiceDoors,
                                        Bitmap bitmap,
                                        boolean useCallActivity,
                                        boolean vibration  ) {

        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier PendingIntent for an equal
        // intent, so the tap opens the activity with the extras of the latest post.
        PendingIntent pendingEvtIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder;

        if (subTitle == null) {
            subTitle = ctx.getString(R.string.defaultNotificationSubtitle);
        }

        // Below API 21 the app icon is used as the small icon instead of the given icon.
        if (Build.VERSION.SDK_INT < 21) {
            iconRes = R.drawable.appIcon;
        }

        mBuilder = new NotificationCompat.Builder(ctx, channelId)
                .setContentTitle(tickerText)
                .setContentText(subTitle)
                .setSmallIcon(iconRes)
                .setColor(ContextCompat.getColor(ctx, R.color.notificationColor))
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.appIcon))
                .setAutoCancel(true)
                .setTicker(tickerText)
                .setSound(soundURI)
                .setContentIntent(pendingEvtIntent)
                .setPriority(Notification.PRIORITY_MAX);

        if (vibration) {
            // Vibration pattern: wait 1000 ms, then vibrate for 1000 ms.
            mBuilder.setVibrate(new long[] {1000, 1000});
        }

        PendingIntent piTalk = null;
        PendingIntent piOpen = null;

        // Actions are added only when both a mode and an intercom are given. Request codes 1 and 2
        // keep the talk and open PendingIntents apart.
        if ( openTalkOpen != null && intercom != null) {



            if (("talkOpen".equals(openTalkOpen) || "talk".equals(openTalkOpen)) && intercom.isAudioSupport()) {
                final Intent startAppIntent = IntercomUtils.buildPickupIntentForPeripheral(ctx.getApplicationContext(), intercom);
                piTalk = IntercomUtils.createActivityPendingIntent(startAppIntent, ctx, 1);

                mBuilder.addAction(R.drawable.talkActionIcon, ctx.getString(R.string.talkAction), piTalk);
            }

            if ("talkOpen".equals(openTalkOpen) || "open".equals(openTalkOpen)) {

                final Intent intentUnlock = IntercomUtils.buildUnlockIntentForPeripheral(ctx.getApplicationContext(), intercom);
                piOpen = IntercomUtils.createActivityPendingIntent(intentUnlock, ctx, 2);

                mBuilder.addAction(R.drawable.openActionIcon, ctx.getString(R.string.openAction), piOpen);
            }
        }

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // On every post, channels for all sorted intercoms are re-ensured, so the caller's
        // channelId usually exists before notify. createNotificationChannel also removes old
        // channels whose ringtone suffix has changed.
        if (Build.VERSION.SDK_INT >= 26) {

            IntercomRegistry intercomRegistry = IntercomRegistry.getInstance();
            List<Intercom> intercoms = intercomRegistry.getSortedIntercoms();
            createChannelsForIntercoms(intercoms);

            mBuilder.setChannelId(channelId);
            mBuilder.setBadgeIconType(android.R.drawable.btn_star);

            Log2.d(new StringBuilder().append("Send push to channel: ").append(channelId));
        }

        if (IntercomApp.isEngineReady() || !useCallActivity || !startCallActivity(ctx, intent, tickerText, subTitle, soundURI, intercom, tag, notificationId, iconRes, channelId, openTalkOpen)) {
            nm.notify(tag, notificationId, buildNotification(ctx, mBuilder, false));

            // On API 16+ with door choice requested, CallNotificationTask runs on a new plain
            // thread after the first notify. It receives the builder, manager, tag and id so it
            // can post under the same identity.
            if (showChoiceDoors && Build.VERSION.SDK_INT >= 16 && intercom != null) {
                Date date = new Date();
                CallNotificationTask callNotificationTask = new CallNotificationTask(bitmap, intercom, mBuilder, ctx, tickerText, subTitle, date, piTalk, piOpen, showChoiceDoors, nm, tag, notificationId);

                new Thread(callNotificationTask).start();

            }

        }

    }

    /**
     * Always posts with vibration on, no bitmap and no door-choice follow-up; the other arguments
     * pass through unchanged.
     */
    private static void showNotification(Context ctx, String tag, int notificationId, Intent intent, String tickerText, String subTitle, Uri soundURI, int iconRes, String channelId, Intercom intercom, String openTalkOpen, boolean showChoiceDoors, boolean useCallActivity) {

        postNotification(ctx, tag, notificationId, intent, tickerText, subTitle, soundURI, iconRes, channelId, intercom, openTalkOpen, false, null, useCallActivity, true);
    }

    /**
     * Takes the "forced_pushtime" long extra, or the current time when it is absent, and stores it
     * only when it is later than the stored value. For example, stored 20000 and extra 15000
     * leaves 20000. commit writes before returning, so the next getLastNotifyTime sees the new
     * value.
     */
    private static void saveForcedPushTime(
            Context context, String localUserId, Intent intent) {

        long maxDate = System.currentTimeMillis();

        long timestamp = intent.getLongExtra("forced_pushtime", maxDate);

        long lastTime = getLastNotifyTime(context, localUserId);

        if (lastTime < timestamp) {
            context
                    .getSharedPreferences(C2DMLibReceiver.class.getName(), Context.MODE_PRIVATE)
                    .edit()
                    .putLong(localUserId, timestamp)
                    .commit();
        }

    }

    /**
     * Normal channels are never muted: lights, vibration and badge are on.
     */
    private static void ensureNotificationChannel(Context context, String channelId, String channelName, String channelDescription, Uri soundUri) {

        createNotificationChannel(context, channelId, channelName, channelDescription, soundUri, false);

    }


    /**
     * On API 26+, an existing channel with this exact id is kept. Other channels whose id starts
     * with this id up to its last ':' are deleted when a sound is given, because a channel's sound
     * cannot be changed after creation. For example, ensuring "u1:ring:gong" deletes
     * "u1:ring:bell" and creates the new one.
     */
    private static void createNotificationChannel(Context context, String channelId, String channelName, String channelDescription, Uri soundUri, boolean mute) {

        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean found = false;

        List<NotificationChannel> list = nm.getNotificationChannels();

        for (NotificationChannel channel : list) {

            try {

                // An id without ':' makes substring throw; the exception is caught for each
                // channel, so the scan simply goes on.
                String prefix = channelId.substring(0, channelId.lastIndexOf(":"));

                if (channel.getId().equals(channelId)) {
                    found = true;
                    continue;
                }

                if (soundUri != null && channel.getId() != null && channel.getId().startsWith(prefix)) {
                    deleteChannel(context, channel.getId());
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (!found) {

            Log2.d(new StringBuilder().append("Create notification channel: ").append(channelId).append(" (title: ").append(channelName).append(", description: ").append(channelDescription).append(", sound: ").append(soundUri).append(")"));

            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The user-visible name is "<channelName>: <description>". Importance is high so
            // pushes appear as heads-up notifications.
            NotificationChannel channel = new NotificationChannel(channelId, channelName + ": " + channelDescription, importance);
            channel.setDescription(channelDescription);

            if (!mute) {
                channel.enableLights(true);
                channel.setLightColor(ContextCompat.getColor(context, R.color.notificationColor));
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{1000, 1000});
            }
            channel.setShowBadge(!mute);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // A null sound gives an explicitly silent channel; this is used for the muted SIP
            // channel and for ringtones with no resource.
            if (soundUri != null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                channel.setSound(soundUri, audioAttributes);
            }
            else {
                channel.setSound(null, null);
            }

            nm.createNotificationChannel(channel);

        }

    }

    /**
     * Removes every channel of one intercom, including ring, stcall, motion, geofence,
     * manipulation and peripheral, by matching the "user:" prefix.
     */
    public static void deleteIntercomChannels(Intercom intercom) {

        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        Context context = IntercomApp.getAppContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String prefix = intercom.getUser() + ":";

        List<NotificationChannel> list = nm.getNotificationChannels();

        for (NotificationChannel channel : list) {

            if (channel.getId() != null && channel.getId().startsWith(prefix)) {
                deleteChannel(context, channel.getId());
            }

        }


    }


    /**
     * Writes the ring or storey-call time both to storage and to the in-memory registry object. It
     * does this for every configured intercom whose local user starts with the given local user
     * and whose doorbell value is equal. For example, "abc" and "abc2", both with doorbell "1",
     * are updated together.
     */
    private static void updateLastPushTimes(Intercom intercomEx, Context context, boolean stcall) {
        Date now = new Date();

        Map<String, Intercom> sharedEntries = IntercomRegistry.getInstance().loadIntercoms(context);

        IntercomRegistry intercomRegistry = IntercomRegistry.getInstance();

        if (intercomEx == null) {
            return;  // sanity check to avoid a null dereference
        }

        for(Intercom intercom : sharedEntries.values()) {
            if ( intercom.getLocalUser().startsWith(intercomEx.getLocalUser() ) && intercom.getDoorbellValue().equals(intercomEx.getDoorbellValue()) ) {
                if (stcall) {
                    IntercomRegistry.saveLastStoreyCallRingTime(context, intercom, now);
                    intercomRegistry.getIntercomById(intercom.getUser()).setLastStoreyCallRing(now);
                }
                else {
                    IntercomRegistry.saveLastRingTime(context, intercom, now);
                    intercomRegistry.getIntercomById(intercom.getUser()).setLastRing(now);
                }
            }
        }

    }

    /**
     * Skips access-denied intercoms. For the rest it always ensures a ring channel, a storey-call
     * channel when supported, motion and geofence channels under the primary brand, a manipulation
     * channel under the indoor-station brand, and one channel per peripheral.
     */
    public static void createChannelsForIntercoms(List<Intercom> intercoms) {

        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        boolean needSip = false;

        try {

            Context context = IntercomApp.getAppContext();

            for (Intercom intercom : intercoms) {

                if (intercom.isAccessDeniedFlag()) {
                    continue;
                }

                String prefix = intercom.getUser() + ":";

                String channelId = prefix + "ring" + ":" + intercom.getRingtone();
                Uri uri = getAudioUri(context, intercom.getRingtone());
                String channelName = intercom.getUser();
                String channelDescription = context.getString(R.string.ringChannelDescription);

                ensureNotificationChannel(context, channelId, channelName, channelDescription, uri);

                if (intercom.isStoreyCallSupport()) {

                    channelId = prefix + "stcall" + ":" + intercom.getRingtoneStoreyCall();
                    uri = getAudioUri(context, intercom.getRingtoneStoreyCall());
                    channelName = intercom.getUser();
                    channelDescription = context.getString(R.string.storeyCallChannelDescription);

                    ensureNotificationChannel(context, channelId, channelName, channelDescription, uri);

                }

                if (IntercomUtils.isPrimaryBrandNow()) {

                    // The id suffix follows getRingtoneForEvent while the sound comes from
                    // getRingtoneMotion. The channel is rebuilt only when the id changes.
                    channelId = prefix + "motion" + ":" + intercom.getRingtoneForEvent();
                    uri = getAudioUri(context, intercom.getRingtoneMotion());
                    channelName = intercom.getUser();
                    channelDescription = context.getString(R.string.motionChannelDescription);

                    ensureNotificationChannel(context, channelId, channelName, channelDescription, uri);

                    channelId = prefix + "geofence" + ":" + intercom.getRingtoneGeofence();
                    uri = getAudioUri(context, intercom.getRingtoneGeofence());
                    channelName = intercom.getUser();
                    channelDescription = context.getString(R.string.geofenceChannelDescription);

                    ensureNotificationChannel(context, channelId, channelName, channelDescription, uri);

                }

                if (IntercomUtils.isIndoorStationBrandNow()) {

                    channelId = prefix + "manipulation" + ":" + intercom.getRingtoneForEvent();
                    uri = getAudioUri(context, intercom.getRingtoneManipulation());
                    channelName = intercom.getUser();
                    channelDescription = context.getString(R.string.motionChannelDescription);

                    ensureNotificationChannel(context, channelId, channelName, channelDescription, uri);

                }

                if (intercom.getPeripherals() != null && intercom.getPeripherals().size() > 0) {

                    for (Peripheral peripheral : intercom.getPeripherals()) {

                        // Peripheral ids add the identity as a segment, so removing old channels
                        // only touches channels of the same peripheral.
                        channelId = prefix + "peripheral" + ":" + peripheral.getIdentity() + ":" + peripheral.getRingtone();
                        uri = getAudioUri(context, peripheral.getRingtone());
                        channelName = intercom.getUser();
                        channelDescription = peripheral.getUid();

                        ensureNotificationChannel(context, channelId, channelName, channelDescription, uri);

                    }

                }

                if (intercom.isSipActive()) {
                    needSip = true;
                }

            }

            // A single muted SIP registration channel is shared by all intercoms and created if
            // any one has SIP active. An exception earlier in the loop skips the remaining
            // intercoms and this step.
            if (needSip) {
                String channelId = "sip-service:registration";
                String channelName = "SIP: registration";
                String channelDescription = "";

                createNotificationChannel(context, channelId, channelName, channelDescription, null, true);

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }

    private static boolean isCallNotificationEnabled(Context context) {



        SharedPreferences sts = context.getSharedPreferences(context
                .getPackageName(), Context.MODE_PRIVATE);

        // Read from the preferences file named after the package; false when the key was never
        // written.
        return sts.getBoolean("showcallnotification", false);
    }

    /**
     * Returns false below API 16 or without an intercom, so the caller posts a normal
     * notification. NEW_TASK is needed because the context may not be an activity. A null soundURI
     * makes toString throw, which is caught, and the result is false.
     */
    private static boolean startCallActivity(Context context, Intent intent,
                                           String tickerText, String subTitle, Uri soundURI, Intercom intercom, 
                                           String tag, int notificationId, int iconRes, String channelId, String openTalkOpen)
    {
        if (Build.VERSION.SDK_INT < 16 || intercom == null)
        {
            return false;
        }

        try
        {
            Intent intentCall = new Intent(context,
                    CallNotificationActivity.class);
            intentCall.putExtras(intent);
            intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentCall.putExtra("extra_title", tickerText);
            intentCall.putExtra("extra_subtitle", subTitle);
            intentCall.putExtra("extra_sound", soundURI.toString());
            intentCall.putExtra("extra_intercom_user", intercom.getUser());
            intentCall.putExtra("extra_tag", tag);
            intentCall.putExtra("extra_notification_id", notificationId);
            intentCall.putExtra("extra_small_icon", iconRes);
            intentCall.putExtra("extra_channel_id", channelId);
            intentCall.putExtra("extra_show_open_talk", openTalkOpen);
            context.startActivity(intentCall);

            return true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;

    }

    private static boolean showPeripheralNotification(Context context, Intercom intercom, Peripheral peripheral, String type, String value) {

        try {

            // Looks up "<SimpleClass>_push_<type>_<value>_extended", then the fallback with the
            // literal word "value". For example, type "input" and value "3" try
            // "..._push_input_3_extended" first, then "..._push_input_value_extended".
            String key = peripheral.getClass().getSimpleName() + "_push_" + type + "_" + value + "_";

            int stringRes = context.getResources().getIdentifier(key + "extended", "string", context.getPackageName());

            if (stringRes == 0) {
                key = peripheral.getClass().getSimpleName() + "_push_" + type + "_" + "value" + "_";
                stringRes = context.getResources().getIdentifier(key + "extended", "string", context.getPackageName());
            }

            // The "<key>icon" string resource holds a drawable name, which is then resolved to a
            // drawable id. If that string is missing, getString throws, and the method returns
            // false.
            int icon = context.getResources().getIdentifier(key + "icon", "string", context.getPackageName());

            icon = context.getResources().getIdentifier(context.getString(icon) , "drawable", context.getPackageName());

            if (stringRes != 0) {

                boolean error = false;
                String valor = value;
                String title = "";

                if ("input".equals(type) && peripheral instanceof PeripheralIODoorController) {

                    try {

                        List<InputChannel> inputs = ((PeripheralIODoorController) peripheral).getInputs();
                        // Input numbers are 1-based, so value "3" reads inputs.get(2). A
                        // non-numeric or out-of-range value falls back to the inputLabel text plus
                        // the raw value.
                        InputChannel input = inputs.get(Integer.valueOf(value) - 1);
                        title = context.getString(stringRes, peripheral.getRawName(), input.getDisplayName());

                    }
                    catch (Exception e) {
                        valor = context.getString(R.string.inputLabel) + " " + value;
                        error = true;
                        e.printStackTrace();
                    }

                }
                else {
                    // no named input, so the raw value is used
                    error = true;
                }

                if (error) {
                    title = context.getString(stringRes, peripheral.getRawName(), valor) ;
                }

                Uri soundURI = getAudioUri(context, peripheral.getRingtone());

                Class<?> activityClass = MainActivityRouter.getInstance().getActivityClass();
                Intent intent = new Intent(context, activityClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                String channelId = intercom.getUser() + ":" + "peripheral" + ":" + peripheral.getIdentity() + ":" + peripheral.getRingtone();
                String tag = "peripheralpush" + intercom.getLocalUser();
                // All peripherals of one intercom share the tag "peripheralpush" plus the local
                // user with id 1006, so each new peripheral notification replaces the previous
                // one.
                int notificationId = 1006;

                showNotification(context, tag, notificationId, intent, title, peripheral.getDisplayName(), soundURI, icon,  channelId, intercom, null,   false, false);

                return true;

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Overwrites the builder's flags with show-lights and auto-cancel, and sets an LED cycle of
     * 500 ms on and 2000 ms off. FLAG_ONLY_ALERT_ONCE is added only when the argument is true;
     * postNotification passes false.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    static Notification buildNotification(Context context, NotificationCompat.Builder builder,
                                          boolean playVibrationAndSound)
    {
        Notification notification = builder.build();


        notification.ledARGB = ContextCompat.getColor(context, R.color.notificationLedColor);

        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        if (playVibrationAndSound)
        {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }


        notification.ledOnMS = 500;
        notification.ledOffMS = 2000;

        return notification;
    }

    /**
     * An id of -1 means no matching sound resource, and null is returned, which callers treat as
     * no sound. Otherwise an android.resource URI into the package's raw folder is built from the
     * numeric id.
     */
    private static Uri getAudioUri(Context context, String resName) {

        Log2.d(new StringBuilder().append("Audio: ").append(resName));

        int id = IntercomUtils.getLocalizedResourceId(context, resName);

        if (id == -1) {
            return null;
        }

        return Uri
                .parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" +
                        id);
    }

    /**
     * Channels exist only from API 26, so this does nothing on older devices.
     */
    private static void deleteChannel(Context context, String channelId) {

        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        Log2.d(new StringBuilder().append("Delete notification channel: ").append(channelId));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.deleteNotificationChannel(channelId);
    }

}

/*
 * Adds or edits one intercom entry: onCreateView binds every view, then populateViews fills the
 * form from the active Intercom, or leaves it blank for a new entry, and hides rows according to
 * the brand checks in IntercomUtils. saveIntercom validates the name and password, copies the form
 * onto the Intercom (looking it up or creating it) and starts RefreshUserTask. onTaskCompleted2
 * takes a save outcome: it reports failures, or writes the form values again, registers and stores
 * the entry, and then flushes pending navigation or resets the container. Notification rows open
 * ToggleRowFragment; applyChange writes the chosen option into the model and repopulates the form
 * while keeping the typed text. executor exists only between onResume, which creates it, and
 * onPause, which shuts it down.
 */
package de.solnotia.intercomlib.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.C2DMLibReceiver;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.fragments.settings.IntercomResultListener;
import de.solnotia.intercomlib.fragments.settings.ToggleRowFragment;
import de.solnotia.intercomlib.library.exceptions.IntercomIOException;
import java.net.ConnectException;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.view.FilteredTextWatcher;
import de.solnotia.intercomlib.view.Notifier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds view references bound in onCreateView plus the edited model; a null intercom means the
 * screen is adding a new entry rather than editing one.
 */
public class IntercomEditFragment extends BaseFragment2 {

	/**
	 * Passed as the tag argument to every FilteredTextWatcher built in populateViews.
	 */
	static final String TAG8 = "mm";
	/**
	 * Static, so it is shared by every instance; onCreateView and onResume reset it to false, and
	 * while it is true onResume skips the save button check, the demo start and the status task.
	 */
	private static boolean skipOnResume;

	/**
	 * Taken once at construction; onResume calls activityStarted on it (unless skipOnResume is
	 * set) and onPause calls activityStopped.
	 */
	private DemoController demoController = DemoController.getInstance();

	public static void doNothing() {
	}

	// properties
	Intercom intercom;
	/**
	 * Cast from getAppContext in onCreateView; used after saving or removing to re-send the push
	 * registration and to init cameras.
	 */
	IntercomApp app;
	/**
	 * Filled from a scanned credential string in onActivityResult; populateViews uses it only
	 * while intercom is null.
	 */
	private String defaultName = null;
	private String defaultPassword = null;
	private View separatorView;
	private LinearLayout volumeLayout;
	private LinearLayout secondarySwitchLayout;
	private TextView devicesCountText;
	private RelativeLayout devicesLayout;
	TextView alarmValueText;
	private RelativeLayout alarmLayout;
	private Switch secondarySwitch;
	TextView expiryValueText;
	private ImageView searchImage;
	private ImageView passwordToggleImage;
	/**
	 * Created in onResume only while still null and only when an intercom exists.
	 */
	private StatusRefreshTask loadTask;
	private LinearLayout doorLayout;
	private TextView doorLabelText;
	private TextView doorValueText;

	Button saveButton;
	private Button callButton;

	EditText passwordInput;
	TextView statusText;
	private RelativeLayout optionRowOneLayout;
	private RelativeLayout optionRowTwoLayout;
	TextView gainText;
	TextView volumeText;

	private LinearLayout footerLayout;

	private ImageView accessArrowImage;

	private TextView nameHintText;
	private RelativeLayout expiryLayout;
	private TextView expiryLabel;
	private View doorDivider;
	private LinearLayout accessLayout;
	private TextView accessLabelText;
	private TextView accessValueText;

	// view holders
	private TextView notifyText;
	private TextView infoText;
	private TextView networkText;
	private TextView hintText;
	EditText nameInput;
	private EditText descriptionInput;
	private TextView callTypeText;
	private TextView soundValueText;
	private SeekBar gainSeekBar;
	private SeekBar volumeSeekBar;
	private LinearLayout callTypeLayout;
	private LinearLayout soundLayout;
	private Switch enabledSwitch;
	Switch notifySwitch;

	private TextView labelText;
	private TextView detailText;
	private ImageView arrowImage;

	private LinearLayout statusLayout;
	private TextView statusValueText;
	private LinearLayout unusedLayout;
	private View unusedView;

	private LinearLayout peripheralsContainer;

	/**
	 * Built lazily once and handed to every FilteredTextWatcher, so repopulating reuses the same
	 * callback.
	 */
	private Notifier inputCallback;

	/**
	 * Snapshot of the name and password text taken at the end of populateViews.
	 */
	String enteredName;
	String enteredPassword;
	/**
	 * The intercom's peripherals after Peripheral.removeDisconnected; applyChange edits these
	 * items, and saveIntercom copies their ringtone and push flag back onto the model's
	 * peripherals by equals.
	 */
	private List peripherals;
	/**
	 * Checked by saveIntercom so a second save is dropped while one is running; cancelled on
	 * failure and in onPause.
	 */
	ReadUserTask saveTask;
	PaymentCheckTask refreshTask;

	/**
	 * The peripheral that applyChange updates for mode code 6, matched against peripherals with
	 * equals.
	 */
	Peripheral selectedPeripheral;

	/**
	 * Told after each successful save whether geofence push is on or off for the intercom.
	 */
	IntercomResultListener callback;
	ExecutorService executor;
	/**
	 * Built by saveState as one pair per peripheral: name is the ringtone, value is "true" or
	 * "false" for the push flag.
	 */
	private List peripheralParams;

	// state
	String networkType;
	/**
	 * Set at the start of each saveIntercom: true when an intercom existed before the save. On
	 * failure a false value makes showError and onTaskCompleted2 drop the intercom, so the next
	 * save looks it up or creates it again.
	 */
	private boolean editingExisting;

	// flags
	boolean initialized = false;
	private boolean viewCreated = false;
	/**
	 * Created lazily in populateViews, only for the primary brand with an intercom; saveIntercom
	 * passes it to loadSmartlocks even when it is still null.
	 */
	de.solnotia.intercomlib.library.app.SmartlockManager statusFormatter;

	/**
	 * Set once the volume warning was shown, so the seek bars warn only once.
	 */
	boolean volumeWarningShown;

	/**
	 * These four fields are a snapshot of the push settings taken by saveState after the first
	 * population of an existing intercom.
	 */
	private boolean storedAlarmEnabled;
	private String storedLabel;
	private boolean storedDoorFlag;
	private String storedValue;

	/**
	 * Removes the intercom in order: its push channels, its registry entry, its stored copy, then
	 * re-sends push registration and refreshes shortcuts. Any exception shows one error message,
	 * and the steps that ran before it stay done.
	 */
	static void access$6000(IntercomEditFragment fragment) {
		try {
			IntercomRegistry.getInstance();
			C2DMLibReceiver.deleteIntercomChannels(fragment.intercom);
			IntercomRegistry.getInstance().removeIntercom(fragment.context, fragment.intercom);
			IntercomStore.getInstance().remove(fragment.getAppContext(), fragment.intercom);
			fragment.app.sendPushRegistration();
			// App shortcuts exist from API level 25 on, so older devices skip the refresh.
			if (Build.VERSION.SDK_INT >= 25) {
				IntercomUtils.updateDynamicShortcuts(fragment.context);
			}
			fragment.resetContainer();
		} catch (Exception e) {
			DialogUtils.showMessageRes(fragment.context, R.string.error_remove_intercom);
		}
	}

	/**
	 * Reaches the base class flushPending directly, bypassing this class's override, which would
	 * start a new save.
	 */
	static void access$6200(IntercomEditFragment fragment) {
		fragment.superFlushPending();
	}

	/**
	 * Builds the notification row fragment preset with the current ringtone, on/off state and mode
	 * number, hosted by this fragment; the title is set only when one is given.
	 */
	static void access$8200(IntercomEditFragment fragment, int mode, String ringtone, boolean enabled, String title) {
		ToggleRowFragment dialogFragment = new ToggleRowFragment();
		if (title != null) {
			dialogFragment.setTitle2(title);
		}
		dialogFragment.setValue(ringtone);
		dialogFragment.setChecked(enabled);
		dialogFragment.setChoice(mode);
		dialogFragment.setHost(fragment);
		fragment.pushFragment(dialogFragment);
	}

	/**
	 * Opens the notification row for one push type; applyChange receives its 1-based mode index.
	 */
	final void showPushOptionsDialog(ActionType2 type, String ringtone, boolean enabled, String title) {
		// The first enum constant (ordinal 0) becomes mode 1, and applyChange subtracts one again
		// to read ModeSwitchMap.MODES[0].
		access$8200(this, type.ordinal() + 1, ringtone, enabled, title);
	}

	/**
	 * Dismisses the progress dialog before the alert; for a new entry it also drops the intercom
	 * so a later save starts from lookup or creation.
	 */
	private void showError(String message) {
		DialogHelper.dismissDialog();
		DialogUtils.showAlert(context, message);
		if (!editingExisting) {
			intercom = null;
		}
	}

	/**
	 * On failure the message depends on the error: ConnectException opens the no-connection
	 * dialog, IntercomIOException means bad credentials, and anything else gets the update or add
	 * message depending on editingExisting. On success the form values are written again and the
	 * entry is persisted.
	 */
	final void onTaskCompleted2(boolean success, Exception error) {
		String staticAddress = null;
		boolean backgroundEnabled = true;
		if (!success) {
			if (error instanceof ConnectException) {
				IntercomUtils.showNoConnectionDialog(context);
			} else {
				String message;
				if (error instanceof IntercomIOException) {
					message = getResources().getString(R.string.error_invalid_credentials);
				} else if (editingExisting) {
					message = getResources().getString(R.string.error_update_intercom,
							IntercomUtils.getAppTitle(context, context.getResources().getString(R.string.device_name)));
				} else {
					message = getResources().getString(R.string.error_add_intercom,
							IntercomUtils.getAppTitle(context, context.getResources().getString(R.string.device_name)));
					// drop the generated default label again
					if (intercom != null && intercom.getUser() != null && intercom.getUser().length() >= 6
							&& descriptionInput.getText().toString()
									.equals(getResources().getString(R.string.default_intercom_label) + " "
											+ intercom.getUser().substring(0, 6))) {
						// Clears only the label that saveIntercom generated (default label, a
						// space, and the first six characters of the user), so a label the user
						// typed stays in the field.
						descriptionInput.setText("");
					}
				}
				showError(message);
			}
			// The ConnectException branch does not go through showError, so this dismissal also
			// covers it.
			DialogHelper.dismissDialog();
			if (saveTask != null) {
				saveTask.cancel(true);
			}
			// Clearing saveTask lets the next saveIntercom pass its running-task check; unlock
			// undoes the lock taken at the start of saveIntercom.
			saveTask = null;
			unlock();
			if (!editingExisting) {
				intercom = null;
			}
			return;
		}

		// A plain split drops trailing empty parts, so "abc@" yields only "abc" and no static
		// address, while "abc@host" gives name "abc" and address "host".
		String[] splitIntercomStr = nameInput.getText().toString().split("@");
		String intercomName = splitIntercomStr[0];
		if (splitIntercomStr.length > 1 && splitIntercomStr[1].length() > 0) {
			staticAddress = splitIntercomStr[1];
		}
		if (intercom == null) {
			// After a failed new-entry attempt the intercom was dropped, so it is looked up again
			// by the lowercased name; the lookup can still return null.
			intercom = IntercomRegistry.getInstance().getIntercomById(intercomName.toLowerCase());
		}
		IntercomUtils.isPrimaryBrand(context.getResources());
		IntercomUtils.isPrimaryBrand(context.getResources());

		String callerLabel = "";
		String intercomPassword = passwordInput.getText().toString();
		String intercomLabel = descriptionInput.getText().toString();
		String ringtone = "Ding Dong";
		boolean alarmEnabled;
		boolean motionEnabled;
		String ringtoneLabel;
		boolean confirmEnabled;
		// Takes the push settings from the model so a re-save keeps them; with no intercom the
		// fixed defaults below apply.
		if (intercom != null) {
			intercom.setStaticAddress(staticAddress);
			alarmEnabled = intercom.isEnabledPush();
			ringtone = intercom.getRingtone() == null
					? IntercomUtils.isPrimaryBrand(getResources()) ? "DoorBird" : "Ding Dong"
					: intercom.getRingtone();
			// The primary brand stores this second ringtone in the motion push fields and the
			// other brands in the manipulation fields; the write-back further down uses the same
			// split.
			if (IntercomUtils.isPrimaryBrandNow()) {
				motionEnabled = intercom.isEnabledMotionPush();
				ringtoneLabel = intercom.getRingtoneMotion();
			} else {
				motionEnabled = intercom.isEnabledManipulationPush();
				ringtoneLabel = intercom.getRingtoneManipulation();
			}
			if (IntercomUtils.isPartnerBrandNow() && alarmValueText != null) {
				callerLabel = alarmValueText.getText().toString();
			}
			if (enabledSwitch != null) {
				confirmEnabled = enabledSwitch.isChecked();
			} else {
				confirmEnabled = false;
			}
		} else {
			ringtoneLabel = "Alarm";
			alarmEnabled = true;
			motionEnabled = false;
			confirmEnabled = false;
		}

		boolean partnerBrand = IntercomUtils.isPartnerBrandNow();
		int doorGain = 50;
		// Partner brand always stores 50; the others convert the speaker seek bar with
		// gainToVolume.
		int volume = !partnerBrand ? gainToVolume() : 50;
		if (IntercomUtils.isPrimaryBrandNow()) {
			doorGain = volumeSeekBar.getProgress();
		}
		// The background flag comes from the switch only while its row is visible; populateViews
		// hides that row unless SIP is active on a partner or indoor-station brand, and the value
		// otherwise stays true.
		if ((IntercomUtils.isPartnerBrandNow() || IntercomUtils.isIndoorStationBrandNow())
				&& secondarySwitch != null && secondarySwitchLayout.getVisibility() == View.VISIBLE) {
			backgroundEnabled = secondarySwitch.isChecked();
		}

		// the device has to match the brand of this app
		if (IntercomUtils.isPartnerBrandNow() && !intercom.supportsModeOne()) {
			IntercomRegistry.getInstance().removeIntercom(context, intercom);
			showError(getResources().getString(R.string.error_partner_device));
			return;
		}
		if (IntercomUtils.isResellerBrandNow() && !intercom.supportsModeTwo()) {
			IntercomRegistry.getInstance().removeIntercom(context, intercom);
			showError(getResources().getString(R.string.error_white_label_device));
			return;
		}
		if (IntercomUtils.isPrimaryBrandNow() && !intercom.supportsModeFive()) {
			IntercomRegistry.getInstance().removeIntercom(context, intercom);
			showError(getResources().getString(R.string.error_main_device));
			return;
		}
		if (IntercomUtils.isIndoorStationBrandNow() && !intercom.isIndoorStation()) {
			IntercomRegistry.getInstance().removeIntercom(context, intercom);
			showError(getResources().getString(R.string.error_indoor_station_device));
			return;
		}

		// Writes the form values onto the model before it is added to the registry and store
		// below.
		intercom.setPassword(intercomPassword);
		intercom.setLocalName(intercomLabel);
		intercom.setVolume(volume);
		intercom.setEnabledPush(alarmEnabled);
		intercom.setRingtone(ringtone);
		intercom.setConfirmAction(confirmEnabled);
		intercom.setGain(doorGain);
		intercom.setSavedCaller(callerLabel);
		intercom.setSipBackground(backgroundEnabled);
		if (IntercomUtils.isPrimaryBrandNow()) {
			intercom.setEnabledMotionPush(motionEnabled);
			intercom.setRingtoneMotion(ringtoneLabel);
		} else {
			intercom.setEnabledManipulationPush(motionEnabled);
			intercom.setRingtoneManipulation(ringtoneLabel);
		}

		IntercomRegistry registry = IntercomRegistry.getInstance();
		if (intercom != null) {
			registry.addIntercom(getAppContext(), intercom);
		}
		IntercomStore.getInstance().updateIntercom(getAppContext(), intercom);
		// Push registration is sent again and cameras are initialised so the saved settings take
		// effect.
		app.sendPushRegistration();
		app.initCameras();

		// For every other intercom (users compared case-insensitively) that also has SIP active
		// and background enabled, one warning dialog is shown, so two such matches open two
		// dialogs.
		if (intercom.isSipActive() && intercom.isSipBackground()) {
			for (Object obj : registry.getIntercoms()) {
				Intercom other = (Intercom) obj;
				if (!other.getUser().equalsIgnoreCase(intercom.getUser()) && other.isSipActive()
						&& other.isSipBackground()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getResources().getString(R.string.title_multiple_primary));
					builder.setMessage(context.getResources().getString(R.string.message_multiple_primary));
					builder.setPositiveButton(android.R.string.ok, new NoOpClickListener2(this));
					builder.create().show();
				}
			}
		}

		// The changes are saved now, so leaving the screen no longer asks for confirmation.
		unlock();
		setConfirmOnLeave(false);
		CameraDetector.getInstance().startDetection(context);

		if (Build.VERSION.SDK_INT >= 25) {
			IntercomUtils.updateDynamicShortcuts(context);
		}

		if (callback != null) {
			if (!intercom.isGeofencePush()) {
				callback.onGeofenceDisabled(intercom, context);
			} else {
				callback.onGeofenceEnabled(intercom, context);
			}
		}

		// This warning returns early, so the PIN dialog and the navigation below do not run here;
		// what follows is up to ConditionalRetryListener.
		if (IntercomUtils.isPrimaryBrandNow() && !intercom.isAllowArchive() && motionEnabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.title_motion_push));
			builder.setMessage(context.getResources().getString(R.string.message_motion_push));
			builder.setPositiveButton(android.R.string.ok, new ConditionalRetryListener(this));
			builder.create().show();
			return;
		}

		// The PIN dialog does not return, so the navigation below still runs beneath it.
		if (intercom.isPinRequired() && (intercom.getKeycode() == null || intercom.getKeycode().length() <= 0)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.title_pin_required));
			builder.setMessage(context.getResources().getString(R.string.message_pin_required));
			builder.setPositiveButton(android.R.string.ok, new CancelDialogListener4(this)).create().show();
		}

		// A navigation held while editing is flushed through the base class; this class's
		// flushPending would call saveIntercom again.
		if (pendingPosition >= 0) {
			super.flushPending();
			return;
		}
		resetContainer();
	}

	/**
	 * Checks the brand through the resources rather than the *Now helpers used elsewhere.
	 */
	private boolean isMainOrIndoorBrand() {
		return IntercomUtils.isPrimaryBrand(context.getResources())
				|| IntercomUtils.isIndoorStationBrand(context.getResources());
	}

	// UI

	private void populateViews() {

		// Rebuilds every row from intercom, or from the scanned defaults when intercom is null;
		// applyChange calls it again after each option change.
		passwordInput.setTypeface(Typeface.DEFAULT);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		passwordToggleImage.setOnClickListener(new ShareClickListener3(this));

		// The expiry row appears only for partner or reseller brands with an intercom; the date is
		// formatted as two-digit day and month and four-digit year, separated by dots.
		if ((IntercomUtils.isPartnerBrandNow() || IntercomUtils.isResellerBrandNow()) && intercom != null) {
			if (intercom.getInternetAbo() != null) {
				SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
				String dateString = format.format(intercom.getInternetAbo());

				expiryValueText.setText(String.format(getResources().getString(R.string.subscription_expiry),
						dateString));
			}
			expiryLayout.setOnClickListener(new RunCheckClickListener(this));
		} else {
			expiryLabel.setVisibility(View.GONE);
			expiryLayout.setVisibility(View.GONE);
		}

		// The devices, caller and background switch rows need SIP active on a partner or
		// indoor-station brand; otherwise the background switch row is hidden.
		boolean isPushSupported = false;
		if (intercom != null) {
			isPushSupported = intercom.isSipActive()
					&& (IntercomUtils.isPartnerBrandNow() || IntercomUtils.isIndoorStationBrandNow());
		}
		if (isPushSupported) {
			// The count is the size of the phone number list; zero shows the "no devices" text
			// instead of 0.
			int devicesCount = intercom.getPhoneNumberList().size();
			if (devicesCount > 0) {
				devicesCountText.setText(String.valueOf(devicesCount));
			} else {
				devicesCountText.setText(getResources().getString(R.string.no_devices));
			}
			devicesLayout.setOnClickListener(new RingtoneDialogClickListener(this, devicesCount));

			String savedCaller = intercom.getSavedCaller();
			if (savedCaller != null && savedCaller.length() > 0) {
				alarmValueText.setText(savedCaller);
			} else {
				alarmValueText.setText(getResources().getString(R.string.no_caller));
			}

			alarmLayout.setOnClickListener(new CallerListDialogListener(this));

			secondarySwitch.setChecked(intercom != null && intercom.isSipBackground());
			secondarySwitch.setOnCheckedChangeListener(new CheckChangeListener2(this));
		} else {
			secondarySwitchLayout.setVisibility(View.GONE);
		}

		if (intercom != null) {
			callTypeText.setText(ResourceStrings.getResourceString(
					intercom.isTypeSix() ? R.string.call_type_six : R.string.call_type_default));
		}

		if (intercom != null) {
			int index = 4;

			if (IntercomUtils.isPrimaryBrand(context.getResources())) {
				index = 1;
			}
			String ringtone = context.getResources().getStringArray(R.array.ringtone_names)[index];
			if (intercom != null) {
				ringtone = intercom.getRingtone();
			}

			// With alarm push off the row shows the "off" text instead of the ringtone name.
			boolean isPushEnabled = intercom.isEnabledPush();
			if (!isPushEnabled) {
				soundValueText.setText(ResourceStrings.getResourceString(R.string.off));
			} else {
				soundValueText.setText(ringtone);
			}

			callTypeLayout.setOnClickListener(new TypeActionClickListener(this, ringtone));

			// Type three devices get the call type row dimmed to half alpha and disabled.
			if (intercom != null && intercom.isTypeThree()) {
				callTypeLayout.setAlpha(.5f);
				callTypeLayout.setEnabled(false);
			}

			// The second ringtone row is labelled motion for the primary brand and manipulation
			// for the indoor brand; other brands hide it with its separator.
			if (isMainOrIndoorBrand()) {
				labelText.setText(getResources().getString(
						IntercomUtils.isPrimaryBrandNow() ? R.string.motion_ringtone : R.string.manipulation_ringtone));

				String ringtoneMotion = IntercomUtils.isPrimaryBrandNow() ? intercom
						.getRingtoneMotion() : intercom.getRingtoneManipulation();
				boolean motionPushDisabled = (IntercomUtils.isPrimaryBrandNow() && !intercom
						.isEnabledMotionPush())
						|| (!IntercomUtils.isPrimaryBrandNow() && !intercom
								.isEnabledManipulationPush());
				if (motionPushDisabled) {
					detailText.setText(ResourceStrings.getResourceString(R.string.off));
				} else {
					detailText.setText(ringtoneMotion);
				}

				soundLayout.setOnClickListener(new ModeToggleClickListener(this,
						ringtoneMotion));

				IntercomUtils.isPrimaryBrandNow();
				// && binds tighter than ||, so the row is disabled for the primary brand when the
				// version is at least 108 without manipulation allowed, or whenever archive is not
				// allowed; for example version 110 with manipulation allowed but no archive is
				// disabled.
				if (IntercomUtils.isPrimaryBrandNow() && (intercom.getCameraVersion() >= 108
						&& !intercom.isAllowManipulation() || !intercom.isAllowArchive())) {
					soundLayout.setEnabled(false);
					detailText.setAlpha(.5f);
					labelText.setAlpha(.5f);
					arrowImage.setAlpha(.5f);
				}

			} else {
				separatorView.setVisibility(View.GONE);
				soundLayout.setVisibility(View.GONE);
			}

			// The storey call row and its divider appear only when the device supports storey
			// calls.
			if (intercom.isStoreyCallSupport()) {
				String storeyRingtone = intercom.getRingtoneStoreyCall();
				doorLabelText.setText(getString(R.string.storey_call_ringtone));
				doorValueText.setText(intercom.isStoreyCallPush() ? storeyRingtone : getString(R.string.off));

				doorLayout.setOnClickListener(new ShareClickListener2(this, storeyRingtone));

			} else {
				doorLayout.setVisibility(View.GONE);
				doorDivider.setVisibility(View.GONE);
			}

			// Geofence and smartlock status rows exist only for the primary brand; in demo mode
			// the geofence row gets no click listener.
			if (IntercomUtils.isPrimaryBrandNow()) {
				accessLabelText.setText(R.string.geofence_ringtone);
				if (!intercom.isGeofencePush()) {
					accessValueText.setText(ResourceStrings.getResourceString(R.string.off));
				} else {
					accessValueText.setText(intercom.getRingtoneGeofence());
				}

				if (!DemoController.getInstance().isDemoActive()) {
					accessLayout.setOnClickListener(new OpenDialogFragmentClickListener(this));
				}

				// Version 108 or later without gate permission dims the geofence row and disables
				// it.
				if (intercom.getCameraVersion() >= 108 && !intercom.isAllowGate()) {
					accessLayout.setEnabled(false);
					accessValueText.setAlpha(.5f);
					accessLabelText.setAlpha(.5f);
					accessArrowImage.setAlpha(.5f);
				}

				// The formatter is built and loaded with the smartlocks only once; on later calls
				// only its context is refreshed.
				if (statusFormatter == null) {
					statusFormatter = new de.solnotia.intercomlib.library.app.SmartlockManager(intercom, context);
					statusFormatter.reload(intercom.getSmartlocks());
				} else {
					statusFormatter.setContext(context);
				}
				statusValueText.setText(statusFormatter.getSummary(intercom.getRelais()));
				statusLayout.setOnClickListener(new OpenFeatureClickListener(this));
			} else {
				accessLayout.setVisibility(View.GONE);
				statusLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
			}

			unusedLayout.setVisibility(View.GONE);

			// An unreachable device hides the second option row.
			if (!intercom.isReachable()) {
				optionRowTwoLayout.setVisibility(View.GONE);
			}

			// The switch shows isSip; on save its checked state is written as the confirm-action
			// flag.
			enabledSwitch.setChecked(intercom.isSip());
			enabledSwitch.setOnCheckedChangeListener(new UserToggleListener(this));

			if (IntercomUtils.isPrimaryBrandNow()) {
				((TextView) footerLayout.findViewById(R.id.label)).setText(R.string.footer_label);
				footerLayout.setOnClickListener(new OpenRelayFragmentClickListener(this));
			}

			infoText.setText(getResources().getString(R.string.camera_version,
					Intercom.formatId(intercom.getCameraVersion())));

			updateNetworkLabel();

		} else {
			// A new entry has no device data yet, so every row that needs one is hidden.
			footerLayout.setVisibility(View.GONE);
			notifyText.setVisibility(View.GONE);
			optionRowOneLayout.setVisibility(View.GONE);

			optionRowTwoLayout.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			networkText.setVisibility(View.GONE);

			soundLayout.setVisibility(View.GONE);
			callTypeLayout.setVisibility(View.GONE);
			doorLayout.setVisibility(View.GONE);
			doorDivider.setVisibility(View.GONE);

			nameHintText.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
			unusedLayout.setVisibility(View.GONE);
			accessLayout.setVisibility(View.GONE);
		}

		// The door volume bar runs from 0 to 100 and the label shows the gain as a percentage;
		// without an intercom both use 50.
		if (IntercomUtils.isPrimaryBrandNow()) {
			volumeText.setText(getResources().getString(R.string.door_volume_label) + ": "
					+ (intercom != null ? intercom.getGain() : 50) + "%");
			volumeSeekBar.setMax(100);
			volumeSeekBar.setProgress(intercom != null ? intercom.getGain() : 50);
			volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		} else {
			volumeLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
		}

		// The speaker volume is hidden when SIP is active or on the partner brand; the separator
		// is also hidden unless the second ringtone row uses it.
		if ((intercom != null && intercom.isSipActive())
				|| IntercomUtils.isPartnerBrand(getResources())) {
			gainText.setVisibility(View.GONE);
			gainSeekBar.setVisibility(View.GONE);
			if (!isMainOrIndoorBrand()) {
				separatorView.setVisibility(View.GONE);
			}

		} else {
			// Inverse of gainToVolume: percent = round((log10(volume) - 1) * 50), so volume 10
			// gives 0%, 100 gives 50% and 1000 gives 100%.
			gainText.setText(getResources().getString(R.string.speaker_volume_label)
					+ ": "
					+ (intercom != null ? (int) Math
							.round((Math.log10(intercom.getVolume()) - 1) * 50)
							: 50) + "%");
			gainSeekBar.setMax(100);
			gainSeekBar
					.setProgress(intercom != null ? (int) Math
							.round((Math.log10(intercom.getVolume()) - 1) * 50)
							: 50);

			gainSeekBar.setOnSeekBarChangeListener(new ToneSeekListener(this));

			if (intercom != null && intercom.isTypeThree()) {
				gainSeekBar.setEnabled(false);
				gainSeekBar.setAlpha(.5f);

			}
		}

		// INIT peripherals
		peripheralsContainer.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout tmpView;
		View tmpRule;
		// The container was emptied above, so each repopulation rebuilds the peripheral rows
		// instead of appending to them.
		if (peripherals != null && peripherals.size() > 0) {
			int i = 0;
			for (Object obj : peripherals) {
				Peripheral peripheral = (Peripheral) obj;
				String label = peripheral.getDisplayLabel();
				String ringtone = peripheral.getRingtone();
				if (inflater != null) {
					tmpView = (LinearLayout) inflater.inflate(R.layout.item_peripheral,
							peripheralsContainer, false);
					TextView nameTxt = (TextView) tmpView
							.findViewById(R.id.label);
					TextView ringTxt = (TextView) tmpView
							.findViewById(R.id.value);
					tmpRule = inflater.inflate(R.layout.item_divider,
							peripheralsContainer, false);
					nameTxt.setText(label);
					if (!peripheral.isRegisteredPush()) {
						ringTxt.setText(ResourceStrings
								.getResourceString(R.string.off));
					} else {
						ringTxt.setText(ringtone);
					}

					// Each row's listener carries its peripheral and current ringtone.
					tmpView.setOnClickListener(new PeripheralClickListener(
							this, peripheral, ringtone));
					// i stays below size inside the loop, so every row gets a divider added before
					// it.
					if (i < peripherals.size()) {
						peripheralsContainer.addView(tmpRule);
					}
					peripheralsContainer.addView(tmpView);
				}
				i++;
			}
		}

		// BASIC SETTINGS VIEWS

		// INPUT Description
		String rawDesc = intercom != null ? intercom.getLocalName() : null;
		// Overwrites the description with the model's value; applyChange saves the typed text
		// before this call and restores it after.
		descriptionInput.setText(rawDesc);

		if (inputCallback == null) {
			inputCallback = new InputValidationWatcher(this);
		}

		// The description rejects surrogate characters and is capped at 30 characters.
		FilteredTextWatcher descWatcher = new FilteredTextWatcher(
				getAppContext(), new InputFilter[] { InputFilters.noSurrogateFilter },
				new InputFilter[] {new InputFilter.LengthFilter(30)}, R.string.invalid_input, TAG8, inputCallback);
		descriptionInput.addTextChangedListener(descWatcher);

		// INPUT Password
		String rawPw = intercom != null ? intercom.getPassword() : defaultPassword;
		// Without an intercom the password comes from the scanned credentials, or null when
		// nothing was scanned.
		passwordInput.setText(rawPw);

		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// INPUT Name
		nameInput.setText(intercom != null ? intercom.getUser() : defaultName);

		if (intercom != null && intercom.getStaticAddress() != null
				&& intercom.getStaticAddress().length() > 0) {
			// The name is shown as user@address, the form that saveIntercom and onTaskCompleted2
			// split apart again.
			nameInput.setText(nameInput.getText() + "@" + intercom.getStaticAddress());
		}

		// The user name can be edited only while adding a new entry.
		nameInput.setEnabled(intercom == null);

		enteredName = nameInput.getText().toString();
		enteredPassword = passwordInput.getText().toString();

		if (intercom != null) {
			searchImage.setVisibility(View.GONE);
		} else {
			searchImage.setOnClickListener(new QrScanClickListener(this));
		}

		// Name input is capped at 10 characters and filtered with the user name filter, but only
		// for brands other than partner and reseller.
		FilteredTextWatcher textWatcher = new FilteredTextWatcher(context,
				new InputFilter[] { InputFilters.passwordFilter },
				new InputFilter[] {new InputFilter.LengthFilter(10), InputFilters.userNameFilter },
				R.string.invalid_input, TAG8, inputCallback);

		FilteredTextWatcher passwordWatcher = new FilteredTextWatcher(context,
				new InputFilter[] { InputFilters.passwordFilter },
				new InputFilter[] {new InputFilter.LengthFilter(10)}, R.string.invalid_input, TAG8, inputCallback);

		if ((IntercomUtils.isPartnerBrandNow() || IntercomUtils.isResellerBrandNow())) {
			// no input filtering
		} else {
			nameInput.addTextChangedListener(textWatcher);

		}
		// The password is capped at 10 characters, the exact length the save checks require.
		passwordInput.addTextChangedListener(passwordWatcher);

		// password toggle
		passwordInput.getCompoundDrawables()[2].setAlpha(100);
		// Index 2 of the compound drawables is the right-hand drawable, dimmed here; the touch
		// listener toggles password visibility through it.
		passwordInput.setOnTouchListener(DialogUtils.createPasswordToggleListener(passwordInput, true));
	}

	@Override
	public final void onShow() {
		super.onShow();
		showLoading(true);
		// Shows the loading state and the edit title whenever the screen is shown.
		setTitleRes(R.string.title_edit_intercom);
	}

	/**
	 * Returns early while detached, since the resource lookups need an activity; a value other
	 * than LAN or WLAN keeps the previous text but still shows the label.
	 */
	final void updateNetworkLabel() {
		if (getActivity() == null) {
			return;
		}

		if (networkType == null) {
			networkText.setVisibility(View.GONE);
		} else {

			if (networkType.equalsIgnoreCase("LAN")) {
				networkText.setText(String.format(
						getResources().getString(R.string.connection_type),
						getResources().getString(R.string.lan)));
			} else if (networkType.equalsIgnoreCase("WLAN")) {
				networkText.setText(String.format(
						getResources().getString(R.string.connection_type),
						getResources().getString(R.string.wlan)));
			}
			networkText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This only ever enables the two buttons. The && binds first, so a partner or reseller name
	 * needs at least 10 characters and any other brand exactly 10; a 10-character name passes for
	 * every brand. The password must have exactly 10 characters and pass isStrongPassword.
	 */
	final void updateSaveButton() {

		String intercomNameString = null;
		if (nameInput != null) {
			intercomNameString = nameInput.getText().toString();
		}

		String password = null;
		if (passwordInput != null) {
			password = passwordInput.getText().toString();
		}

		if (intercomNameString != null
				&& password != null
				&& ((IntercomUtils.isResellerBrandNow() || IntercomUtils.isPartnerBrandNow())
						&& intercomNameString.length() >= 10
						|| intercomNameString.length() == 10)) {
			if (password.length() == 10 && GeneralUtils.isStrongPassword(password)) {
				saveButton.setEnabled(true);
				callButton.setEnabled(true);
			}
		}
	}

	/**
	 * 10^(x/50+1)
	 */
	private int gainToVolume() {

		// Returns 50 unless an intercom exists with SIP inactive; then progress 0 gives 10, 50
		// gives 100, 100 gives 1000, and 25 gives 10^1.5 truncated to 31.
		int result = 50;

		if (intercom != null && !intercom.isSipActive()) {
			result = (int) Math.pow(10, (gainSeekBar.getProgress() / 50d) + 1d);
		}

		return result;
	}

	/**
	 * Stores the current push settings and per-peripheral ringtone and push state after the first
	 * population of an existing intercom.
	 */
	private void saveState() {
		if (intercom != null) {
			this.storedAlarmEnabled = intercom.isEnabledPush();
			this.storedLabel = intercom.getRingtone();
			this.storedDoorFlag = IntercomUtils.isPrimaryBrandNow() ? intercom
					.isEnabledMotionPush() : intercom
					.isEnabledManipulationPush();
			this.storedValue = IntercomUtils.isPrimaryBrandNow() ? intercom
					.getRingtoneMotion() : intercom.getRingtoneManipulation();
		}

		if (peripherals != null) {
			peripheralParams = new ArrayList();
			for (Object obj : peripherals) {
				Peripheral peripheral = (Peripheral) obj;
				peripheralParams.add(new BasicNameValuePair(peripheral
						.getRingtone(), String.valueOf(peripheral
						.isRegisteredPush())));
			}
		}
	}

	/**
	 * @param fe2Refer
	 */
	static void access$11500(IntercomEditFragment fe2Refer) {
		// Shows the hint message with a plain OK button that does nothing beyond closing it.
		AlertDialog alertDialog = new AlertDialog.Builder(
				fe2Refer.getActivity())
				.setPositiveButton(R.string.ok, null).create();
		alertDialog
				.setMessage(ResourceStrings.getResourceString(R.string.hint_message));
		alertDialog.show();
	}

	/**
	 * @param optionIndex 1-based mode index
	 */
	public final void applyChange(int optionIndex, boolean state, String label) {

		// optionIndex must be between 1 and the length of MODES, or the lookup throws; codes
		// without a case change nothing but still mark the screen and repopulate it.
		switch (ModeSwitchMap.MODES[optionIndex - 1]) {
		case 1: // alarm
			if (this.intercom != null) {
				intercom.setEnabledPush(state);
				intercom.setRingtone(label);
			}
			break;
		case 2: // motion
			if (this.intercom != null) {
				intercom.setEnabledMotionPush(state);
				intercom.setRingtoneMotion(label);
			}
			break;
		case 3: // manipulation
			if (this.intercom != null) {
				intercom.setEnabledManipulationPush(state);
				intercom.setRingtoneManipulation(label);
			}
			break;
		case 4: // storey call
			if (intercom != null) {
				intercom.setStoreyCallPush(state);
				intercom.setRingtoneStoreyCall(label);
			}
			break;
		case 5: // geofence
			if (this.intercom != null) {
				intercom.setGeofencePush(state);
				intercom.setRingtoneGeofence(label);
			}
			break;
		case 6: // peripheral
			// Updates only the first peripheral equal to the selected one, then stops.
			if (this.selectedPeripheral != null && peripherals != null) {
				for (Object obj : peripherals) {
					Peripheral item = (Peripheral) obj;
					if (this.selectedPeripheral.equals(item)) {
						item.setRegisteredPush(state);
						item.setRingtone(label);
						break;
					}
				}
			}
			break;
		default:
			break;
		}

		// Marks unsaved changes so leaving the screen asks for confirmation.
		setConfirmOnLeave(true);

		// populateViews resets description and password from the model, so the typed text is kept
		// across the rebuild.
		String typedDesc = descriptionInput.getText().toString();
		String typedPw = passwordInput.getText().toString();
		populateViews();
		descriptionInput.setText(typedDesc);
		passwordInput.setText(typedPw);
	}

	public final void showConfirmDialog() {

		// Shows the confirm message with Cancel and Continue; Continue is handled by
		// PremiumCheckListener.
		Dialog dialog = null;

		AlertDialog.Builder alertBuilder = null;
		int msgRes = R.string.confirm_message;
		if (R.string.notice_message == msgRes) {
			alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setMessage(getText(msgRes)).setCancelable(false)
					.setPositiveButton(R.string.ok, new DismissDialogListener5(this));
			dialog = alertBuilder.create();
		} else if (R.string.confirm_message == msgRes) {
			alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setMessage(getText(msgRes))
					.setNegativeButton(R.string.cancel, new DismissAlertListener(this))
					.setPositiveButton(R.string.continue_label, new PremiumCheckListener(this));
			dialog = alertBuilder.create();
		}

		if (dialog != null) {
			dialog.show();
		}
	}

	@SuppressLint("NewApi")
	public final void saveIntercom() {

		// Demo mode blocks saving before lock is taken, so nothing needs unlocking here.
		if (DemoController.getInstance().isDemoActive()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.demo_title));
			builder.setMessage(context.getResources().getString(R.string.demo_message));
			builder.setNegativeButton(android.R.string.no, new NoOpDialogListener2(this));
			AlertDialog dlg = builder.create();
			dlg.show();
			return;
		}

		// The UI stays locked until onTaskCompleted2, the running-task return or the exception
		// path calls unlock.
		lock();

		try {
			String inputText = nameInput.getText().toString();
			String intercomName = null;
			String registryUrl = null;

			// A limit of -1 keeps a trailing empty part, so "abc@" gives ["abc", ""] and no
			// address. With an address, the camera is registered under a MAC derived from the name
			// prefix.
			String[] splitIntercomStr = inputText.split("@", -1);
			intercomName = splitIntercomStr[0];

			if (splitIntercomStr.length > 1 && splitIntercomStr[1].length() > 0) {
				registryUrl = splitIntercomStr[1];

				CameraDetector.getInstance().registerCamera(MacAddress.encodeMac(MacAddress.toPrefix(intercomName)), registryUrl, false);
			}

			String intercomPassword = passwordInput.getText().toString();
			String intercomLabel = descriptionInput.getText().toString();

			// A name containing "0000" anywhere is rejected and both name and password are
			// cleared.
			if (intercomName != null && intercomName.contains("0000")) {
				DialogUtils.showMessageRes(context, R.string.error_invalid_user);
				nameInput.setText("");
				passwordInput.setText("");
				return;
			}

			String callerLabel = "";
			String ringtone = "Ding Dong";
			boolean alarmEnabled = true;
			String ringtoneLabel = "Alarm";
			boolean motionEnabled = false;
			boolean confirmEnabled = false;

			// Decides whether this save edits an existing entry; onTaskCompleted2 and showError
			// read the flag afterwards.
			this.editingExisting = false;
			if (intercom != null) {
				this.editingExisting = true;
				alarmEnabled = intercom.isEnabledPush();
				ringtone = intercom.getRingtone() == null ? IntercomUtils.isPrimaryBrand(getResources()) ? "DoorBird" : "Ding Dong"
						: intercom.getRingtone();

				if (IntercomUtils.isPrimaryBrandNow()) {
					motionEnabled = intercom.isEnabledMotionPush();
					ringtoneLabel = intercom.getRingtoneMotion();
				} else {
					motionEnabled = intercom.isEnabledManipulationPush();
					ringtoneLabel = intercom.getRingtoneManipulation();
				}

				// Copies the ringtone and push flag edited in peripherals onto the model's
				// peripherals that compare equal.
				if (peripherals != null && peripherals.size() > 0) {
					for (Object obj : intercom.getPeripherals()) {
						Peripheral p1 = (Peripheral) obj;
						for (Object obj2 : peripherals) {
							Peripheral p2 = (Peripheral) obj2;
							if (p1.equals(p2)) {
								p1.setRingtone(p2.getRingtone());
								p1.setRegisteredPush(p2.isRegisteredPush());
							}
						}
					}
				}

				if (IntercomUtils.isPartnerBrand(context.getResources()) && alarmValueText != null) {
					callerLabel = alarmValueText.getText().toString();
				}

				if (enabledSwitch != null) {
					confirmEnabled = enabledSwitch.isChecked();
				}
			}

			int volume = !IntercomUtils.isPartnerBrandNow() ? gainToVolume() : 50;

			boolean backgroundEnabled = true;
			if ((IntercomUtils.isPartnerBrandNow() || IntercomUtils.isIndoorStationBrandNow())
					&& secondarySwitch != null
					&& secondarySwitchLayout.getVisibility() == View.VISIBLE) {
				backgroundEnabled = secondarySwitch.isChecked();
			}

			int doorGain = 50;
			if (IntercomUtils.isPrimaryBrandNow()) {
				doorGain = volumeSeekBar.getProgress();
			}

			// An empty name is refused; a password that is not exactly 10 characters or fails the
			// strength check is refused and cleared.
			if (intercomName.length() <= 0) {
				DialogUtils.showMessageRes(context, R.string.error_empty_user);
				return;
			} else if (intercomPassword.length() != 10 || !GeneralUtils.isStrongPassword(intercomPassword)) {
				DialogUtils.showMessageRes(context, R.string.error_invalid_password);
				passwordInput.setText("");
				return;
			}

			if (intercomName.endsWith("0000")) {
				DialogUtils.showMessageRes(context, R.string.error_user_suffix);
				return;
			}

			boolean addNewIntercom = false;

			// An existing entry is looked up by lowercased name before a new Intercom is created;
			// addNewIntercom tells the task which case applies.
			if (intercom == null) {

				intercom = IntercomRegistry.getInstance().getIntercomById(intercomName.toLowerCase());

				if (intercom == null) {

					intercom = new Intercom(intercomName.toLowerCase(), context);
					addNewIntercom = true;
				}
			}

			// We should have an intercom by now
			if (intercomLabel.length() <= 0 && intercom != null) {
				// An empty label becomes the default label plus the user's first six characters;
				// for user "abcdef1234" the suffix is "abcdef". A user shorter than six characters
				// leaves the label empty.
				if (intercom.getUser() != null && intercom.getUser().length() >= 6) {
					intercomLabel = getResources().getString(R.string.default_intercom_label) + " "
							+ intercom.getUser().substring(0, 6);
				}
			}

			descriptionInput.setText(intercomLabel);

			// Set user credentials etc.
			intercom.setStaticAddress(registryUrl);
			intercom.setPassword(intercomPassword);
			intercom.setLocalName(intercomLabel);

			intercom.setVolume(volume);
			intercom.setEnabledPush(alarmEnabled);
			intercom.setRingtone(ringtone);

			intercom.setGain(doorGain);

			if (IntercomUtils.isPrimaryBrand(context.getResources())) {
				intercom.setEnabledMotionPush(motionEnabled);
				intercom.setRingtoneMotion(ringtoneLabel);
			} else {
				intercom.setEnabledManipulationPush(motionEnabled);
				intercom.setRingtoneManipulation(ringtoneLabel);
			}

			intercom.setConfirmAction(confirmEnabled);

			intercom.setSipBackground(backgroundEnabled);

			// With geofence push off, the radius is reset to zero.
			if (!intercom.isGeofencePush()) {
				intercom.setGeofenceRadius(0.0F);
			}

			intercom.loadSmartlocks(statusFormatter);

			intercom.setSavedCaller(callerLabel);

			// While an earlier save is still running, this save is dropped after unlocking.
			if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
				unlock();
				return;
			}
			new RefreshUserTask(this, addNewIntercom).execute();
		} catch (Exception ex) {
			unlock();
			if (saveTask != null) {
				saveTask.cancel(true);
				saveTask = null;
			}
			ex.printStackTrace();
			onTaskCompleted2(false, ex);

		}
	}

	/**
	 * The status row is visible only for the primary brand with an intercom, which is the same
	 * case where populateViews created statusFormatter.
	 */
	public final void refreshStatus() {
		if (intercom != null) {
			if (statusLayout.getVisibility() == View.VISIBLE) {
				if (statusValueText.getVisibility() == View.VISIBLE) {
					statusValueText.setText(statusFormatter.getSummary(intercom.getRelais()));
				}
			}
		}
	}

	@Override
	public final void resetContainer() {
		// The registry is reloaded before the base reset, so what is shown next reads fresh
		// entries.
		IntercomRegistry.getInstance().reloadIntercoms(getContext());

		super.resetContainer();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		MainContainerActivity.markReturningFromSubActivity();

		if (resultCode == Activity.RESULT_OK) {
            if (intent != null ) {

            	setConfirmOnLeave(true);

            	String [] result = null;
            	if (intent.getStringExtra("data") != null) {
            		// The scanned string is split on ':'; "user:pass" fills both fields, extra
            		// parts are ignored, and a single part or missing data shows the invalid QR
            		// code dialog.
            		result = intent.getStringExtra("data").split(":"); //Credential string
            	}

            	if (result != null && result.length > 1) {

            		defaultName = result[0];
            		defaultPassword  = result[1];

	            	nameInput.setText(defaultName);
	            	passwordInput.setText(defaultPassword);

            	} else {
            		// the scanned code does not hold credentials
            		DialogHelper.showDialog(context, ResourceStrings.getResourceString(R.string.error_invalid_qr_code));
            	}
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout resource is set before the base onCreateView runs.
		setLayoutRes(R.layout.fragment_intercom_edit);

		super.onCreateView(inflater, container, savedInstanceState);

		// The active intercom is fetched only on first creation; later view recreations keep the
		// model with its unsaved edits.
		if (!this.viewCreated) {
			this.intercom = IntercomRegistry.getInstance().getActiveIntercom(false);
		}

		app = (IntercomApp) getAppContext();

		// Permits all operations on this thread, including disk and network access on the main
		// thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		findViewSafe(R.id.content_layout);
		saveButton = (Button) findViewSafe(R.id.save_button);
		// Both buttons start disabled; updateSaveButton in onResume enables them once name and
		// password qualify.
		saveButton.setEnabled(false);

		callButton = (Button) findViewSafe(R.id.call_button);
		callButton.setEnabled(false);

		// Calling needs an existing device, so the button is hidden for new entries.
		if (intercom == null) {
			callButton.setVisibility(View.GONE);
		}

		saveButton.setOnClickListener(new ConfirmClickListener3(this));

		if (IntercomUtils.isPrimaryBrandNow()) {
			saveButton.setVisibility(View.GONE);
		}

		callButton.setOnClickListener(new RefreshClickListener2(this));

		IntercomEditFragment.skipOnResume = false;
		setConfirmOnLeave(false);

		if (intercom != null) {
			if (intercom.getPeripherals() != null) {
				// Only connected peripherals are listed and edited.
				peripherals = Peripheral.removeDisconnected(intercom.getPeripherals());
			}
		}

		// Images
		this.passwordToggleImage = (ImageView) findViewSafe(R.id.password_toggle);
		this.searchImage = ((ImageView) findViewSafe(R.id.search_image));

		// TEXT
		this.nameInput = (EditText) findViewSafe(R.id.name_input);
		this.passwordInput = (EditText) findViewSafe(R.id.password_input);
		this.descriptionInput = (EditText) findViewSafe(R.id.description_input);
		this.nameHintText = (TextView) findViewSafe(R.id.name_hint);

		// Layout
		this.callTypeLayout = (LinearLayout) findViewSafe(R.id.call_type_layout);
		this.callTypeText = (TextView) callTypeLayout.findViewById(R.id.label);
		this.soundValueText = (TextView) callTypeLayout.findViewById(R.id.value);

		this.soundLayout  = (LinearLayout) findViewSafe(R.id.sound_layout);
		this.labelText = (TextView) soundLayout.findViewById(R.id.label);
		this.detailText = (TextView) soundLayout.findViewById(R.id.value);
		this.arrowImage = (ImageView) soundLayout.findViewById(R.id.icon);

		this.doorLayout  = (LinearLayout) findViewSafe(R.id.door_layout);
		this.doorLabelText = (TextView) doorLayout.findViewById(R.id.label);
		this.doorValueText = (TextView) doorLayout.findViewById(R.id.value);
		this.doorDivider = (View) findViewSafe(R.id.door_divider);

		this.accessLayout = (LinearLayout) findViewSafe(R.id.access_layout);
		this.accessLabelText = (TextView) accessLayout.findViewById(R.id.label);
		this.accessValueText = (TextView) accessLayout.findViewById(R.id.value);
		this.accessArrowImage = (ImageView) accessLayout.findViewById(R.id.icon);

		this.gainText = (TextView) findViewSafe(R.id.gain_text);
		this.volumeText = (TextView) findViewSafe(R.id.volume_text);

		this.gainSeekBar = (SeekBar) findViewSafe(R.id.gain_seekbar);
		this.volumeSeekBar = (SeekBar) findViewSafe(R.id.volume_seekbar);
		this.enabledSwitch = (Switch) findViewSafe(R.id.enabled_switch);
		this.notifyText = (TextView) findViewSafe(R.id.notify_text);
		this.optionRowOneLayout = (RelativeLayout) findViewSafe(R.id.option_row_one);
		this.optionRowTwoLayout = (RelativeLayout) findViewSafe(R.id.option_row_two);
		this.notifySwitch = (Switch) findViewSafe(R.id.notify_switch);
		this.hintText = ((TextView) findViewSafe(R.id.hint_text));

		this.statusLayout = (LinearLayout) findViewSafe(R.id.status_layout);
		this.statusValueText = (TextView) statusLayout.findViewById(R.id.label);

		this.unusedLayout = (LinearLayout) findViewSafe(R.id.unused_layout);
		this.unusedView = (View) findViewSafe(R.id.unused_view);

		this.infoText = (TextView) findViewSafe(R.id.info_text);
		this.networkText = (TextView) findViewSafe(R.id.network_text);

		this.peripheralsContainer = ((LinearLayout) findViewSafe(R.id.peripherals_container));

		this.secondarySwitchLayout = ((LinearLayout) findViewSafe(R.id.secondary_switch_layout));
		this.devicesCountText = (TextView) findViewSafe(R.id.devices_count);
		this.devicesLayout = (RelativeLayout) findViewSafe(R.id.devices_layout);
		this.alarmValueText  = (TextView) findViewSafe(R.id.alarm_value);
		this.alarmLayout = (RelativeLayout) findViewSafe(R.id.alarm_layout);
		this.secondarySwitch = (Switch) findViewSafe(R.id.secondary_switch);

		this.expiryLabel  = (TextView) findViewSafe(R.id.expiry_label);
		this.expiryLayout = (RelativeLayout) findViewSafe(R.id.expiry_layout);
		this.expiryValueText = (TextView) findViewSafe(R.id.expiry_value);
		this.volumeLayout = (LinearLayout) findViewSafe(R.id.volume_layout);
		this.separatorView = (View) findViewSafe(R.id.separator);
		this.statusText = (TextView) findViewSafe(R.id.status_text);
		this.footerLayout = (LinearLayout) findViewSafe(R.id.footer_layout);

		// Every view field used by populateViews has to be bound above before this call.
		populateViews();

		if (intercom != null) {
			// The snapshot is taken after population, from the model's current values.
			saveState();
		}

		if (statusFormatter != null) {
			statusFormatter.setContext(context);
		}

		viewCreated = true;


		return view;
	}

	@Override
	public void onDestroyView() {

		// A progress dialog is dismissed so it does not outlive the view.
		DialogHelper.dismissDialog();

		// Demo data is cleared here for every brand except the primary one.
		if (!IntercomUtils.isPrimaryBrandNow()) {
			this.demoController.clearDemo(context, false);
		}

		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Running save and payment tasks are cancelled and the executor from onResume is shut
		// down; onResume creates a fresh one.
		if (saveTask != null) {
			saveTask.cancel(true);
		}

		if (refreshTask != null) {
			refreshTask.cancel(true);
		}

		this.executor.shutdownNow();

		demoController.activityStopped();

	}

	/*
	 * ****************************************************************************
	 * QR REQUEST
	 * ****************************************************************************
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// When permission for request code 1651 is granted, StartQrScanCallback starts the QR
		// scan.
		IntercomUtils.notifyIfPermissionGranted(requestCode, grantResults, 1651, new StartQrScanCallback(this));
	}

	/*
	 * ****************************************************************************
	 * RESUME
	 * ****************************************************************************
	 */

	@Override
	public void onResume() {
		super.onResume();

		// A new executor on every resume, since onPause shut the previous one down.
		this.executor = Executors.newSingleThreadExecutor();


		if (!IntercomEditFragment.skipOnResume) {
			this.updateSaveButton();

			this.demoController.activityStarted();

			// The status task is started only for an existing intercom and only once, while
			// loadTask is still null.
			if (intercom != null && loadTask == null) {
				loadTask = new StatusRefreshTask(this);
				loadTask.execute();
			}
		}

		// Reset after the check so the skip applies to a single resume.
		IntercomEditFragment.skipOnResume = false;

	}

	@Override
	public final void flushPending() {
		// A pending navigation first triggers a save; onTaskCompleted2 flushes through the base
		// class, so this override is not re-entered.
		saveIntercom();

		unlock();
	}

	private void superFlushPending() {
		super.flushPending();
	}
}

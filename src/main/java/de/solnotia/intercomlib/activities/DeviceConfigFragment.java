/*
 * Runs the settings screen for one intercom, reading and writing its configuration over the
 * network through serverProxy, a ScheduleClient and many AsyncTasks. onCreateView binds the
 * layout's views. On first creation it either starts an initial load through InitAdminSettingsTask
 * or, when that load is already pending, starts startDataTasks and then startTasks. The data tasks
 * and the schedule listing report to afterGetDataTasks, which calls refreshViews only once every
 * task is finished and the schedules are no longer loading. setupViews fills each section and
 * shows or hides it from brand checks, firmware version and device capabilities. Saving goes
 * validateAndSave, then startSave's parallel tasks, which onSaveTaskFinished collects before it
 * navigates on.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.fragments.EditableListFragment;
import de.solnotia.intercomlib.fragments.ListDialogFragment;
import de.solnotia.intercomlib.fragments.SeekBarSettingsFragment;
import de.solnotia.intercomlib.fragments.ItemListFragment;
import de.solnotia.intercomlib.fragments.admin.AccessRulesFragment;
import de.solnotia.intercomlib.fragments.admin.AdminBaseFragment;
import de.solnotia.intercomlib.fragments.admin.CloudRecordingFragment;
import de.solnotia.intercomlib.fragments.admin.DeviceSettingsFragment;
import de.solnotia.intercomlib.fragments.admin.DisplayFragment;
import de.solnotia.intercomlib.fragments.admin.ItemSelectionCallback;
import de.solnotia.intercomlib.fragments.admin.FavoriteDetailFragment;
import de.solnotia.intercomlib.fragments.admin.FavoriteListFragment;
import de.solnotia.intercomlib.fragments.admin.PeripheralsFragment;
import de.solnotia.intercomlib.fragments.admin.AdminEditFragment;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.fragments.admin.FragmentCallback;
import de.solnotia.intercomlib.fragments.admin.ScheduleFragment;
import de.solnotia.intercomlib.fragments.admin.TextInputFragment;
import de.solnotia.intercomlib.fragments.admin.keypad.KeycodeListFragment;
import de.solnotia.intercomlib.fragments.admin.keypad.KeycodeSearchFragment;
import de.solnotia.intercomlib.fragments.admin.keypad.KeypadAddFragment;
import de.solnotia.intercomlib.fragments.admin.keypad.KeypadEditFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralBaseFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralCreateFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralEditFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralListFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.add.PeripheralAddFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.add.PeripheralIdFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.add.PeripheralUserPwdAddFragment;
import de.solnotia.intercomlib.fragments.admin.peripheral.configure.ConfigureDetailPeripheralFragment;
import de.solnotia.intercomlib.fragments.admin.setup.ManufacturerListFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderAddFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderEditFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderListFragment;
import de.solnotia.intercomlib.fragments.admin.search.SearchFragment;
import de.solnotia.intercomlib.fragments.admin.search.TransponderSearchFragment;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.EntryStore;
import de.solnotia.intercomlib.library.app.ScheduleType;
import de.solnotia.intercomlib.library.app.ListEntry;
import de.solnotia.intercomlib.library.app.Protocol;
import de.solnotia.intercomlib.library.archive.BaseRequest;
import de.solnotia.intercomlib.library.archive.DeviceConfigurator;
import de.solnotia.intercomlib.library.archive.RequestType;
import de.solnotia.intercomlib.library.archive.ScheduleClient;
import de.solnotia.intercomlib.library.archive.ScheduleListener;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.AccessInfo;
import de.solnotia.intercomlib.models.ActiveState;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.Preferences;
import de.solnotia.intercomlib.models.DeviceStatus;
import de.solnotia.intercomlib.models.TriggerType;
import de.solnotia.intercomlib.models.Weekdays;
import de.solnotia.intercomlib.models.admin.AdminSettings;
import de.solnotia.intercomlib.models.admin.DisplayInfo;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.models.admin.ModelGroup;
import de.solnotia.intercomlib.models.admin.MotionSettings;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.admin.Transponder;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralId;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;
import de.solnotia.intercomlib.models.status.ChannelInfo;
import de.solnotia.intercomlib.models.status.DoorState;
import de.solnotia.intercomlib.models.status.RoomInfo;
import de.solnotia.intercomlib.tasks.AccountListTask;
import de.solnotia.intercomlib.tasks.AdminListLoadTask;
import de.solnotia.intercomlib.tasks.BaseLoadTask;
import de.solnotia.intercomlib.tasks.ItemsListener;
import de.solnotia.intercomlib.tasks.LoadResultListener;
import de.solnotia.intercomlib.tasks.SettingsUploadTask;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class DeviceConfigFragment extends IntercomActivity implements ItemsListener, LoadResultListener, ScheduleListener
{
    /**
     * Log tag used by the warnings in addDefaultSchedules and bindCloudRecordingCell.
     */
    static final String TAG4 = "";
    /**
     * Static, so it is shared by every instance of this screen; reloadCurrentDevice writes it and
     * getCurrentDevice reads it, letting other screens reach the intercom configured last.
     */
    static Intercom currentDevice;
    /**
     * The intercom this screen configures, taken from the one set through setIntercom when the
     * view is created.
     */
    Intercom device;
    /**
     * Set while this screen is shown (onShow to onHide).
     */
    boolean isFragmentVisible;
    /**
     * When set, a finished save stays on this screen instead of going back.
     */
    boolean skipNavigation;
    /**
     * Set while the schedules are loaded again, so a missing doorcom model is not reported.
     */
    boolean scheduleReload;
    /**
     * Set while the fields are filled from loaded data, so text watchers do not mark a change.
     */
    boolean populating;
    /**
     * Set with populating, so the title watcher does not take the loaded title as an edit.
     */
    boolean ignoreTextChanges;
    /**
     * When set, SettingsLoadTask skips the archive privacy (user tags) fetch.
     */
    boolean skipUsers;
    /**
     * Firmware version and feature checks for the device; nearly every branch in setupViews,
     * startTasks and saveSettings reads it, and saveSettings persists it with save().
     */
    DeviceConfigurator capabilities;
    /**
     * Settings of the current device that the pickers, switches and seek bar dialogs read from and
     * observe; reloadCurrentDevice replaces it with the object keyed by the device's user name.
     */
    Preferences deviceSettings;
    /**
     * Number of schedules handed to the schedule client by notifySchedules; checkKeycodesSaved
     * waits until savedScheduleCount reaches this value.
     */
    private int totalScheduleCount;
    /**
     * Number of schedule save answers received, counted for both success
     * (onScheduleRequestFinished) and failure (onScheduleSaveFailed).
     */
    private int savedScheduleCount;
    /**
     * Set by onScheduleSaveFailed; checkKeycodesSaved clears it after showing the failure dialog.
     */
    private boolean scheduleSaveFailed;
    /**
     * Gate for startDataTasks, which does nothing while it is false, and for the refresh in
     * afterGetDataTasks; startInitialLoad clears it.
     */
    boolean dataLoaded;
    /**
     * Set by startInitialLoad; when onCreateView finds it already set it starts the data and
     * background tasks itself instead of starting another initial load.
     */
    private boolean initialLoadPending;
    /**
     * The four recording flags take the active state of the cloud ring, local ring, cloud motion
     * and local motion schedules, read once in updateScheduleCells after a fresh schedule listing.
     */
    boolean inputRecordingEnabled;
    boolean ringRecordingEnabled;
    boolean inputMotionRecordingEnabled;
    boolean ringMotionRecordingEnabled;
    /**
     * Set by startDataTasks on a tablet, so the next updateScheduleCells copies the loaded
     * schedule states into the recording flags once and then clears it.
     */
    private boolean scheduleResetNeeded;
    /**
     * Starts true in startDataTasks; any data task that reports failure to afterGetDataTasks
     * clears it, which leads to the error dialog instead of the refresh.
     */
    private boolean tasksSucceeded;
    /**
     * Transponder list: onTransponderEdited adds to it, onTransponderRemoved removes from it,
     * getItems returns it, and onListChanged merges its names into userList.
     */
    List keycodeList;
    /**
     * Keycodes chosen for the device, set by onKeycodesLoaded; while it is null, loadKeycodes and
     * showKeycodeSearch load them again instead of using the finished task's result.
     */
    List selectedKeycodes;
    /**
     * Keycode list from the admin list task; showKeycodeList opens the list directly once it is
     * set.
     */
    private List keycodesTemp;
    /**
     * Keycode search value from onKeycodesLoaded, passed on to SettingsUploadTask when saving.
     */
    String keycodeSearch;
    /**
     * Peripherals loaded by LoadPeripheralsTask; showPeripherals and showUserEditor take a
     * non-null value as proof that the finished task delivered data.
     */
    List deviceList;
    /**
     * Peripherals passed to the list screen as pending and used as the choices in
     * showPeripheralTypes.
     */
    List peripheralsList;
    /**
     * SIP account settings loaded by SipSettingsLoadTask; showSipSettings opens the editor
     * directly when the task has finished and this is set, and getSettings returns it.
     */
    AdminSettings cloudAccount;
    /**
     * Display data reported through onDisplayInfo and handed to SettingsUploadTask by startSave.
     */
    private DisplayInfo displayInfo;
    /**
     * Tasks started by one save; onSaveTaskFinished checks all of them before it decides the
     * outcome.
     */
    private List saveTasks;
    /**
     * Reset to true by startSave and cleared by any failing save task reported to
     * onSaveTaskFinished.
     */
    private boolean saveSucceeded;
    /**
     * When set, the next onSchedulesLoaded keeps the weekdays of the previous cloud schedules; it
     * is cleared after every listing.
     */
    boolean mergeSchedules;
    /**
     * True from the schedule listing request in startDataTasks until the client answers;
     * afterGetDataTasks does not refresh while it is set.
     */
    boolean schedulesLoading;
    /**
     * Manufacturer and model choices shown by showModelSelect.
     */
    List modelList;
    /**
     * Transponders with names merged in from keycodeList; notifyTransponders pushes it to the
     * admin fragments and getSelectedItems returns it.
     */
    public List userList;
    /**
     * Sub-screen fragments; most are created on first use and reused, while showTransponderEdit,
     * onTransponderLoaded, showPeripheralAdd and showPeripheralDetail build new instances each
     * time.
     */
    private KeypadAddFragment keypadAddFragment;
    private KeypadEditFragment keypadEditFragment;
    private TransponderAddFragment transponderAddFragment;
    private TransponderEditFragment transponderEditFragment;
    private TransponderSearchFragment transponderSearchFragment;
    KeycodeListFragment keycodeListFragment;
    private TransponderListFragment transponderListFragment;
    PeripheralListFragment peripheralListFragment;
    PeripheralAddFragment peripheralAddFragment;
    PeripheralBaseFragment peripheralDetailFragment;
    AdminEditFragment sipSettingsFragment;
    FavoriteListFragment favoriteListFragment;
    /**
     * When set, saveSettings also calls clearQiviconBase on the server proxy, and its result joins
     * the overall save result.
     */
    boolean extraSettingsChanged;
    /**
     * Set by requestScroll; onShow consumes it once and may scroll the user list into view.
     */
    private boolean scrollPending;
    /**
     * The last hint toast; each new hint cancels the previous one, so hints do not queue up behind
     * each other.
     */
    Toast toast;
    /**
     * Background loads built by startTasks for the current device.
     */
    private List taskQueue;
    /**
     * The load tasks are kept so the show methods can reuse a finished task's data, attach to a
     * running task, or start a new one.
     */
    ActivationTask activationTask;
    private AdminListLoadTask adminListTask;
    BaseLoadTask loadTask;
    LoadPeripheralsTask loadPeripheralsTask;
    SipSettingsLoadTask sipSettingsTask;
    /**
     * Read from a boolean resource in onCreateView; on a tablet the recording sections and
     * schedules are used, otherwise the notification switch.
     */
    boolean isTablet;
    /**
     * From a boolean resource; when false the users cell is hidden.
     */
    private boolean ownerAllowed;
    /**
     * Name and value pairs collected by onSettingChanged; a non-empty list adds ParamsCheckTask to
     * the next save.
     */
    List extraParams;
    /**
     * Set on the first onCreateView so a later view creation only rebuilds the views from the data
     * already held in the fields.
     */
    private boolean initialized;
    /**
     * Selected model group and model entry for a device with external intercom support; while
     * either is null the model picker opens and saving is refused.
     */
    ModelGroup doorcomConfig;
    ModelEntry doorcomStatus;
    /**
     * Cleared by clearPending.
     */
    private boolean refreshPending;
    /**
     * Motion alarm values built in afterGetDataTasks and passed to DeviceSettingsFragment by
     * showDeviceSettings.
     */
    private DoorState motionAlarmInfo;
    SearchFragment transponderOverviewFragment;
    KeycodeSearchFragment keycodeSearchFragment;
    CloudRecordingFragment cloudRecordingFragment;
    private DeviceSettingsFragment deviceSettingsFragment;
    PeripheralsFragment relaySettingsFragment;
    private DisplayFragment displayFragment;
    SeekBarSettingsFragment preferencesFragment;
    /**
     * Account list task whose results feed the transponder list and search screens.
     */
    AccountListTask keycodeTask;
    /**
     * Views bound in onCreateView; setupViews fills them, wires their listeners and shows or hides
     * them.
     */
    private TextView cloudDaysLabel;
    private LinearLayout localSection;
    private ImageView localIcon;
    private ViewGroup localInfoCell;
    private RelativeLayout ringLocalRow;
    private TextView ringLocalLabel;
    Switch ringLocalSwitch;
    private RelativeLayout motionLocalRow;
    private TextView motionLocalLabel;
    Switch motionLocalSwitch;
    private RelativeLayout localDaysRow;
    private TextView localDaysLabel;
    private LinearLayout lightSection;
    Switch lightSwitch;
    private LinearLayout notifySection;
    private Switch notifySwitch;
    private LinearLayout alarmSection;
    private TextView alarmLabel;
    private Switch alarmSwitch;
    private TextView alarmSwitchLabel;
    private ViewGroup alarmCell;
    private LinearLayout keypadSection;
    private TextView keypadLabel;
    private ViewGroup keypadCell;
    private ViewGroup keycodeCell;
    private LinearLayout keypadTimeSection;
    /**
     * Checked before adding the text watchers to the controller fields and the code field.
     */
    private boolean textWatchersAdded;
    /**
     * Makes the missing owner mail dialog appear at most once per instance of this screen.
     */
    private boolean mailHintShown;
    private Button saveButton;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private LinearLayout userListLayout;
    private TextView addUserLabel;
    private EditText ownerMailEdit;
    private LinearLayout doorcomSection;
    private RelativeLayout doorcomConfigRow;
    private TextView doorcomConfigLabel;
    private RelativeLayout doorcomStatusRow;
    private TextView doorcomStatusLabel;
    private LinearLayout userManagerRow;
    private LinearLayout deviceTitleRow;
    EditText deviceTitleField;
    private LinearLayout cloudSection;
    private LinearLayout cloudRow;
    private ImageView cloudIcon;
    private TextView ringCloudLabel;
    private RelativeLayout ringCloudRow;
    Switch ringCloudSwitch;
    private RelativeLayout motionCloudRow;
    private TextView motionCloudLabel;
    Switch motionCloudSwitch;
    private RelativeLayout cloudDaysRow;
    private Switch firstOptionSwitch;
    ViewGroup ownerInfoCell;
    private RelativeLayout secondOptionRow;
    private Switch secondOptionSwitch;
    private LinearLayout optionsSection;
    private RelativeLayout codeRow;
    private EditText codeField;
    private ViewGroup usersCell;
    private ViewGroup transpondersCell;
    private LinearLayout keycodesRow;
    private RelativeLayout ringtoneRow;
    TextView ringtoneLabel;
    private RelativeLayout workerRow;
    TextView workerLabel;
    private RelativeLayout sensorRow;
    TextView sensorLabel;
    private ViewGroup brightnessCell;
    private ViewGroup doorbellCell;
    private ViewGroup sipCell;
    private ViewGroup favoriteDevicesCell;
    TextView delayLabel;
    private RelativeLayout delayRow;
    private ViewGroup relaysCell;
    private ViewGroup timeoutCell;
    private TextView timeoutTitle;
    /**
     * Set by markLocked; a locked screen skips view binding in onCreateView and the loading work
     * in onShow.
     */
    private boolean locked;
    private ViewGroup keypadTimeCell;
    private RelativeLayout keypadVolumeRow;
    TextView keypadVolumeLabel;
    private RelativeLayout keypadLockRow;
    private Switch keypadLockSwitch;
    private LinearLayout transponderSection;
    private ViewGroup transponderCell;
    private ViewGroup transponderListCell;
    private LinearLayout controllerSection;
    private Switch controllerSwitch;
    private EditText controllerMacField;
    private EditText controllerUrlField;
    private EditText controllerUserField;
    private EditText controllerPassField;
    private LinearLayout hostSection;
    private EditText firstHostField;
    private EditText secondHostField;
    private LinearLayout favoritesSection;
    private LinearLayout favoritesList;
    private LinearLayout peripheralsSection;
    private ViewGroup peripheralsCell;
    private LinearLayout advancedSection;
    private TextView advancedLabel;
    private RelativeLayout unusedOptionRow;
    private Switch unusedOptionSwitch;
    private RelativeLayout firstOptionRow;
    /**
     * Load tasks started by startDataTasks; afterGetDataTasks checks them all before refreshing.
     */
    private List dataTasks;
    /**
     * Credentials of the current device taken by reloadCurrentDevice; they go to the
     * ScheduleClient and to the user editor's arguments.
     */
    String userName;
    String userPassword;
    /**
     * Users read from serverProxy; an empty list leaves the screen in onCreateView and a single
     * user shows a hint.
     */
    List users;
    /**
     * Host values shown in the two host fields; saveSettings writes the field texts through
     * setRelayPin with numbers 1 and 2.
     */
    String firstHost;
    String secondHost;
    /**
     * Tags that setArchivePrivacy last accepted; setupViews shows notifications as on when this is
     * null or holds neither "all" nor "1".
     */
    ArrayList notifyTags;
    boolean lightEnabled;
    String ownerMail;
    /**
     * When set, validateAndSave asks the user to confirm the mail address in a dialog before
     * saving.
     */
    boolean warningShown;
    ScheduleClient scheduleClient;
    /**
     * Recording schedules; startDataTasks replaces the list with the defaults before listing, and
     * bindCloudRecordingCell maps each recording switch to one of its entries.
     */
    List schedules = new ArrayList();
    /**
     * HTTP door controller values shown in the partner brand section; saveSettings replaces them
     * after a successful upload.
     */
    AccessInfo doorcomDefaults = new AccessInfo();
    /**
     * Maps each recording switch to the schedule it edits, filled by bindCloudRecordingCell and
     * read by syncSwitchState, updateDaysLabels and updateCloudRecordingCells.
     */
    Map scheduleSwitchMap = new HashMap<>();
    private TextWatcher inputTextWatcher = new FilterTextWatcherB(this);
    private TextWatcher settingsTextWatcher = new TextChangedWatcher(this);

    /**
     * Opens the relay editor with the device's relay list, creating the fragment on first use.
     */
    void showRelaySettings()
    {
        if (relaySettingsFragment == null)
        {
            relaySettingsFragment = new PeripheralsFragment();
        }
        List relays = device.getRelayElements();
        // Input devices always offer at least one relay
        if (device.hasPeripheralOfType() && relays.size() == 0)
        {
            // The relay's duration is the output 1 trigger time divided by 1000 in integer
            // arithmetic, so 3500 gives 3.
            relays.add(new Relay(1, false, true, false, device.getOutput1TriggerTime() / 1000, true,
                    false, false, null, null));
        }
        relaySettingsFragment.setItems(relays);
        openFragment(relaySettingsFragment);
    }

    void showPreferences()
    {
        if (preferencesFragment == null)
        {
            preferencesFragment = new SeekBarSettingsFragment();
        }
        preferencesFragment.setSettings(deviceSettings);
        preferencesFragment.setHost(this);
        openFragment(preferencesFragment);
    }

    /**
     * Opens the SIP editor once its settings are available, either right away or when a load task
     * finishes.
     */
    void showSipSettings()
    {
        // A task counts as usable when it is running, or finished with cloudAccount loaded; a
        // pending task, a task finished without data, or no task at all falls through to a new
        // load.
        if (sipSettingsTask != null && (sipSettingsTask.getStatus() != AsyncTask.Status.FINISHED || cloudAccount != null)
                && sipSettingsTask.getStatus() != AsyncTask.Status.PENDING)
        {
            // A running task shows the loading dialog and is told through setShowFragment to open
            // the editor itself when it completes.
            if (sipSettingsTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                sipSettingsTask.setShowFragment(true);
                return;
            }
            showSipSettingsFragment();
            return;
        }
        // New load that opens the editor when it is done; THREAD_POOL_EXECUTOR lets it run beside
        // the other loads instead of waiting in the serial queue.
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        sipSettingsTask = new SipSettingsLoadTask(this);
        sipSettingsTask.setShowFragment(true);
        sipSettingsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as showPreviousSettings with the SIP protocol: the saved SIP favorites with a listener
     * that opens an entry's detail.
     */
    void showFavoriteDevices()
    {
        if (favoriteListFragment == null)
        {
            favoriteListFragment = new FavoriteListFragment();
        }
        favoriteListFragment.setProtocol(Protocol.SIP.toString());
        favoriteListFragment.setListener(new AdminActionListener(this, favoriteListFragment));
        openFragment(favoriteListFragment);
    }

    /**
     * Builds the background loads the device supports and starts them all in parallel; it reads
     * the schedule field that startDataTasks creates, so onCreateView calls startDataTasks first.
     */
    final void startTasks()
    {
        taskQueue = new ArrayList<>();
        // SIP settings need firmware 102, and devices with legacy SIP need 110; the same rule
        // hides sipCell in setupViews.
        if (IntercomUtils.isPrimaryBrandNow() && capabilities.getFirmwareVersion() >= 102
                && (!device.isLegacySip() || capabilities.getFirmwareVersion() >= 110))
        {
            sipSettingsTask = new SipSettingsLoadTask(this);
            taskQueue.add(sipSettingsTask);
        }
        if (capabilities.isAlarmEnabled())
        {
            // Transponder loads: the account list task is linked to the activation task through
            // setLoader and reports to this screen as its listener.
            activationTask = new ActivationTask(this);
            taskQueue.add(activationTask);
            keycodeTask = new AccountListTask(serverProxy, context, device);
            keycodeTask.setActivity(this);
            keycodeTask.setLoader(activationTask);
            keycodeTask.addListener(this);
            taskQueue.add(keycodeTask);
        }
        if (capabilities.hasKeypad())
        {
            // Keypad loads: the keycode load and the admin list load both report here and to an
            // extra listener that updates the lists.
            loadTask = new BaseLoadTask(serverProxy, device, context, false, schedule);
            loadTask.addResultListener(this);
            loadTask.addResultListener(new ResultListener(this));
            loadTask.setActivity(this);
            taskQueue.add(loadTask);
            adminListTask = new AdminListLoadTask(serverProxy, device, context, false, schedule);
            adminListTask.addResultListener(this);
            adminListTask.addResultListener(new ListUpdateListener(this));
            taskQueue.add(adminListTask);
        }
        // Peripherals need the primary brand, firmware 106 and a device without an input
        // peripheral, matching the peripheralsSection rule in setupViews.
        if (IntercomUtils.isPrimaryBrandNow() && !device.hasPeripheralOfType() && capabilities.getFirmwareVersion() >= 106)
        {
            loadPeripheralsTask = new LoadPeripheralsTask(this);
            taskQueue.add(loadPeripheralsTask);
        }
        // Each task runs on the thread pool, so a slow request does not hold back the others.
        for (AsyncTask task : (List<AsyncTask>) taskQueue)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Builds four inactive schedules covering all weekdays: local ring (index 0), local motion
     * (1), cloud ring (1000) and cloud motion (1001); indexes from 1000 on mark cloud schedules
     * throughout this screen.
     */
    private ArrayList createDefaultSchedules()
    {
        DeviceStatus ringSchedule = new DeviceStatus();
        ringSchedule.setIndex(0);
        ringSchedule.setItems(new ArrayList());
        // Devices with an input peripheral record on INPUT_1 instead of RING; the same choice
        // decides which schedules updateScheduleCells treats as ring schedules.
        if (device.hasPeripheralOfType())
        {
            ringSchedule.getItems().add(TriggerType.INPUT_1);
        } else
        {
            ringSchedule.getItems().add(TriggerType.RING);
        }
        ringSchedule.setState(ActiveState.INACTIVE);
        ringSchedule.setDetail(Weekdays.all());

        DeviceStatus motionSchedule = new DeviceStatus();
        motionSchedule.setIndex(1);
        motionSchedule.setItems(new ArrayList(Arrays.asList(new TriggerType[]{TriggerType.MOTION})));
        motionSchedule.setState(ActiveState.INACTIVE);
        motionSchedule.setDetail(Weekdays.all());

        DeviceStatus ringCloudSchedule = new DeviceStatus();
        ringCloudSchedule.setIndex(1000);
        ringCloudSchedule.setItems(new ArrayList());
        if (device.hasPeripheralOfType())
        {
            ringCloudSchedule.getItems().add(TriggerType.INPUT_1);
        } else
        {
            ringCloudSchedule.getItems().add(TriggerType.RING);
        }
        ringCloudSchedule.setState(ActiveState.INACTIVE);
        ringCloudSchedule.setDetail(Weekdays.all());

        DeviceStatus motionCloudSchedule = new DeviceStatus();
        motionCloudSchedule.setIndex(1001);
        motionCloudSchedule.setItems(new ArrayList(Arrays.asList(new TriggerType[]{TriggerType.MOTION})));
        motionCloudSchedule.setState(ActiveState.INACTIVE);
        motionCloudSchedule.setDetail(Weekdays.all());

        return new ArrayList<>(Arrays.asList(new DeviceStatus[]{ringSchedule, motionSchedule, ringCloudSchedule, motionCloudSchedule}));
    }

    /**
     * Adds a default schedule only when no loaded schedule has the same first trigger on the same
     * side (local below 1000, cloud from 1000).
     */
    private void addDefaultSchedules()
    {
        for (DeviceStatus schedule : (ArrayList<DeviceStatus>) createDefaultSchedules())
        {
            // A schedule without triggers has nothing to match on, so it is logged and skipped.
            if (schedule.getItems().size() <= 0)
            {
                Log.w(TAG4, "Default schedule has no registered events!");
                continue;
            }
            boolean found = false;
            for (Object obj : schedules)
            {
                ArrayList triggers = ((DeviceStatus) obj).getItems();
                // Example: the device returned only a cloud RING schedule at 1003; the cloud ring
                // default (1000) matches it and is left out, while the local ring default (0)
                // differs in side and is added.
                if (triggers.size() > 0 && triggers.get(0) == schedule.getItems().get(0)
                        && (((DeviceStatus) obj).getIndex() >= 1000) == (schedule.getIndex() >= 1000))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                schedules.add(schedule);
            }
        }
    }

    /**
     * Marks the initial load as running and the data as not loaded, then runs
     * InitAdminSettingsTask on the default serial executor.
     */
    private void startInitialLoad()
    {
        initialLoadPending = true;
        dataLoaded = false;
        new InitAdminSettingsTask(this).execute();
    }

    /**
     * Starts filling the views from loaded data: until updateViews runs, the text watchers take
     * the texts set here as loaded values, not as the user's changes.
     */
    private void resetViews()
    {
        populating = true;
        ignoreTextChanges = true;
    }

    /**
     * Runs once the views filled by setupViews are laid out; from now on text changes are the
     * user's.
     */
    final void updateViews()
    {
        populating = false;
        ignoreTextChanges = false;
    }

    /**
     * Opens the saved favorites of one protocol (sip, http); picking one opens its detail.
     */
    final void showPreviousSettings(String protocol)
    {
        if (favoriteListFragment == null)
        {
            favoriteListFragment = new FavoriteListFragment();
        }
        favoriteListFragment.setProtocol(protocol);
        favoriteListFragment.setListener(new AdminActionListener(this, favoriteListFragment));
        openFragment(favoriteListFragment);
    }

    /**
     * The saved SIP favorites: the devices this intercom can call. Null until the favorites are
     * loaded.
     */
    private List getFavoriteDevices()
    {
        return store == null || store.getEntries() == null ? null : (List) store.getEntries().get(Protocol.SIP.toString());
    }

    /**
     * Fills every section from the loaded data and decides which rows and sections are visible;
     * refreshViews calls it again after each data change.
     */
    private void setupViews()
    {
        // Must come first so the texts and states set below count as loaded values rather than as
        // the user's edits.
        resetViews();
        if (getActivity() == null)
        {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The doorbell cell is titled for an input when the device has an input peripheral, and
        // for the bell otherwise.
        if (device != null && device.hasPeripheralOfType())
        {
            setCellTitle(doorbellCell, R.string.doorbellSettingsInput);
        } else
        {
            setCellTitle(doorbellCell, R.string.doorbellSettingsRing);
        }
        addUserLabel.setOnClickListener(new RetryClickListener(this));
        ownerMailEdit.setText(ownerMail);
        ownerMailEdit.addTextChangedListener(inputTextWatcher);
        deviceTitleField.setText(deviceSettings.getLabel());
        deviceTitleField.addTextChangedListener(new SearchTextWatcher(this));
        // The device title is limited to 16 characters and filtered through
        // InputFilters.noSurrogateFilter; rejected input shows the invalid_input message.
        deviceTitleField.addTextChangedListener(new FilteredTextWatcher(getActivity(),
                new InputFilter[]{InputFilters.noSurrogateFilter},
                new InputFilter[]{new InputFilter.LengthFilter(16)}, R.string.invalid_input, "deviceTitleEt",
                null));
        // Only devices with external intercom support get the user management row and the model
        // labels.
        if (device.isExternalIntercomSupport())
        {
            ((TextView) userManagerRow.findViewById(R.id.cellTitle)).setText(R.string.userManagement);
            userManagerRow.setOnClickListener(new ButtonClickListener(this));
            updateDoorcomLabels();
        }
        // Recording controls are wired only on a tablet, where the recording sections stay
        // visible.
        if (isTablet)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(getString(R.string.cloudInfoUrl)));
            StartActivityClickListener infoListener = new StartActivityClickListener(this, intent);
            cloudIcon.setOnClickListener(infoListener);
            localIcon.setOnClickListener(infoListener);
            motionCloudSwitch.setOnCheckedChangeListener(new CheckedToggleListener(this));
            ringCloudSwitch.setOnCheckedChangeListener(new ToggleCheckedListener2(this));
            ringLocalSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this));
            ((TextView) localInfoCell.findViewById(R.id.cellTitle)).setText(R.string.localRecordingInfo);
            localInfoCell.setOnClickListener(new OwnerClickListener(this));
            // The local recording switches can only be used while a cloud recording end date
            // exists and is valid.
            boolean cloudActive = device.getCloudRecordingUntil() != null && device.hasCloudRecordingValid();
            ringLocalSwitch.setEnabled(cloudActive);
            motionLocalSwitch.setEnabled(cloudActive);
            motionLocalSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));
        }
        // Same condition as saveSettings' light upload and the inverse of the rule that hides
        // lightSection below.
        if (!IntercomUtils.isPartnerBrandNow() && !device.hasSuppFlag()
                && !IntercomUtils.isPrimaryBrandNow()
                && MacAddress.isKnownMacPrefix(device.getHashedMac()))
        {
            lightSwitch.setChecked(lightEnabled);
            lightSwitch.setOnCheckedChangeListener(new CheckChangeListener(this));
        }
        if (!isTablet && !device.hasSuppFlag())
        {
            // The switch shows notifications as on unless the stored tags turn off all doorbells
            // or doorbell 1.
            notifySwitch.setChecked(notifyTags == null || !notifyTags.contains("all") && !notifyTags.contains("1"));
            notifySwitch.setOnCheckedChangeListener(new CheckedChangeListener2(this));
        }
        if (IntercomUtils.isPrimaryBrandNow())
        {
            MotionSettings motionSettings = deviceSettings.getSettings();
            int labelId;
            // The alarm title depends on firmware: below 99 the legacy title, otherwise the
            // variant title for alarm variants.
            if (capabilities.getFirmwareVersion() < 99)
            {
                labelId = R.string.alarmTitleLegacy;
            } else if (device.isAlarmVariant())
            {
                labelId = R.string.alarmTitleVariant;
            } else
            {
                labelId = R.string.alarmTitle;
            }
            alarmLabel.setText(getString(labelId));
            alarmSwitch.setChecked(motionSettings.isEnabled());
            alarmSwitch.setOnCheckedChangeListener(new AdminRoleToggleListener(this, motionSettings));
            // The alarm cell only gets its click handler from firmware 99; exceptions while
            // setting it up are printed and the rest of setupViews goes on.
            try
            {
                if (capabilities.getFirmwareVersion() >= 99)
                {
                    alarmCell.setOnClickListener(new ToggleClickListener2(this));
                    setAlarmCellEnabled(motionSettings.isEnabled());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Devices with keycode support get the keypad cells, a volume picker and the keypad
            // lock switch.
            if (device.isKeycodesSupported())
            {
                if (device.isKeypadDisplaySupported())
                {
                    keypadLabel.setText(R.string.keypadTitlePin);
                }
                keypadCell.setOnClickListener(new SaveTaskClickListener(this));
                keycodeCell.setOnClickListener(new RefreshClickListener3(this));
                keypadTimeCell.setOnClickListener(new SettingClickListener(this));
                // Volume picker: its options are the mode labels and its selection is the mode
                // index of the gain; a choice is reported to the gain value of deviceSettings and
                // to StatusObserver.
                ChannelInfo volume = new ChannelInfo();
                volume.setName(getString(R.string.keypadVolume));
                volume.setOptions(SettingUtils.getModeLabels(context));
                volume.setNumber(Integer.valueOf(SettingUtils.toModeIndex(deviceSettings.getGain())));
                volume.setLabel(SettingUtils.getModeLabel(context, deviceSettings.getGain()));
                volume.addObserver(deviceSettings.getGainValue());
                volume.addObserver(new StatusObserver(this));
                keypadVolumeLabel.setText(volume.getLabel());
                DialogUtils.bindFragmentDialog(keypadVolumeRow, volume, getActivity().getFragmentManager());
                keypadLockSwitch.setChecked(deviceSettings.isLightEnabled());
                keypadLockSwitch.setOnCheckedChangeListener(new ToggleCheckListener2(this));
            }
            if (device.isRfidTransponder())
            {
                transponderCell.setOnClickListener(new OptionClickListener(this));
                transponderListCell.setOnClickListener(new ShowClickListener2(this));
            }
        }
        // Partner brand door controller: fields are filled from doorcomDefaults and enabled only
        // while its active flag is set.
        if (IntercomUtils.isPartnerBrandNow())
        {
            AccessInfo accessInfo = doorcomDefaults;
            controllerSwitch.setChecked(accessInfo.getActive());
            controllerSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));
            controllerMacField.setText(accessInfo.getId());
            controllerUrlField.setText(accessInfo.getName());
            controllerUserField.setText(accessInfo.getSecret());
            controllerPassField.setText(accessInfo.getHash());
            if (!textWatchersAdded)
            {
                controllerMacField.addTextChangedListener(settingsTextWatcher);
                controllerUrlField.addTextChangedListener(settingsTextWatcher);
                controllerUserField.addTextChangedListener(settingsTextWatcher);
                controllerPassField.addTextChangedListener(settingsTextWatcher);
            }
            setDoorcomFieldsEnabled(accessInfo.getActive());
        }
        if (device.hasHostSettings() && IntercomUtils.isResellerBrandNow())
        {
            firstHostField.setText(firstHost);
            secondHostField.setText(secondHost);
        }
        // From firmware 108 the primary brand shows one favorites row per Protocol value; the list
        // is cleared first so a repeated setupViews does not add duplicates.
        if (IntercomUtils.isPrimaryBrandNow() && capabilities.getFirmwareVersion() >= 108)
        {
            if (favoritesList != null)
            {
                favoritesList.removeAllViews();
            }
            boolean first = true;
            for (Protocol type : Protocol.values())
            {
                // The row title is looked up by resource name, for example "favorites_" + protocol
                // + "_title" for each protocol's toString.
                String title = GeneralUtils.getStringByName(IntercomApp.getAppContext(),
                        "favorites_" + type.toString() + "_title");
                View item;
                // Only the first row uses the first-item layout.
                if (first)
                {
                    item = inflater.inflate(R.layout.favoritesItemFirst, favoritesList, false);
                    first = false;
                } else
                {
                    item = inflater.inflate(R.layout.favoritesItem, favoritesList, false);
                }
                ((TextView) item.findViewById(R.id.cellTitle)).setText(title);
                item.setOnClickListener(new ItemClickListener(this, type));
                favoritesList.addView(item);
            }
        }
        peripheralsCell.setOnClickListener(new PeripheralsClickListener(this));
        advancedLabel.setText(getString(R.string.advancedTitle, getString(R.string.app_name)));
        // Each listener is attached before setChecked, so it is also called for this initial value
        // when that differs from the switch's current state.
        firstOptionSwitch.setOnCheckedChangeListener(new FirstToggleListener(this));
        firstOptionSwitch.setChecked(deviceSettings.isNotify());
        secondOptionSwitch.setOnCheckedChangeListener(new SecondToggleListener(this));
        secondOptionSwitch.setChecked(deviceSettings.isPrivacy());
        String ownerInfo = device.getQiviconBase();
        // The owner info cell is wired only when getQiviconBase returns a non-empty string; the
        // same test hides it further down.
        if (ownerInfo != null && !"".equals(ownerInfo))
        {
            ((TextView) ownerInfoCell.findViewById(R.id.cellTitle)).setText(R.string.ownerInfoTitle);
            ((TextView) ownerInfoCell.findViewById(R.id.cellSubtitle)).setText(R.string.ownerInfoSubtitle);
            ownerInfoCell.setOnClickListener(new ConfirmDialogClickListener(this));
        }
        // The code row is filled only when the settings have a code; otherwise it is hidden below.
        if (deviceSettings.hasCode())
        {
            codeField.setText(deviceSettings.getCode());
            if (!textWatchersAdded)
            {
                codeField.addTextChangedListener(new FilterTextWatcher(this));
            }
        }
        ((TextView) usersCell.findViewById(R.id.cellTitle)).setText(R.string.usersTitle);
        usersCell.setOnClickListener(new ButtonClickListener2(this));
        ((TextView) transpondersCell.findViewById(R.id.cellTitle)).setText(R.string.transpondersTitle);
        transpondersCell.setOnClickListener(new ActionClickListener(this));
        if (IntercomUtils.isPrimaryBrandNow() && !device.hasPeripheralOfType() && capabilities.hasKeycodes())
        {
            keycodesRow.setOnClickListener(new ReloadClickListener(this));
        }
        if (IntercomUtils.isPrimaryBrandNow() && !device.hasPeripheralOfType())
        {
            // Ringtone picker: mode labels as options, the selection from the mode index of the
            // contrast value, and choices reported to the contrast value and StatusTextObserver.
            ChannelInfo ringtone = new ChannelInfo();
            ringtone.setName(getString(R.string.ringtone));
            ringtone.setOptions(SettingUtils.getModeLabels(context));
            ringtone.setNumber(Integer.valueOf(SettingUtils.toModeIndex(deviceSettings.getContrast())));
            ringtone.setLabel(SettingUtils.getModeLabel(context, deviceSettings.getContrast()));
            ringtone.addObserver(deviceSettings.getContrastValue());
            ringtone.addObserver(new StatusTextObserver(this));
            ringtoneLabel.setText(ringtone.getLabel());
            DialogUtils.bindFragmentDialog(ringtoneRow, ringtone, getActivity().getFragmentManager());
        }
        // The worker row shows the profile label and opens a picker on click.
        if (IntercomUtils.isPrimaryBrandNow() && !device.hasPeripheralOfType() && capabilities.getFirmwareVersion() >= 102)
        {
            workerLabel.setText(deviceSettings.getProfile().getLabel());
            workerRow.setOnClickListener(new PickerClickListener(this));
        }
        // Sensor mode from firmware 94 on devices whose MAC prefix is not known: two options, with
        // the selection taken from the ring volume value.
        if (capabilities.getFirmwareVersion() >= 94 && !MacAddress.isKnownMacPrefix(device.getHashedMac()))
        {
            ChannelInfo sensorMode = new ChannelInfo();
            sensorMode.setName(getString(R.string.sensorMode));
            sensorMode.setOptions(new String[]{context.getResources().getString(R.string.sensorModeAuto),
                    context.getResources().getString(R.string.sensorModeManual)});
            sensorMode.setNumber(Integer.valueOf(SettingUtils.toModeIndex(deviceSettings.getRingVolume())));
            sensorMode.setLabel(SettingUtils.getModeLabel(context, deviceSettings.getRingVolume()));
            sensorMode.addObserver(deviceSettings.getRingtoneValue());
            sensorMode.addObserver(new SecondaryStatusObserver(this));
            sensorLabel.setText(sensorMode.getLabel());
            DialogUtils.bindFragmentDialog(sensorRow, sensorMode, getActivity().getFragmentManager());
        }
        // Timeout seek bar: one page whose maximum is the settings' limit minus 59, so a limit of
        // 300 gives a maximum of 241.
        if (IntercomUtils.isPrimaryBrandNow())
        {
            timeoutTitle.setText(R.string.timeoutTitle);
            RoomInfo timeout = new RoomInfo();
            timeout.setTitle(getString(R.string.timeoutTitle));
            timeout.setSummary(getString(R.string.timeoutDescription));
            HashMap<Integer, String> labels = new HashMap<>();
            labels.put(0, context.getResources().getString(R.string.timeoutLabel));
            timeout.setPageMap(labels);
            int maxTimeout = deviceSettings.getLimit();
            HashMap<Integer, Integer> maxValues = new HashMap<>();
            maxValues.put(0, maxTimeout - 59);
            timeout.setExtras(maxValues);
            timeout.setItemMap(deviceSettings.getVolumeMap());
            timeout.setCode("");
            timeout.setAdapter(new ValueLabelProvider(this));
            timeout.addObserver(deviceSettings.getTimeoutMap());
            timeout.addObserver(new RefreshObserver(this));
            bindRoomInfo(timeoutCell, timeout);
        }
        // Brightness seek bar with a day and a night page, each from 0 to 255, shown with a
        // percent sign through PercentFormatter.
        if (isVolumeAvailable())
        {
            RoomInfo brightness = new RoomInfo();
            brightness.setTitle(getString(R.string.brightnessTitle));
            brightness.setSummary(getString(R.string.brightnessDescription));
            HashMap<Integer, String> labels = new HashMap<>();
            labels.put(0, context.getResources().getString(R.string.brightnessDay));
            labels.put(1, context.getResources().getString(R.string.brightnessNight));
            brightness.setPageMap(labels);
            HashMap<Integer, Integer> maxValues = new HashMap<>();
            maxValues.put(0, 255);
            maxValues.put(1, 255);
            brightness.setExtras(maxValues);
            brightness.setItemMap(deviceSettings.getMap());
            brightness.setCode("%");
            brightness.setAdapter(new PercentFormatter(this));
            brightness.addObserver(deviceSettings.getPrimaryMap());
            brightness.addObserver(new ReloadObserver(this));
            bindRoomInfo(brightnessCell, brightness);
        }
        doorbellCell.setOnClickListener(new DoorbellClickListener(this));
        // From firmware 108 a two-option delay picker bound to the ring mode value.
        if (capabilities.getFirmwareVersion() >= 108)
        {
            ChannelInfo delay = new ChannelInfo();
            delay.setName(getString(R.string.delayTitle));
            delay.setOptions(new String[]{context.getResources().getString(R.string.delayShort),
                    context.getResources().getString(R.string.delayLong)});
            delay.setNumber(Integer.valueOf(deviceSettings.getRingMode().getValue()));
            delay.setLabel(SettingUtils.getStatusLabel(context, deviceSettings.getRingMode()));
            delay.addObserver(deviceSettings.getRingModeValue());
            delay.addObserver(new TitleTextObserver(this));
            delayLabel.setText(delay.getLabel());
            DialogUtils.bindFragmentDialog(delayRow, delay, getActivity().getFragmentManager());
        }
        sipCell.setOnClickListener(new SaveClickListener(this));
        favoriteDevicesCell.setOnClickListener(new ToggleClickListener(this));
        relaysCell.setOnClickListener(new DeleteDialogClickListener(this));
        // A doorcom without a selected model has to pick one first
        boolean modelMissing = device.isExternalIntercomSupport() && (doorcomConfig == null || doorcomStatus == null) && !scheduleReload;
        // The model picker opens over this screen, and the content stays invisible (see the end of
        // this method) until a model is chosen.
        if (modelMissing)
        {
            showModelSelect();
        }
        // Visibility pass: some rows and sections are set visible first so a rerun can show them
        // again after the data changes; the others are only ever hidden here.
        if (!IntercomUtils.isPrimaryBrandNow())
        {
            relaysCell.setVisibility(View.GONE);
        }
        if (!device.isExternalIntercomSupport())
        {
            doorcomSection.setVisibility(View.GONE);
        }
        localSection.setVisibility(View.VISIBLE);
        motionCloudRow.setVisibility(View.VISIBLE);
        motionLocalRow.setVisibility(View.VISIBLE);
        cloudSection.setVisibility(View.VISIBLE);
        // Primary brand devices other than indoor stations keep the cloud section; rows inside it
        // depend on the sensor and cloud checks.
        if (IntercomUtils.isPrimaryBrandNow() && !device.isIndoorStation())
        {
            if (!isSensorAvailable())
            {
                motionLocalRow.setVisibility(View.GONE);
            }
            if (device.hasPeripheralOfType())
            {
                ringCloudLabel.setText(R.string.inputLabel);
                ringLocalLabel.setText(R.string.inputLabel);
            }
            // A keypad device with display support or without an MTB connection has no local
            // recording.
            if (capabilities.hasKeypad() && (device.isKeypadDisplaySupported() || !device.isMtbConnected()))
            {
                localSection.setVisibility(View.GONE);
            }
            if (!isCloudAvailable())
            {
                motionCloudRow.setVisibility(View.GONE);
                motionLocalRow.setVisibility(View.GONE);
            }
        } else
        {
            cloudSection.setVisibility(View.GONE);
        }
        if (!isSensorAvailable())
        {
            firstOptionRow.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.getFirmwareVersion() < 107)
        {
            deviceTitleRow.setVisibility(View.GONE);
        }
        if (IntercomUtils.isPartnerBrandNow() || device.hasSuppFlag()
                || IntercomUtils.isPrimaryBrandNow()
                || !MacAddress.isKnownMacPrefix(device.getHashedMac()))
        {
            lightSection.setVisibility(View.GONE);
        }
        if (isTablet || device.hasSuppFlag())
        {
            notifySection.setVisibility(View.GONE);
        }
        // the recording switches are set up (and their schedules loaded) only on a tablet
        if (!isTablet)
        {
            cloudSection.setVisibility(View.GONE);
            localSection.setVisibility(View.GONE);
        }
        // The alarm section is reset to fully visible and enabled, then hidden or greyed out
        // below.
        alarmSection.setVisibility(View.VISIBLE);
        alarmCell.setVisibility(View.VISIBLE);
        alarmSwitchLabel.setAlpha(1.0F);
        alarmSection.setEnabled(true);
        alarmSwitch.setEnabled(true);
        // A centrally managed device keeps the alarm section visible but greyed to half opacity,
        // with the section and its switch disabled.
        if (IntercomUtils.isPrimaryBrandNow() && isCloudAvailable())
        {
            if (capabilities.getFirmwareVersion() < 99 || capabilities.isCentrallyManaged())
            {
                alarmCell.setVisibility(View.GONE);
            }
            if (capabilities.isCentrallyManaged())
            {
                alarmSwitchLabel.setAlpha(0.5F);
                alarmSection.setEnabled(false);
                alarmSwitch.setEnabled(false);
            }
        } else
        {
            alarmSection.setVisibility(View.GONE);
        }
        // Keypad devices with display support have no lock row.
        if (!capabilities.hasKeypad())
        {
            keypadSection.setVisibility(View.GONE);
        } else if (device.isKeypadDisplaySupported())
        {
            keypadLockRow.setVisibility(View.GONE);
        }
        // The keypad time section needs the primary brand, firmware 112, an info panel, and
        // neither an MTB connection nor keypad display support.
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.getFirmwareVersion() < 112 || device.isMtbConnected() || device.isKeypadDisplaySupported()
                || !capabilities.hasInfoPanel())
        {
            keypadTimeSection.setVisibility(View.GONE);
        }
        if (device.isExternalIntercomSupport() || device.isCompact() && device.isKeypadDisplaySupported())
        {
            keypadVolumeRow.setVisibility(View.GONE);
        }
        if (!capabilities.isAlarmEnabled())
        {
            transponderSection.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPartnerBrandNow())
        {
            controllerSection.setVisibility(View.GONE);
        }
        if (!device.hasHostSettings() || !IntercomUtils.isResellerBrandNow())
        {
            hostSection.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.getFirmwareVersion() < 108)
        {
            favoritesSection.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || device.hasPeripheralOfType() || capabilities.getFirmwareVersion() < 106)
        {
            peripheralsSection.setVisibility(View.GONE);
        }
        String ownerDevice = device.getQiviconBase();
        unusedOptionRow.setVisibility(View.GONE);
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.getFirmwareVersion() < 109)
        {
            firstOptionRow.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || !deviceSettings.isAutoAnswer() || capabilities.getFirmwareVersion() < 9999)
        {
            secondOptionRow.setVisibility(View.GONE);
        }
        if (ownerDevice == null || "".equals(ownerDevice))
        {
            ownerInfoCell.setVisibility(View.GONE);
        }
        // The advanced section is hidden when all of its rows are hidden
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.getFirmwareVersion() < 104
                || (ownerDevice == null || "".equals(ownerDevice)) && capabilities.getFirmwareVersion() < 109
                || unusedOptionRow.getVisibility() == View.GONE && firstOptionRow.getVisibility() == View.GONE
                && secondOptionRow.getVisibility() == View.GONE && ownerInfoCell.getVisibility() == View.GONE)
        {
            advancedSection.setVisibility(View.GONE);
        }
        if (!deviceSettings.hasCode())
        {
            codeRow.setVisibility(View.GONE);
        }
        // The users cell needs ownerAllowed, no supp flag and at least one doorbell.
        if (!ownerAllowed || device.hasSuppFlag() || device.getNumDoorbells() <= 0)
        {
            usersCell.setVisibility(View.GONE);
        }
        if (!capabilities.isCentrallyManaged())
        {
            transpondersCell.setVisibility(View.GONE);
        }
        // Reset before the checks below, because a rerun may find the sensor available again; a
        // known MAC prefix hides it in any case further down.
        sensorRow.setVisibility(View.VISIBLE);
        if (capabilities.getFirmwareVersion() < 94 || !isSensorAvailable() || device.getLedMode() == -1)
        {
            sensorRow.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || !capabilities.hasKeycodes())
        {
            keycodesRow.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.getFirmwareVersion() < 94 || device.hasPeripheralOfType() || capabilities.hasKeypad()
                || device.isExternalIntercomSupport() || device.isCompact())
        {
            ringtoneRow.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || !(deviceSettings.isExtraFlag() && deviceSettings.isActiveFlag()))
        {
            timeoutCell.setVisibility(View.GONE);
        }
        if (capabilities.getFirmwareVersion() < 108 || !deviceSettings.isVibrate())
        {
            delayRow.setVisibility(View.GONE);
        }
        if (MacAddress.isKnownMacPrefix(device.getHashedMac()))
        {
            sensorRow.setVisibility(View.GONE);
        }
        // The worker row is hidden for devices with an input peripheral, keycode devices without
        // display support or MTB connection, firmware below 102, and external intercom support.
        if (!IntercomUtils.isPrimaryBrandNow() || device.hasPeripheralOfType() || device.isKeycodesSupported() && !device.isKeypadDisplaySupported() && !device.isMtbConnected()
                || capabilities.getFirmwareVersion() < 102 || device.isExternalIntercomSupport())
        {
            workerRow.setVisibility(View.GONE);
        }
        brightnessCell.setVisibility(View.VISIBLE);
        if (!isVolumeAvailable() || !isSensorAvailable())
        {
            brightnessCell.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.hasKeypad() && (device.isKeypadDisplaySupported() || !device.isMtbConnected())
                || capabilities.getFirmwareVersion() < 108)
        {
            doorbellCell.setVisibility(View.GONE);
        }
        if (!IntercomUtils.isPrimaryBrandNow() || capabilities.getFirmwareVersion() < 102
                || device.isLegacySip() && capabilities.getFirmwareVersion() < 110)
        {
            sipCell.setVisibility(View.GONE);
        }
        // The favorite devices cell stays only while SIP favorites are loaded and the list is not
        // empty.
        if (getFavoriteDevices() == null || getFavoriteDevices().size() == 0)
        {
            favoriteDevicesCell.setVisibility(View.GONE);
        }
        contentLayout.setVisibility(View.VISIBLE);
        if (modelMissing)
        {
            contentLayout.setVisibility(View.INVISIBLE);
        }
        // Posted to the view's message queue, so the runnable runs after this pass and the layout
        // it causes.
        view.post(new DelayedUpdateRunnable(this));
    }

    /**
     * For external intercom support the selected model decides, and the answer is false until a
     * model is chosen; other devices report motion support themselves.
     */
    private boolean isSensorAvailable()
    {
        if (device.isExternalIntercomSupport())
        {
            if (doorcomStatus != null)
            {
                return doorcomStatus.isMotionSensorSupported();
            }
            return false;
        }
        return device.supportsMotion();
    }

    /**
     * Same rule as isSensorAvailable, using the model's video support or the device's cloud
     * recording capability.
     */
    private boolean isCloudAvailable()
    {
        if (device.isExternalIntercomSupport())
        {
            if (doorcomStatus != null)
            {
                return doorcomStatus.isVideoSupported();
            }
            return false;
        }
        return capabilities.hasCloudRecording();
    }

    /**
     * True for the primary brand from firmware 94, or for the reseller brand on devices whose MAC
     * prefix is not known.
     */
    private boolean isVolumeAvailable()
    {
        return IntercomUtils.isPrimaryBrandNow() && capabilities.getFirmwareVersion() >= 94
                || (IntercomUtils.isResellerBrandNow() || IntercomUtils.isResellerBrandNow())
                && !MacAddress.isKnownMacPrefix(device.getHashedMac());
    }

    /**
     * Shows the recording days of the schedules mapped to the ring switches; a switch with no
     * mapped schedule leaves its label unchanged.
     */
    final void updateDaysLabels()
    {
        if (scheduleSwitchMap != null)
        {
            if (scheduleSwitchMap.get(ringCloudSwitch) != null)
            {
                cloudDaysLabel.setText(SettingUtils.getCloudRecordingDaysSetting(context,
                        ((DeviceStatus) scheduleSwitchMap.get(ringCloudSwitch)).getLevel()));
            }
            if (scheduleSwitchMap.get(ringLocalSwitch) != null)
            {
                localDaysLabel.setText(SettingUtils.getCloudRecordingDaysSetting(context,
                        ((DeviceStatus) scheduleSwitchMap.get(ringLocalSwitch)).getLevel()));
            }
        }
    }

    /**
     * Finds the local and cloud ring and motion schedules, binds them to the four recording
     * switches and sets up the days pickers; any exception is printed and ends the update.
     */
    private void updateScheduleCells()
    {
        try
        {
            if (schedules == null)
            {
                return;
            }
            boolean isInputDevice = device.hasPeripheralOfType();
            DeviceStatus ringSchedule = null;
            DeviceStatus motionSchedule = null;
            DeviceStatus ringCloudSchedule = null;
            DeviceStatus motionCloudSchedule = null;
            for (Object obj : schedules)
            {
                DeviceStatus schedule = (DeviceStatus) obj;
                // Stops once each of the four slots is filled.
                if (ringSchedule != null && motionSchedule != null && ringCloudSchedule != null && motionCloudSchedule != null)
                {
                    break;
                }
                // The first trigger decides the kind; a schedule with no triggers throws here and
                // the catch below ends the whole update.
                TriggerType triggerType = (TriggerType) schedule.getItems().get(0);
                // Ids from 1000 on belong to cloud schedules
                boolean isCloud = schedule.getIndex() >= 1000;
                // Ring slots take every matching schedule while either ring slot is still empty,
                // whereas motion slots keep their first match.
                if (ringSchedule == null || ringCloudSchedule == null)
                {
                    if (!isCloud && (isInputDevice && triggerType == TriggerType.INPUT_1
                            || !isInputDevice && triggerType == TriggerType.RING))
                    {
                        ringSchedule = schedule;
                    }
                    if (isCloud && (isInputDevice && triggerType == TriggerType.INPUT_1
                            || !isInputDevice && triggerType == TriggerType.RING))
                    {
                        ringCloudSchedule = schedule;
                    }
                }
                if (!isCloud && motionSchedule == null && triggerType == TriggerType.MOTION)
                {
                    motionSchedule = schedule;
                }
                if (isCloud && motionCloudSchedule == null && triggerType == TriggerType.MOTION)
                {
                    motionCloudSchedule = schedule;
                }
            }
            // Runs once after a fresh listing, so later calls keep the flags the user has changed
            // since.
            if (scheduleResetNeeded)
            {
                scheduleResetNeeded = false;
                if (ringCloudSchedule != null)
                {
                    inputRecordingEnabled = ringCloudSchedule.isActive();
                }
                if (ringSchedule != null)
                {
                    ringRecordingEnabled = ringSchedule.isActive();
                }
                if (motionCloudSchedule != null)
                {
                    inputMotionRecordingEnabled = motionCloudSchedule.isActive();
                }
                if (motionSchedule != null)
                {
                    ringMotionRecordingEnabled = motionSchedule.isActive();
                }
            }
            // A slot that stayed null is logged and left unbound by bindCloudRecordingCell.
            bindCloudRecordingCell(ringCloudRow, ringCloudSwitch, ringCloudSchedule);
            bindCloudRecordingCell(motionCloudRow, motionCloudSwitch, motionCloudSchedule);
            bindCloudRecordingCell(ringLocalRow, ringLocalSwitch, ringSchedule);
            bindCloudRecordingCell(motionLocalRow, motionLocalSwitch, motionSchedule);
            updateCloudRecordingCells(true);
            updateCloudRecordingCells(false);
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    private void incrementSavedCount()
    {
        savedScheduleCount++;
    }

    /**
     * Hands each schedule to the client and counts it, so checkKeycodesSaved can wait until every
     * answer has arrived.
     */
    private void notifySchedules()
    {
        for (DeviceStatus schedule : (List<DeviceStatus>) schedules)
        {
            totalScheduleCount++;
            scheduleClient.saveSchedule(schedule);
        }
    }

    private static void setCellTitle(View container, int titleId)
    {
        ((TextView) container.findViewById(R.id.cellTitle)).setText(titleId);
    }

    /**
     * Builds one seek bar dialog for the cell, with its layout and view ids passed as a map under
     * the keys "loId", "tvId", "sbId" and "vlId"; the cell shows it on each click.
     */
    private void bindRoomInfo(View view, RoomInfo info)
    {
        HashMap<String, Integer> cellMap = new HashMap<>();
        cellMap.put("loId", R.layout.seekBarDialog);
        cellMap.put("tvId", R.id.dialogTitle);
        cellMap.put("sbId", R.id.dialogSeekBar);
        cellMap.put("vlId", R.id.dialogValue);
        ListDialogFragment dialog = new ListDialogFragment();
        dialog.setDialogModel(info);
        dialog.setState(cellMap);
        view.setOnClickListener(new ShowFragmentClickListener(this, dialog));
    }

    /**
     * Links a recording switch to its schedule; a null cell or schedule is logged and leaves the
     * switch unmapped.
     */
    private void bindCloudRecordingCell(ViewGroup view, Switch switchButton, DeviceStatus schedule)
    {
        if (view == null)
        {
            Log.w(TAG4, "Can not update cloud recording cell, because given cell is null!");
            return;
        }
        if (schedule == null)
        {
            Log.w(TAG4, "Can not update cloud recording cell, because given schedule is null!");
            return;
        }
        // With a valid cloud recording the local days row and the given cell are enabled;
        // onCreateView starts the local rows disabled.
        if (device.getCloudRecordingUntil() != null && device.hasCloudRecordingValid())
        {
            DialogUtils.setViewGroupEnabled(localDaysRow, true);
            localDaysLabel.setTextColor(Color.GRAY);
            DialogUtils.setViewGroupEnabled(view, true);
        }
        // Only an enabled cell takes the schedule's state, so a disabled switch keeps what it
        // shows.
        if (view.isEnabled())
        {
            switchButton.setChecked(schedule.isActive());
        }
        // Also mapped when the cell is disabled, so the days pickers and labels can still find the
        // schedule.
        scheduleSwitchMap.put(switchButton, schedule);
    }

    /**
     * Writes the checked state of each switch into the schedule that scheduleSwitchMap gives for
     * it; schedules not mapped to either switch are left alone.
     */
    private void syncSwitchState(Switch primary, Switch secondary)
    {
        for (DeviceStatus schedule : (List<DeviceStatus>) schedules)
        {
            if (primary != null && scheduleSwitchMap.get(secondary) == schedule)
            {
                schedule.setState(ActiveState.of(secondary.isChecked()));
            }
            if (secondary != null && scheduleSwitchMap.get(primary) == schedule)
            {
                schedule.setState(ActiveState.of(primary.isChecked()));
            }
        }
    }

    /**
     * Called when a recording switch changes; when it was turned on and no schedule on that side
     * was active yet, a hint explains the schedule.
     */
    void onCloudSwitchChanged(Switch changedSwitch, boolean cloud)
    {
        if (changedSwitch.isChecked())
        {
            boolean anyActive = false;
            // The check reads the schedule states from before this change, because syncSwitchState
            // runs only below; example: turning on the first cloud switch while both cloud
            // schedules are inactive shows the hint, turning on the second then does not.
            for (Object obj : schedules)
            {
                DeviceStatus schedule = (DeviceStatus) obj;
                if (cloud && schedule.getIndex() >= 1000 && schedule.isActive()
                        || !cloud && schedule.getIndex() < 1000 && schedule.isActive())
                {
                    anyActive = true;
                    break;
                }
            }
            if (!anyActive)
            {
                int messageId;
                if (cloud)
                {
                    if (toast != null)
                    {
                        toast.cancel();
                    }
                    messageId = R.string.cloudScheduleHint;
                } else
                {
                    if (toast != null)
                    {
                        toast.cancel();
                    }
                    messageId = R.string.localScheduleHint;
                }
                toast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
                toast.show();
            }
        }
        // Copies the current state of all four switches into their schedules.
        syncSwitchState(motionCloudSwitch, ringCloudSwitch);
        syncSwitchState(motionLocalSwitch, ringLocalSwitch);
    }

    /**
     * The dialog cannot be cancelled: cancel goes through SwitchRevertListener, confirm through
     * SwitchToggleListener with the switch, side, motion flag and new state.
     */
    void showRecordingConfirmDialog(Switch changedSwitch, boolean cloud, boolean motion, boolean checked)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.recordingDialogTitle)).setCancelable(false)
                .setMessage(getString(R.string.recordingDialogMessage))
                .setNegativeButton(R.string.cancel, new SwitchRevertListener(this, changedSwitch))
                .setPositiveButton(R.string.confirm, new SwitchToggleListener(this, changedSwitch, cloud, motion, checked));
        builder.create().show();
    }

    /**
     * Opens the access rule editor for a schedule entry with its start and end dates; recurring
     * goes to setActive.
     */
    void showAccessRules(ActionSchedule schedule, ScheduleType entry, String user, String password, Date start,
            Date end, boolean recurring)
    {
        AccessRulesFragment fragment = new AccessRulesFragment();
        fragment.setConfig(entry);
        fragment.setStartDate(start);
        fragment.setEndDate(end);
        fragment.setActive(recurring);
        openScheduleFragment(fragment, schedule, user, password);
    }

    void showUserAccess(ActionSchedule schedule, String user, String password, FragmentCallback callback)
    {
        openUserAccess(schedule, user, password, null, callback);
    }

    /**
     * Picks the add form by the peripheral's class; other kinds open nothing.
     */
    void showPeripheralAdd(Peripheral peripheral)
    {
        // Cleared first so a QR result in onActivityResult only goes to the form opened by this
        // call.
        peripheralAddFragment = null;
        if (peripheral instanceof PeripheralId)
        {
            peripheralAddFragment = new PeripheralIdFragment();
        } else if (peripheral instanceof PeripheralUserPwd)
        {
            peripheralAddFragment = new PeripheralUserPwdAddFragment();
        }
        if (peripheralAddFragment != null)
        {
            peripheralAddFragment.setPeripheral(peripheral);
            peripheralAddFragment.setListener(new PeripheralSelectionCallback(this));
            openFragment(peripheralAddFragment);
        }
    }

    void showConfigureDetail(Peripheral peripheral, Peripheral2 config, boolean create)
    {
        try
        {
            // The detail fragment is looked up by the peripheral's class name
            ConfigureDetailPeripheralFragment fragment = (ConfigureDetailPeripheralFragment) Class.forName(ConfigureDetailPeripheralFragment.class
                    .getPackage().getName() + ".ConfigureDetail" + peripheral.getClass().getSimpleName() + "Fragment")
                    .newInstance();
            fragment.setPeripheral(peripheral, config, create);
            fragment.setCallback(new ConfigureCallback(this));
            openFragment(fragment);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void showPeripheralSelection(Peripheral peripheral, List list)
    {
        ItemListFragment selection = new ItemListFragment();
        selection.setSource(new PeripheralConfigPicker(this, peripheral), list);
        selection.setTitle2(getString(R.string.peripheralSelectTitle));
        openFragment(selection);
    }

    void showEntryDetail(String name, ListEntry type, ItemSelectionCallback callback)
    {
        FavoriteDetailFragment fragment = new FavoriteDetailFragment();
        fragment.setProtocol(name);
        fragment.setResultListener(callback);
        fragment.setFavorite(type);
        openFragment(fragment);
    }

    /**
     * Loads the keycodes fresh when needed and otherwise runs the callback right away; with no
     * load task the callback runs at once.
     */
    void loadKeycodes(ActionCallback callback, LoadResultListener listener)
    {
        // Reload case: the task finished without delivering selected keycodes, or it is still
        // pending on a keypad device; the new task skips the cache.
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.FINISHED && selectedKeycodes == null
                || loadTask.getStatus() == AsyncTask.Status.PENDING && capabilities.hasKeypad()))
        {
            DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
            loadTask = new BaseLoadTask(serverProxy, device, context, true, schedule);
            if (listener != null)
            {
                loadTask.addResultListener(listener);
            }
            loadTask.addResultListener(this);
            loadTask.setSettings(capabilities);
            loadTask.setFromCache(false);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        // A running task is reused: the extra listener and this screen are added, and progress
        // shows until it ends.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING && capabilities.hasKeypad())
        {
            DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
            if (listener != null)
            {
                loadTask.addResultListener(listener);
            }
            loadTask.setFragment(keycodeSearchFragment);
            loadTask.addResultListener(this);
            loadTask.enableProgress(true);
            loadTask.setSettings(capabilities);
            loadTask.setFromCache(false);
            return;
        }
        if (callback != null)
        {
            callback.execute();
        }
    }

    /**
     * Passes the schedule and the user and password values to the fragment as group id and item
     * id, then opens it.
     */
    final void openScheduleFragment(AdminBaseFragment fragment, ActionSchedule schedule, String user, String password)
    {
        fragment.setSchedule(schedule);
        fragment.setGroupId(user);
        fragment.setItemId(password);
        openFragment(fragment);
    }

    /**
     * Sets the user on serverProxy and opens the editor with the device credentials in an Intent;
     * keycodes go along only when the keypad is usable and the user has no special name.
     */
    void openUserEditor(Intercom user, List keycodes)
    {
        serverProxy.setCurrentUser(user);
        Intent arguments = new Intent();
        arguments.putExtra("user", userName);
        arguments.putExtra("pass", userPassword);
        if (capabilities.hasKeypad() && (device.isKeypadDisplaySupported() || !device.isMtbConnected()) && (user == null || !user.isSpecialName()))
        {
            arguments.putParcelableArrayListExtra("keycodes", (ArrayList) keycodes);
        }
        UserEditFragment fragment = new UserEditFragment();
        fragment.setIntent(arguments);
        fragment.setCallback(this);
        fragment.setDeviceInfo(capabilities);
        fragment.setAdminSettings(doorcomStatus);
        fragment.setIntercom(device);
        openFragment(fragment);
    }

    /**
     * Shows the schedule failure dialog once every save has answered and a failure was reported;
     * success answers pass a one-element list and end quietly when no failure was flagged.
     */
    private void checkKeycodesSaved(ArrayList list)
    {
        // Wait until every schedule has answered
        if (savedScheduleCount < totalScheduleCount)
        {
            return;
        }
        if (list != null && list.size() > 0 && !scheduleSaveFailed)
        {
            return;
        }
        scheduleSaveFailed = false;
        DialogHelper.showMessageDialog(context, ResourceStrings.getResourceString(R.string.scheduleSaveFailed));
    }

    /**
     * applyLocks runs first, then the static current device and the credentials are taken from
     * device, and the settings object is looked up by the user name.
     */
    void reloadCurrentDevice()
    {
        applyLocks();
        currentDevice = device;
        userName = device.getUser();
        userPassword = device.getPassword();
        deviceSettings = Preferences.forObject((Object) userName);
    }

    void showPeripheralTypes()
    {
        ItemListFragment selection = new ItemListFragment();
        selection.setSource(new PeripheralChooserListener(this), peripheralsList);
        openFragment(selection);
    }

    /**
     * Request code 3 is the one onActivityResult accepts; the owner extra carries this class's
     * simple name.
     */
    void startQrScan()
    {
        Intent intent = new Intent(context, QRScan.class);
        intent.putExtra("owner", getClass().getSimpleName());
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the settings to the device with blocking network calls and returns whether all
     * uploads worked; most later steps are skipped or count as failed once result is false.
     */
    final boolean saveSettings()
    {
        ArrayList tags = new ArrayList<>();
        boolean result;
        if (isTablet)
        {
            if (cloudSection != null)
            {
                if (ringCloudSwitch.isChecked() && !motionCloudSwitch.isChecked())
                {
                    tags.add("");
                } else if (motionCloudSwitch.isChecked() && !ringCloudSwitch.isChecked())
                {
                    tags.add("");
                } else if (motionCloudSwitch.isChecked() && ringCloudSwitch.isChecked())
                {
                    tags.clear();
                } else
                {
                    tags.add("");
                }
            }
            result = true;
        } else
        {
            // Example: with notifications off and 3 doorbells the tags are "1", "2" and "3"; with
            // one doorbell or more than ten the single tag "all" is used; with notifications on
            // the list stays empty.
            if (device.getNumDoorbells() > 1 && device.getNumDoorbells() <= 10)
            {
                for (int i = 1; i <= device.getNumDoorbells(); i++)
                {
                    if (!notifySwitch.isChecked())
                    {
                        tags.add(String.valueOf(i));
                    }
                }
            } else if (!notifySwitch.isChecked())
            {
                tags.add("all");
            }
            result = true;
            try
            {
                // On success the tags are kept in notifyTags, so the next setupViews shows the new
                // state.
                result = serverProxy.setArchivePrivacy(context, device, tags);
                if (result)
                {
                    notifyTags = tags;
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        if (!IntercomUtils.isPartnerBrand(context.getResources()) && !device.hasSuppFlag()
                && !IntercomUtils.isPrimaryBrand(context.getResources())
                && MacAddress.isKnownMacPrefix(device.getHashedMac()))
        {
            if (result)
            {
                try
                {
                    int checked = lightSwitch.isChecked() ? 1 : 0;
                    boolean lightSet;
                    // Devices with ACAP support are set through a GET that counts only when the
                    // answer is 200 and its first line equals the value sent (1 or 0); anything
                    // else throws and makes result false.
                    if (device.isAcapSupport())
                    {
                        Integer value = checked;
                        String path = "" + value;
                        HttpURLConnection connection = serverProxy.openConnectionWithTimeout(device.getUser(), device.getPassword(), path, 10000, context,
                                ConnectionMode.DEFAULT, device.isHttpsSupported());
                        boolean confirmed = false;
                        if (connection.getResponseCode() == 200)
                        {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String response = reader.readLine();
                            new StringBuilder("set light response: ").append(response);
                            reader.close();
                            if (response != null && value.toString().equals(response))
                            {
                                confirmed = true;
                            }
                        }
                        if (!confirmed)
                        {
                            throw new IOException(connection.getResponseCode() + ": " + connection.getResponseMessage());
                        }
                        lightSet = true;
                    } else
                    {
                        // Other devices get the light state as a custom event parameter and then
                        // save their parameters.
                        serverProxy.setParam("Event.E0.Actions.A0.CustomParams", checked != 0 ? "light=on" : "light=off");
                        serverProxy.saveParams(context, device.getUser(), device.getPassword(), device.isHttpsSupported());
                        lightSet = true;
                    }
                    result = lightSet;
                } catch (IOException e)
                {
                    e.printStackTrace();
                    result = false;
                }
            } else
            {
                result = false;
            }
        }
        if (IntercomUtils.isPrimaryBrandNow())
        {
            // Firmware below 99: the PIR relaxation time is -1 when motion is off and 10
            // otherwise, and the range sent is that value times 1000, so 10000, or -1 unchanged.
            if (capabilities.getFirmwareVersion() < 99)
            {
                try
                {
                    device.setPirRelaxationTime(!deviceSettings.isMotion() ? -1 : 10);
                    device.setPirTriggerTime(0);
                    if (result)
                    {
                        int range = device.getPirRelaxationTime() != -1 ? device.getPirRelaxationTime() * 1000 : -1;
                        int delay = device.getPirTriggerTime() * 1000;
                        result = serverProxy.openConnectionWithTimeout(device.getUser(), device.getPassword(), "/local/Doorcom/setPir.cgi?r=" + range + "" + delay, 5000, context,
                                ConnectionMode.DEFAULT, device.isHttpsSupported()).getResponseCode() == 200;
                    } else
                    {
                        result = false;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    result = false;
                }
            }
            // Every schedule is sent for the primary brand whatever result holds; the answers
            // arrive later through the schedule callbacks.
            notifySchedules();
        }
        if (extraSettingsChanged)
        {
            result = result && serverProxy.clearQiviconBase(device, context);
        }
        if (device.hasHostSettings() && IntercomUtils.isResellerBrandNow())
        {
            try
            {
                // The && stops the calls once an earlier step has failed, so a failure leaves the
                // hosts unsent.
                result = result && serverProxy.setRelayPin(1, firstHostField.getText().toString(), device.getUser(), device.getPassword(), context, device.isHttpsSupported());
                result = result && serverProxy.setRelayPin(2, secondHostField.getText().toString(), device.getUser(), device.getPassword(), context, device.isHttpsSupported());
            } catch (IOException e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        if (IntercomUtils.isPartnerBrandNow())
        {
            String user = controllerUserField.getText().toString();
            String password = controllerPassField.getText().toString();
            String url = controllerUrlField.getText().toString();
            String mac = controllerMacField.getText().toString();
            Boolean enabled = controllerSwitch.isChecked();
            // The controller settings are sent only when user, password and URL are all non-empty;
            // the MAC may be empty.
            if (user != null && password != null && url != null && user.length() > 0 && password.length() > 0 && url.length() > 0)
            {
                device.setHttpUrl(url);
                device.setHttpUser(user);
                device.setHttpPass(password);
                device.setHttpMac(mac);
                try
                {
                    if (result)
                    {
                        // Each value is URL-encoded as UTF-8 before it is added to the query.
                        StringBuilder builder = new StringBuilder("/local/Doorcom/doorcontrollerconfig.cgi?action=setsettings");
                        builder.append("&url=" + URLEncoder.encode(device.getHttpUrl(), "utf-8"));
                        builder.append("&user=" + URLEncoder.encode(device.getHttpUser(), "utf-8"));
                        builder.append("&pass=" + URLEncoder.encode(device.getHttpPass(), "utf-8"));
                        builder.append("&mac=" + URLEncoder.encode(device.getHttpMac(), "utf-8"));
                        builder.append(new StringBuilder("&enable=").append(device.isHttpEnabled() ? "1" : "0").toString());
                        new StringBuilder("setHttpSettings URL=").append(builder.toString());
                        HttpURLConnection connection = serverProxy.openConnectionWithTimeout(device.getUser(), device.getPassword(), builder.toString(), 5000, context,
                                ConnectionMode.DEFAULT, device.isHttpsSupported());
                        new StringBuilder("setHttpSettings RespCode=").append(connection.getResponseCode());
                        result = connection.getResponseCode() == 200;
                    } else
                    {
                        result = false;
                    }
                    // On success the shown defaults are rebuilt from the device, and the active
                    // intercom in IntercomRegistry gets the same values, persisted by
                    // saveHttpSettings.
                    if (result)
                    {
                        doorcomDefaults = device.toHttpConfig();
                        Intercom stored = IntercomRegistry.getInstance().getActiveIntercom(true);
                        if (stored != null)
                        {
                            stored.setHttpUser(user);
                            stored.setHttpMac(mac);
                            stored.setHttpPass(password);
                            stored.setHttpUrl(url);
                            stored.setHttpEnabled(enabled.booleanValue());
                            IntercomRegistry.getInstance();
                            IntercomRegistry.saveHttpSettings(context, stored);
                        }
                    }
                } catch (IOException e)
                {
                    new StringBuilder("Cant set - Ex: ").append(e);
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        String mail = ownerMailEdit.getText().toString();
        new StringBuilder("Owner Mail from CELL: ").append(mail);
        // An empty mail field skips this step; an exception from setOwnerEmail is printed and
        // leaves result as it was.
        if (mail != null && mail.length() > 0)
        {
            if (result)
            {
                try
                {
                    result = serverProxy.setOwnerEmail(context, device, ownerMailEdit.getText().toString());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                result = false;
            }
        }
        try
        {
            // Persisted on every save; a write failure makes result false.
            capabilities.save();
        } catch (IOException e)
        {
            e.printStackTrace();
            result = false;
        }
        // Relays are uploaded only when the relay screen asks for confirmation and the device has
        // a relay list.
        if (relaySettingsFragment != null && relaySettingsFragment.shouldConfirm() && device.getRelayElements() != null)
        {
            try
            {
                List relays = device.getRelayElements();
                String path;
                // Older firmware only knows a single relay
                if (device.getCameraVersion() < 108)
                {
                    // Example: a first relay duration of 5 gives output1triggertime=5000.
                    path = "/local/Doorcom/config.cgi?action=update&output1triggertime="
                            + ((Relay) relays.get(0)).getDuration() * 1000;
                } else
                {
                    path = "/local/Doorcom/relays.cgi?action=update&outputtriggertimes="
                            + Relay.joinDurations(relays) + "&outputdefaultstates="
                            + Relay.joinOpenStates(relays) + "&outputtoggle-modes="
                            + Relay.joinToggleFlags(relays) + "&dooropener-sounds="
                            + Relay.joinDoorOpenerSounds(relays);
                    // Firmware 109 and later also take the relay names.
                    if (device.getCameraVersion() >= 109)
                    {
                        path = path + "&outputnames=" + Relay.joinCustomNames(relays);
                    }
                }
                // The relay request is sent even when result is already false; its 200 answer is
                // combined with result, and an IOException returns false at once.
                result = serverProxy.openDefaultConnection(device.getUser(), device.getPassword(), path, context, device.isHttpsSupported()).getResponseCode() == 200 && result;
            } catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return result;
    }

    /**
     * Creates the entry store and the action schedule used by the later load tasks and starts the
     * data loads in parallel; it does nothing until dataLoaded is set.
     */
    final void startDataTasks()
    {
        if (dataLoaded)
        {
            store = new EntryStore(device);
            schedule = new ActionSchedule(device, store);
            dataTasks = new ArrayList<>();
            dataTasks.add(new DeviceLoadTask(this));
            dataTasks.add(new TimetableLoadTask(this));
            dataTasks.add(new SettingsLoadTask(this));
            if (IntercomUtils.isPrimaryBrandNow())
            {
                if (capabilities.getFirmwareVersion() >= 108)
                {
                    dataTasks.add(new LoadFavoritesTask(this));
                    dataTasks.add(new TimedLoadTask(this));
                }
                dataTasks.add(new AvailabilityTask(this));
            }
            if (device.hasHostSettings() && IntercomUtils.isResellerBrandNow())
            {
                dataTasks.add(new RelayPinLoadTask(this));
            }
            if (device.isExternalIntercomSupport())
            {
                dataTasks.add(new ExternalIntercomTask(this));
            }
            // Reset before the tasks start, since afterGetDataTasks only clears it.
            tasksSucceeded = true;
            // On a tablet the schedules restart from the four defaults while the client lists the
            // real ones; schedulesLoading keeps afterGetDataTasks from refreshing until the answer
            // arrives.
            if (isTablet)
            {
                schedulesLoading = true;
                scheduleResetNeeded = true;
                scheduleClient = new ScheduleClient(userName, userPassword, device.getDeviceId());
                scheduleClient.addListener(this);
                schedules = new ArrayList<>();
                schedules.addAll(createDefaultSchedules());
                scheduleClient.listSchedules();
            }
            for (AsyncTask task : (List<AsyncTask>) dataTasks)
            {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * Starts the save tasks in parallel under a progress dialog; onSaveTaskFinished decides the
     * outcome once all have finished.
     */
    final void startSave()
    {
        saveTasks = new ArrayList<>();
        saveTasks.add(new StatusCheckTask(this));
        // The settings upload only runs for devices with a keypad, keycodes or central management.
        if (capabilities.hasKeypad() || capabilities.hasKeycodes() || capabilities.isCentrallyManaged())
        {
            saveTasks.add(new SettingsUploadTask(displayInfo, deviceSettings.isLightEnabled(), deviceSettings.getGain(),
                    deviceSettings.getBrightness(), deviceSettings.getSensitivity(), keycodeSearch, device, context, serverProxy, this));
        }
        if (extraParams != null && extraParams.size() > 0)
        {
            saveTasks.add(new ParamsCheckTask(this));
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.saving), false);
        saveSucceeded = true;
        for (AsyncTask task : (List<AsyncTask>) saveTasks)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    final void showModelSelect()
    {
        ManufacturerListFragment fragment = new ManufacturerListFragment();
        fragment.setManufacturers(modelList);
        fragment.setDevice(device);
        fragment.setActivity(this);
        openFragment(fragment);
    }

    /**
     * Hands the current userList to every registered admin fragment.
     */
    private void notifyTransponders()
    {
        for (AdminFragment listener : (List<AdminFragment>) adminFragments)
        {
            new StringBuilder("notifyTransponders Fragment: ").append(listener);
            listener.onListLoaded(userList);
        }
    }

    /**
     * Rebuilds the sections and then the user list from the current data.
     */
    final void refreshViews()
    {
        setupViews();
        buildUserList();
    }

    /**
     * Needs peripheralListFragment to exist; showPeripherals and showUserEditor create it before
     * calling this.
     */
    final void showPeripheralList()
    {
        peripheralListFragment.setPeripherals(deviceList);
        peripheralListFragment.setPendingPeripherals(peripheralsList);
        attachPeripheralListCallback();
        openFragment(peripheralListFragment);
    }

    private void attachPeripheralListCallback()
    {
        peripheralListFragment.setCallback(new PeripheralRefreshCallback(this));
    }

    final void showSipSettingsFragment()
    {
        if (sipSettingsFragment == null)
        {
            sipSettingsFragment = new AdminEditFragment();
        }
        sipSettingsFragment.setModel(cloudAccount);
        sipSettingsFragment.setListener(new AdminListCallback(this));
        openFragment(sipSettingsFragment);
    }

    /**
     * Collects the end of each data task and of the schedule listing; the views are refreshed only
     * when every task has finished and the schedules are no longer loading.
     */
    final synchronized void afterGetDataTasks(AsyncTask finishedTask, boolean success)
    {
        try
        {
            new StringBuilder("afterGetDataTasks: Finished Task ").append(finishedTask).append(" with success: ").append(success);
            if (dataTasks != null)
            {
                if (!success)
                {
                    tasksSucceeded = success;
                }
                new StringBuilder("afterGetDataTasks: Amount of tasks: ").append(dataTasks.size());
                boolean allFinished = true;
                for (Object obj : dataTasks)
                {
                    AsyncTask task = (AsyncTask) obj;
                    new StringBuilder("afterGetDataTasks: Status for Task: ").append(task.getStatus());
                    // The reporting task may not yet have the FINISHED status, since AsyncTask
                    // sets it only after onPostExecute returns, so that task counts as finished by
                    // identity; schedule callbacks pass null.
                    if (task != finishedTask && task.getStatus() != AsyncTask.Status.FINISHED)
                    {
                        allFinished = false;
                    }
                }
                new StringBuilder("afterGetDataTasks: finished status: ").append(allFinished);
                if (allFinished && !schedulesLoading)
                {
                    // Success path: dismiss the loading dialog, rebuild the views and bind the
                    // recording schedules.
                    if (tasksSucceeded && dataLoaded)
                    {
                        DialogHelper.dismissDialog();
                        refreshViews();
                        updateScheduleCells();
                        // The missing owner mail dialog waits until any needed model is selected,
                        // and appears at most once.
                        if (ownerMail == null && !mailHintShown && (!device.isExternalIntercomSupport() || doorcomStatus != null && doorcomConfig != null))
                        {
                            mailHintShown = true;
                            AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setPositiveButton(R.string.ok, null).create();
                            dialog.setMessage(ResourceStrings.getResourceString(R.string.ownerMailMissing));
                            dialog.show();
                        }
                        if (IntercomUtils.isPrimaryBrandNow() && capabilities.getFirmwareVersion() >= 99 && isCloudAvailable())
                        {
                            motionAlarmInfo = new DoorState();
                            motionAlarmInfo.setName(getString(R.string.settingsCellTitle));
                            motionAlarmInfo.setEnabled(deviceSettings.isMotion());
                            motionAlarmInfo.setRetries(deviceSettings.getMotionLevel());
                            motionAlarmInfo.setLabel(getString(R.string.alarmDescription));
                            motionAlarmInfo.setPath(getString(R.string.alarmSensitivity));
                            motionAlarmInfo.setUrl(getString(R.string.alarmStart));
                            motionAlarmInfo.setAddress(getString(R.string.alarmEnd));
                            motionAlarmInfo.setMode(2);
                            motionAlarmInfo.setLimit(5);
                            motionAlarmInfo.setInterval(300000);
                            motionAlarmInfo.setDelay(deviceSettings.getDelay());
                            motionAlarmInfo.setEnd(deviceSettings.getRelaxation());
                            deviceSettings.setRetries(4);
                            deviceSettings.setAttempts(3);
                            // The alarm days integer is turned into a BitSet for the alarm info's
                            // flags.
                            BitSet days = MacAddress.intToBitSet(deviceSettings.getAlarmDays());
                            motionAlarmInfo.setFlags(days);
                        }
                        showCloudHint(deviceSettings.getSettings().isEnabled());
                        return;
                    }
                    // Failure path: the save button is hidden and a plain error dialog appears.
                    Button button = (Button) findView(R.id.saveButton);
                    if (button != null)
                    {
                        button.setVisibility(View.GONE);
                    }
                    DialogHelper.showMessageDialog(context, "Error");
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the peripherals before the user editor opens, since the editor works with them.
     */
    void showUserEditor(Intercom user, List keycodes)
    {
        if (peripheralListFragment == null)
        {
            peripheralListFragment = new PeripheralListFragment();
        }
        // Same reuse rule as showSipSettings: a running task gets a callback that opens the
        // editor, a finished task with deviceList opens it now, and otherwise a new load starts.
        if (loadPeripheralsTask != null && (loadPeripheralsTask.getStatus() != AsyncTask.Status.FINISHED || deviceList != null)
                && loadPeripheralsTask.getStatus() != AsyncTask.Status.PENDING)
        {
            if (loadPeripheralsTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                loadPeripheralsTask.enableErrorDialog(true);
                loadPeripheralsTask.setCallback(new KeycodeCallbackB(this, user, keycodes));
                return;
            }
            openUserEditor(user, keycodes);
            return;
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        loadPeripheralsTask = new LoadPeripheralsTask(this);
        loadPeripheralsTask.setCallback(new KeycodeCallbackA(this, user, keycodes));
        loadPeripheralsTask.enableErrorDialog(true);
        loadPeripheralsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void showTextInput(String text)
    {
        TextInputFragment fragment = new TextInputFragment();
        fragment.setText(text);
        fragment.setCallback(new TextInputResultListener(this, fragment));
        // Pushed with pushFragment instead of openFragment.
        pushFragment(fragment);
    }

    void showListEditor(List list)
    {
        EditableListFragment fragment = new EditableListFragment();
        fragment.setTitle2(getString(R.string.listEditorTitle));
        // List editor entries are limited to 500 characters and filtered through
        // InputFilters.noSurrogateFilter.
        fragment.init(new SearchCallback(this), list, getString(R.string.listEditorHint),
                new FilteredTextWatcher(context,
                        new InputFilter[]{InputFilters.noSurrogateFilter},
                        new InputFilter[]{new InputFilter.LengthFilter(500)}, R.string.invalid_input, "", null));
        openFragment(fragment);
    }

    public static Intercom getCurrentDevice()
    {
        return currentDevice;
    }

    public void setDoorcomFieldsEnabled(boolean enabled)
    {
        controllerMacField.setEnabled(enabled);
        controllerUrlField.setEnabled(enabled);
        controllerUserField.setEnabled(enabled);
        controllerPassField.setEnabled(enabled);
    }

    /**
     * Builds the days picker for the cloud or local side; it does nothing until the side's ring
     * switch has a mapped schedule.
     */
    private void updateCloudRecordingCells(boolean cloud)
    {
        int i = 0;
        try
        {
            Integer[] days;
            Switch primarySwitch;
            Switch secondarySwitch;
            RelativeLayout daysRow;
            if (cloud)
            {
                // Cloud days offer 1 to 7 and then 0, local days 1 to 7; each label is looked up
                // by resource name from the number.
                days = new Integer[]{1, 2, 3, 4, 5, 6, 7, 0};
                primarySwitch = ringCloudSwitch;
                secondarySwitch = motionCloudSwitch;
                daysRow = cloudDaysRow;
            } else
            {
                days = new Integer[]{1, 2, 3, 4, 5, 6, 7};
                primarySwitch = ringLocalSwitch;
                secondarySwitch = motionLocalSwitch;
                daysRow = localDaysRow;
            }
            if (scheduleSwitchMap.get(primarySwitch) != null)
            {
                ChannelInfo dayInfo = new ChannelInfo();
                dayInfo.enableEvents(true);
                dayInfo.setName(getString(R.string.recordingDays));
                String[] labels = new String[days.length];
                for (; i < days.length; i++)
                {
                    labels[i] = GeneralUtils.getStringByName(context,
                            "admin_configure_doorcom_cloudrecording_days_" + days[i]);
                }
                dayInfo.setOptions(labels);
                // The selection is the position of the ring schedule's level in the array, so a
                // cloud level of 0 selects position 7.
                dayInfo.setNumber(Integer.valueOf(SettingUtils.indexOfValue(((DeviceStatus) scheduleSwitchMap.get(primarySwitch))
                        .getLevel(), days)));
                dayInfo.addObserver(new IntegerSwitchObserver(this, primarySwitch, days, secondarySwitch));
                DialogUtils.bindFragmentDialog(daysRow, dayInfo, getActivity().getFragmentManager());
                updateDaysLabels();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cloud hint only while the screen is visible, cloud recording is available, a
     * motion recording switch is on and the alarm is off.
     */
    void showCloudHint(boolean alarmEnabled)
    {
        if (isFragmentVisible && isCloudAvailable() && motionCloudSwitch != null
                && (motionCloudSwitch.isChecked() || motionLocalSwitch.isChecked()) && !alarmEnabled)
        {
            if (toast != null)
            {
                toast.cancel();
            }
            toast = Toast.makeText(context, R.string.cloudHint, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Opens the keycode search once the keycodes are loaded, using the same reuse rule as
     * showSipSettings with cached results allowed.
     */
    void showKeycodeSearch()
    {
        if (keycodeSearchFragment == null)
        {
            keycodeSearchFragment = new KeycodeSearchFragment();
        }
        if (loadTask != null && (loadTask.getStatus() != AsyncTask.Status.FINISHED || selectedKeycodes != null)
                && loadTask.getStatus() != AsyncTask.Status.PENDING)
        {
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                loadTask.setFragment(keycodeSearchFragment);
                loadTask.addResultListener(this);
                loadTask.enableProgress(true);
                loadTask.setFromCache(true);
                return;
            }
            keycodeSearchFragment.setKeycodes(selectedKeycodes);
            keycodeSearchFragment.setQueued(users);
            openFragment(keycodeSearchFragment);
            return;
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        loadTask = new BaseLoadTask(serverProxy, device, context, true, schedule);
        loadTask.addResultListener(this);
        loadTask.setFragment(keycodeSearchFragment);
        loadTask.setFromCache(true);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadKeycodesAndOpen()
    {
        loadKeycodes(new AddKeycodeAction(this), null);
    }

    /**
     * Opens the transponder overview once keycodeList is loaded; a running task only shows the
     * loading dialog and turns on its error dialog.
     */
    void showTransponderOverview()
    {
        if (transponderOverviewFragment == null)
        {
            transponderOverviewFragment = new SearchFragment();
        }
        if (activationTask != null && (activationTask.getStatus() != AsyncTask.Status.FINISHED || keycodeList != null)
                && activationTask.getStatus() != AsyncTask.Status.PENDING)
        {
            if (activationTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                activationTask.enableErrorDialog(true);
                return;
            }
            transponderOverviewFragment.setTransponders(keycodeList);
            openFragment(transponderOverviewFragment);
            return;
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        activationTask = new ActivationTask(this);
        activationTask.enableErrorDialog(true);
        activationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hides the keyboard for the focused view; 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    void hideKeyboard()
    {
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null)
        {
            ((InputMethodManager) context.getSystemService("input_method"))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }
    }

    public final void markLocked()
    {
        locked = true;
    }

    /**
     * Collects the end of each save task with the same FINISHED rule as afterGetDataTasks, and
     * acts once all have finished.
     */
    public final synchronized void onSaveTaskFinished(AsyncTask finishedTask, boolean success)
    {
        if (!success)
        {
            saveSucceeded = success;
        }
        boolean allFinished = true;
        for (AsyncTask task : (List<AsyncTask>) saveTasks)
        {
            if (task != finishedTask && task.getStatus() != AsyncTask.Status.FINISHED)
            {
                allFinished = false;
            }
        }
        if (allFinished)
        {
            // On success the leave confirmation is turned off, and unless skipNavigation is set
            // the screen returns to the pending back stack position (then reset to -1) or resets
            // the container.
            if (saveSucceeded)
            {
                DialogHelper.dismissDialog();
                setConfirmOnLeave(false);
                if (!skipNavigation)
                {
                    if (pendingPosition >= 0)
                    {
                        container.popBackStackUntil(pendingPosition);
                        pendingPosition = -1;
                    } else
                    {
                        resetContainer();
                    }
                }
                skipNavigation = false;
                return;
            }
            DialogHelper.showMessageDialog(context, ResourceStrings.getResourceString(R.string.save_failed));
        }
    }

    public final void setContainerActivity(MainContainerActivity activity)
    {
        container = activity;
    }

    /**
     * A saved schedule counts as an answer with a success marker; the end of a listing clears
     * schedulesLoading and reports to afterGetDataTasks.
     */
    public final void onScheduleRequestFinished(BaseRequest request, Enum requestType)
    {
        RequestType type = (RequestType) requestType;
        if (type == RequestType.SAVE_SCHEDULE)
        {
            incrementSavedCount();
            checkKeycodesSaved(new ArrayList(Arrays.asList(new String[]{""})));
            return;
        }
        if (type == RequestType.LIST_SCHEDULES)
        {
            schedulesLoading = false;
            afterGetDataTasks(null, false);
        }
    }

    /**
     * Opens the keypad add form with an empty keycode, the loaded schedule and the device's
     * relays.
     */
    @Override
    public final void onScheduleLoaded(ActionSchedule schedule)
    {
        if (keypadAddFragment == null)
        {
            keypadAddFragment = new KeypadAddFragment();
        }
        keypadAddFragment.setKeycode(new Keycode());
        keypadAddFragment.setSettings(schedule);
        keypadAddFragment.setCodes(device.getRelayElements());
                keypadAddFragment.setListener(new AdminCallbackA(this));
        openFragment(keypadAddFragment);
    }

    public final void openUserAccess(ActionSchedule schedule, String user, String password, String code,
            FragmentCallback callback)
    {
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setCallback(callback);
        fragment.setTitle2(code);
        fragment.setModel(device);
        openScheduleFragment(fragment, schedule, user, password);
    }

    @Override
    public final void onKeycodeScheduled(Keycode keycode, ActionSchedule schedule)
    {
        if (keypadEditFragment == null)
        {
            keypadEditFragment = new KeypadEditFragment();
        }
        keypadEditFragment.setSettings(schedule);
        keypadEditFragment.setKeycode(keycode);
        keypadEditFragment.setKeycodeList(selectedKeycodes);
        keypadEditFragment.setDeviceList(users);
        keypadEditFragment.setCodes(device.getRelayElements());
                keypadEditFragment.setListener(new AdminCallbackB(this));
        openFragment(keypadEditFragment);
    }

    /**
     * Replaces the old keycode with the new one in selectedKeycodes: a null old value adds, a null
     * new value removes; nothing happens until the keycodes are loaded.
     */
    @Override
    public final void onKeycodeChanged(Keycode oldKeycode, Keycode newKeycode)
    {
        if (selectedKeycodes != null)
        {
            if (oldKeycode != null)
            {
                selectedKeycodes.remove(oldKeycode);
            }
            if (newKeycode != null)
            {
                selectedKeycodes.add(newKeycode);
            }
            if (keycodeSearchFragment != null)
            {
                // The search screen gets the changed list before the user list and sections are
                // rebuilt.
                keycodeSearchFragment.onResult(null, selectedKeycodes, null);
            }
            buildUserList();
            refreshViews();
        }
    }

    @Override
    public final void onDisplayInfo(DisplayInfo info)
    {
        displayInfo = info;
    }

    public final void setDoorcomConfig(ModelGroup config)
    {
        doorcomConfig = config;
    }

    public final void setDoorcomStatus(ModelEntry doorcomStatus)
    {
        this.doorcomStatus = doorcomStatus;
    }

    public final void showTransponderEdit(Transponder transponder)
    {
        transponderEditFragment = new TransponderEditFragment();
        transponderEditFragment.setTransponder(transponder);
        transponderEditFragment.setListener(new AdminCallbackC(this));
        openFragment(transponderEditFragment);
    }

    /**
     * A new peripheral gets the create form; an existing one gets a class named "Configure" + its
     * simple name + "Fragment", so a class Door gives ConfigureDoorFragment.
     */
    public final void showPeripheralDetail(Peripheral peripheral, boolean create)
    {
        peripheralDetailFragment = null;
        if (create)
        {
            peripheralDetailFragment = new PeripheralCreateFragment();
        } else
        {
            Class fragmentClass;
            try
            {
                fragmentClass = Class.forName(ConfigureDetailPeripheralFragment.class.getPackage()
                        .getName() + ".Configure" + peripheral.getClass().getSimpleName() + "Fragment");
            } catch (ClassNotFoundException e)
            {
                // A missing class falls back to the general edit form.
                fragmentClass = PeripheralEditFragment.class;
            }
            try
            {
                // The cast means a found class that is not a PeripheralEditFragment fails here,
                // and then nothing opens.
                peripheralDetailFragment = (PeripheralEditFragment) fragmentClass.newInstance();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (peripheralDetailFragment != null)
        {
            peripheralDetailFragment.setPeripheral(peripheral, device.getLocalUser(), selectedKeycodes);
            peripheralDetailFragment.setListener(new PeripheralListener(this, create));
            openFragment(peripheralDetailFragment);
        }
    }

    @Override
    public final void onSettingChanged(String name, String value)
    {
        if (extraParams == null)
        {
            extraParams = new ArrayList<>();
        }
        BasicNameValuePair pair = new BasicNameValuePair(name, value);
        // BasicNameValuePair equality compares name and value, so a second value for the same name
        // adds another pair.
        if (!extraParams.contains(pair))
        {
            extraParams.add(pair);
        }
    }

    /**
     * Takes the listed schedules and refills missing defaults; a null or empty list keeps the
     * current schedules, and only null counts as failure.
     */
    public final void onSchedulesLoaded(List list)
    {
        if (list != null && list.size() > 0)
        {
            if (mergeSchedules)
            {
                List previous = new ArrayList<>();
                for (DeviceStatus schedule : (List<DeviceStatus>) schedules)
                {
                    previous.add(schedule);
                }
                schedules.clear();
                schedules.addAll(list);
                // Cloud schedules keep their locally edited weekdays
                for (DeviceStatus schedule : (List<DeviceStatus>) previous)
                {
                    if (schedule.getIndex() >= 1000)
                    {
                        // The matching schedule in the new list is found by indexOf, which relies
                        // on DeviceStatus equality.
                        int index = schedules.indexOf(schedule);
                        if (index != -1)
                        {
                            ((DeviceStatus) schedules.get(index)).setDetail(schedule.getDetail());
                        }
                    }
                }
            } else
            {
                schedules.clear();
                schedules.addAll(list);
            }
            addDefaultSchedules();
        }
        mergeSchedules = false;
        schedulesLoading = false;
        afterGetDataTasks(null, list != null);
    }

    /**
     * Each null argument leaves the matching field as it was.
     */
    public final void onKeycodesLoaded(List keycodes, List selected, String search)
    {
        if (keycodes != null)
        {
            keycodesTemp = keycodes;
        }
        if (selected != null)
        {
            selectedKeycodes = selected;
        }
        if (search != null)
        {
            keycodeSearch = search;
        }
    }

    public final void setAlarmCellEnabled(boolean enabled)
    {
        DialogUtils.setViewGroupEnabled(alarmCell, enabled);
    }

    /**
     * A deleteUser extra removes the user found by name; an addUser extra reads the whole list
     * again.
     */
    public final void onUserChanged(Intent intent)
    {
        if (intent.getStringExtra("deleteUser") != null)
        {
            users.remove(new Intercom(intent.getStringExtra("deleteUser")));
        } else if (intent.getStringExtra("addUser") != null)
        {
            users = serverProxy.getUsers();
        }
        if (getActivity() != null)
        {
            // runOnUiThread posts the refresh when called from another thread, since views may
            // only change on the UI thread.
            getActivity().runOnUiThread(new RefreshRunnable(this));
        }
    }

    public final List getDeviceList()
    {
        return deviceList;
    }

    @Override
    public final void onTransponderLoaded(Transponder transponder)
    {
        // A named transponder opens its edit form, an unnamed one the form that names it
        if (transponder.getTitle() != null)
        {
            showTransponderEdit(transponder);
            return;
        }
        transponderAddFragment = new TransponderAddFragment();
        transponderAddFragment.setTransponder(transponder);
        transponderAddFragment.setListener(new AdminCallbackD(this));
        openFragment(transponderAddFragment);
    }

    @Override
    public final void onListChanged(List list)
    {
        // Names are merged only when both lists are present; otherwise the new list is used as
        // given.
        userList = keycodeList != null && list != null ? Transponder.mergeNames(list, keycodeList) : list;
        notifyTransponders();
    }

    /**
     * Clears the pending flag whatever success holds.
     */
    public final void clearPending(boolean success)
    {
        refreshPending = false;
    }

    /**
     * Adds the transponder to keycodeList and copies its name to every equal entry in userList.
     */
    @Override
    public final void onTransponderEdited(Transponder transponder)
    {
        keycodeList.add(transponder);
        if (userList.indexOf(transponder) != -1)
        {
            for (int i = 0; i < userList.size(); i++)
            {
                if (((Transponder) userList.get(i)).equals(transponder))
                {
                    ((Transponder) userList.get(i)).setName(transponder.getName());
                }
            }
        }
        notifyTransponders();
    }

    public final void setUserList(List userList)
    {
        this.userList = userList;
    }

    /**
     * Marks the screen visible; an unlocked screen shows the loading state, sets the title and
     * handles a pending scroll request.
     */
    @Override
    public final void onShow()
    {
        super.onShow();
        isFragmentVisible = true;
        if (!locked)
        {
            showLoading(true);
            setTitleRes(R.string.screenTitle);
            if (scrollPending)
            {
                List keycodes = Keycode.copyList(selectedKeycodes);
                // Scroll to the users when one of them still lacks a keycode
                for (int i = 0; i < users.size(); i++)
                {
                    if (!((Intercom) users.get(i)).isSpecialName()
                            && !keycodes.contains(new Keycode(((Intercom) users.get(i)).getKeycode())))
                    {
                        scrollView.smoothScrollTo(0, addUserLabel.getBottom());
                        break;
                    }
                }
                scrollPending = false;
            }
        }
    }

    @Override
    public final void onTransponderRemoved(Transponder transponder)
    {
        // Removes the transponder from keycodeList and clears the name of every equal entry in
        // userList.
        keycodeList.remove(transponder);
        for (int i = 0; i < userList.size(); i++)
        {
            if (((Transponder) userList.get(i)).equals(transponder))
            {
                ((Transponder) userList.get(i)).clearName();
            }
        }
        notifyTransponders();
    }

    /**
     * Replaces the contents of the device's relay list with entries built by the Relay(Relay)
     * constructor; null leaves the list empty.
     */
    public final void setRelays(List relays)
    {
        if (device.getRelayElements() == null)
        {
            device.setRelayElements(new ArrayList());
        } else
        {
            device.getRelayElements().clear();
        }
        if (relays != null)
        {
            for (Relay relay : (List<Relay>) relays)
            {
                device.getRelayElements().add(new Relay(relay));
            }
        }
    }

    @Override
    public final void onHide()
    {
        // Each clearFocus is wrapped on its own, because the fields stay null when onCreateView
        // ran locked; focus then moves to the content layout.
        isFragmentVisible = false;
        try
        {
            ownerMailEdit.clearFocus();
        } catch (Exception ignored)
        {
        }
        try
        {
            deviceTitleField.clearFocus();
        } catch (Exception ignored)
        {
        }
        try
        {
            contentLayout.requestFocus();
        } catch (Exception ignored)
        {
        }
        super.onHide();
    }

    @Override
    public final void onTransponderUpdated(Transponder transponder)
    {
        // Copies the transponder's name to every equal entry in userList.
        if (userList.indexOf(transponder) != -1)
        {
            for (int i = 0; i < userList.size(); i++)
            {
                if (((Transponder) userList.get(i)).equals(transponder))
                {
                    ((Transponder) userList.get(i)).setName(transponder.getName());
                }
            }
        }
        notifyTransponders();
    }

    /**
     * Opens the transponder search with the given list, reusing a running or finished account task
     * as in showSipSettings.
     */
    public final void showTransponderSearch(List list)
    {
        if (transponderSearchFragment == null)
        {
            transponderSearchFragment = new TransponderSearchFragment();
        }
        if (keycodeTask != null && (keycodeTask.getStatus() != AsyncTask.Status.FINISHED || list != null)
                && keycodeTask.getStatus() != AsyncTask.Status.PENDING)
        {
            if (keycodeTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                keycodeTask.setSearchFragment(transponderSearchFragment);
                keycodeTask.enableErrors(true);
                return;
            }
            transponderSearchFragment.setTransponders(list);
            openFragment(transponderSearchFragment);
            return;
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        keycodeTask = new AccountListTask(serverProxy, context, device);
        keycodeTask.enableErrors(true);
        keycodeTask.setActivity(this);
        keycodeTask.setSearchFragment(transponderSearchFragment);
        keycodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected final boolean applyLocks()
    {
        // When the base class applies its locks, the user management row is hidden too.
        if (super.applyLocks())
        {
            if (userManagerRow != null)
            {
                userManagerRow.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * Draws one row per visible user with a divider after it; nothing happens before the layout
     * exists or while no activity is attached.
     */
    public final void buildUserList()
    {
        if (userListLayout != null && getActivity() != null)
        {
            List keycodes = null;
            if (capabilities.hasKeypad() && selectedKeycodes != null)
            {
                keycodes = Keycode.copyList(selectedKeycodes);
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            userListLayout.removeAllViews();
            int color = ContextCompat.getColor(IntercomApp.getAppContext(), R.color.warning);
            for (Intercom intercom : (List<Intercom>) users)
            {
                if (intercom.isVisible())
                {
                    View rowView = inflater.inflate(R.layout.userRow, userListLayout, false);
                    TextView nameLabel = (TextView) rowView.findViewById(R.id.userName);
                    TextView detailLabel = (TextView) rowView.findViewById(R.id.userDetail);
                    String name = intercom.getUser();
                    // Names longer than ten characters are cut to their first ten.
                    if (name.length() > 10)
                    {
                        name = name.substring(0, 10);
                    }
                    nameLabel.setText(name);
                    String detail = intercom.getName();
                    // Transponder users without a special name also show how many transponders
                    // they have.
                    if (intercom.isRfidTransponder() && !intercom.isSpecialName())
                    {
                        intercom.getTransponders();
                        int transponderCount = intercom.getTransponders().size();
                        detail = detail + ", " + getString(R.string.transponderCount) + ": " + transponderCount;
                    }
                    if (capabilities.hasKeypad() && !intercom.isSpecialName() && (intercom.isKeypadDisplaySupported() || !device.isMtbConnected()))
                    {
                        String keycodeText = detail + ", " + getString(R.string.keycode) + ": ";
                        int keycodeId = 1;
                        try
                        {
                            keycodeId = Integer.parseInt(intercom.getKeycode());
                        } catch (NumberFormatException ignored)
                        {
                        }
                        // With selected keycodes a keycode shows when it is in that list; without
                        // them a numeric keycode of 4 or more shows; a non-numeric one stays at 1
                        // and is marked as missing in the warning colour.
                        if (keycodes != null && keycodes.contains(new Keycode(intercom.getKeycode())) || keycodes == null && keycodeId >= 4)
                        {
                            if (intercom.isKeypadDisplaySupported())
                            {
                                detail = keycodeText + intercom.getKeycode();
                            } else
                            {
                                detail = keycodeText + intercom.getKeycode();
                            }
                        } else
                        {
                            detail = keycodeText + getString(R.string.noKeycode);
                            nameLabel.setTextColor(color);
                            detailLabel.setTextColor(color);
                        }
                    } else if (!intercom.isSpecialName())
                    {
                        String keycodeText = detail + ", " + getString(R.string.keycode) + ": ";
                        detail = keycodeText + intercom.getKeycode();
                    }
                    detailLabel.setText(detail);
                    rowView.setOnClickListener(new SaveDeviceClickListener(this, intercom, keycodes));
                    userListLayout.addView(rowView);
                    LinearLayout layout = userListLayout;
                    int dividerColor = ContextCompat.getColor(IntercomApp.getAppContext(), android.R.color.darker_gray);
                    // Width -2 is WRAP_CONTENT and height 1 pixel, giving a thin line.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, 1);
                    View divider = new View(context);
                    divider.setLayoutParams(params);
                    divider.setBackgroundColor(dividerColor);
                    layout.addView(divider);
                }
            }
        }
    }

    /**
     * The status label shows the model only when a group is selected as well; otherwise both read
     * as not selected.
     */
    public final void updateDoorcomLabels()
    {
        String message = getString(R.string.notSelected);
        if (doorcomConfig == null)
        {
            doorcomConfigLabel.setText(message);
        } else
        {
            doorcomConfigLabel.setText(doorcomConfig.getName());
        }
        if (doorcomConfig != null && doorcomStatus != null)
        {
            doorcomStatusLabel.setText(doorcomStatus.getName());
            return;
        }
        doorcomStatusLabel.setText(message);
    }

    /**
     * Checks the owner mail and the model selection, then saves or first asks to confirm the mail.
     */
    public final void validateAndSave()
    {
        String mail = ownerMailEdit.getText().toString().toLowerCase().trim();
        // The mail is checked only for the partner and primary brands: it must be at least five
        // characters after lowercasing and trimming, and match Patterns.EMAIL_ADDRESS.
        if (!IntercomUtils.isPartnerBrandNow() && !IntercomUtils.isPrimaryBrandNow()
                || mail.length() >= 5 && Patterns.EMAIL_ADDRESS.matcher(mail).matches())
        {
            if (device.isExternalIntercomSupport() && (doorcomConfig == null || doorcomStatus == null))
            {
                DialogUtils.showShortToastRes(context, R.string.selectModelFirst);
                return;
            }
            if (warningShown)
            {
                DialogUtils.createInputDialog(ownerMailEdit, getString(R.string.mailConfirmTitle),
                        getString(R.string.mailConfirmMessage),
                        String.format(getString(R.string.mailConfirmFormat), ownerMailEdit.getText()), context, new RefreshFinishedCallback(this))
                        .show();
                return;
            }
            startSave();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.invalidMailTitle));
        builder.setMessage(getString(R.string.invalidMailMessage)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new CancelListener(this));
        builder.create().show();
    }

    /**
     * A failed save counts as an answer too, so the check does not wait forever for it.
     */
    public final void onScheduleSaveFailed()
    {
        scheduleSaveFailed = true;
        incrementSavedCount();
        checkKeycodesSaved(null);
    }

    @Override
    public final List getItems()
    {
        return keycodeList;
    }

    @Override
    public final AdminSettings getSettings()
    {
        return cloudAccount;
    }

    /**
     * DataReloadTask runs on the default serial executor.
     */
    public final void reloadData()
    {
        new DataReloadTask(this).execute();
    }

    @Override
    public final void onDataChanged()
    {
        reloadData();
    }

    @Override
    public final void onListAdded(List items)
    {
        // The unnamed transponders the device has seen (the list's action button): the search
        // that names them. The registered list (keycodeList) stays with the transponder list.
        if (transponderOverviewFragment == null)
        {
            transponderOverviewFragment = new SearchFragment();
        }
        transponderOverviewFragment.setTransponders(items);
        openFragment(transponderOverviewFragment);
    }

    @Override
    public final void onListEdited(List items)
    {
        setRelays(items);
    }

    @Override
    public final void onScheduleAction(ActionSchedule schedule, String user, String password, String code,
            FragmentCallback callback)
    {
        openUserAccess(schedule, user, password, code, callback);
    }

    @Override
    public final List getSelectedItems()
    {
        return userList;
    }

    /**
     * Opens the transponder list with userList, reusing a running or finished account task as in
     * showSipSettings.
     */
    public final void showTransponderList()
    {
        if (transponderListFragment == null)
        {
            transponderListFragment = new TransponderListFragment();
        }
        if (keycodeTask != null && (keycodeTask.getStatus() != AsyncTask.Status.FINISHED || userList != null)
                && keycodeTask.getStatus() != AsyncTask.Status.PENDING)
        {
            if (keycodeTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                keycodeTask.setFragment(transponderListFragment);
                keycodeTask.enableErrors(true);
                return;
            }
            transponderListFragment.setTransponders(userList);
            openFragment(transponderListFragment);
            return;
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        keycodeTask = new AccountListTask(serverProxy, context, device);
        keycodeTask.enableErrors(true);
        keycodeTask.setActivity(this);
        keycodeTask.addListener(this);
        keycodeTask.setLoader(activationTask);
        keycodeTask.setFragment(transponderListFragment);
        keycodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MainContainerActivity.markReturningFromSubActivity();
        // Only a QR scan (request code 3) with RESULT_OK (-1) and data is used; the scanned text
        // goes to the open add form.
        if (requestCode == 3 && resultCode == -1 && data != null)
        {
            new StringBuilder("QR-Code-Scan-Result: ").append(data.getStringExtra("data"));
            if (peripheralAddFragment != null)
            {
                peripheralAddFragment.fillValue(data.getStringExtra("data"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // intercom comes from the base class; a locked screen only lets the base class build its
        // view.
        device = intercom;
        if (locked)
        {
            super.onCreateView(inflater, parent, savedInstanceState);
        } else
        {
            // The layout must be set before the base class builds the view.
            setLayoutRes(R.layout.fragmentDeviceConfig);
            autoResume = false;
            super.onCreateView(inflater, parent, savedInstanceState);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            ownerAllowed = getResources().getBoolean(R.bool.ownerAllowed);
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            long startProfileTime = System.currentTimeMillis();
            saveButton = (Button) findView(R.id.saveButton);
            saveButton.setOnClickListener(new SyncClickListener(this));
            // The primary brand saves through flushPending instead of this button.
            if (IntercomUtils.isPrimaryBrandNow())
            {
                saveButton.setVisibility(View.GONE);
            }
            scrollView = (ScrollView) findView(R.id.scrollView);
            contentLayout = (LinearLayout) findView(R.id.contentLayout);
            // Stays invisible until setupViews shows it.
            contentLayout.setVisibility(View.INVISIBLE);
            userListLayout = (LinearLayout) findView(R.id.userListLayout);
            addUserLabel = (TextView) findView(R.id.addUserLabel);
            ownerMailEdit = (EditText) findView(R.id.ownerMailEdit);
            doorcomSection = (LinearLayout) findView(R.id.doorcomSection);
            doorcomConfigRow = (RelativeLayout) findView(R.id.doorcomConfigRow);
            doorcomConfigLabel = (TextView) findView(R.id.doorcomConfigLabel);
            doorcomStatusRow = (RelativeLayout) findView(R.id.doorcomStatusRow);
            doorcomStatusLabel = (TextView) findView(R.id.doorcomStatusLabel);
            userManagerRow = (LinearLayout) findView(R.id.userManagerRow);
            deviceTitleRow = (LinearLayout) findView(R.id.deviceTitleRow);
            deviceTitleField = (EditText) findView(R.id.deviceTitleField);
            cloudSection = (LinearLayout) findView(R.id.cloudSection);
            cloudRow = (LinearLayout) findView(R.id.cloudRow);
            cloudIcon = (ImageView) findView(R.id.cloudIcon);
            ringCloudRow = (RelativeLayout) findView(R.id.ringCloudRow);
            ringCloudLabel = (TextView) findView(R.id.ringCloudLabel);
            ringCloudSwitch = (Switch) findView(R.id.ringCloudSwitch);
            motionCloudRow = (RelativeLayout) findView(R.id.motionCloudRow);
            motionCloudLabel = (TextView) findView(R.id.motionCloudLabel);
            motionCloudSwitch = (Switch) findView(R.id.motionCloudSwitch);
            cloudDaysRow = (RelativeLayout) findView(R.id.cloudDaysRow);
            cloudDaysLabel = (TextView) findView(R.id.cloudDaysLabel);
            localSection = (LinearLayout) findView(R.id.localSection);
            localIcon = (ImageView) findView(R.id.localIcon);
            localInfoCell = (ViewGroup) findView(R.id.localInfoCell);
            setCellTitle(localInfoCell, R.string.localRecordingInfo);
            ringLocalRow = (RelativeLayout) findView(R.id.ringLocalRow);
            ringLocalLabel = (TextView) findView(R.id.ringLocalLabel);
            ringLocalSwitch = (Switch) findView(R.id.ringLocalSwitch);
            motionLocalRow = (RelativeLayout) findView(R.id.motionLocalRow);
            motionLocalLabel = (TextView) findView(R.id.motionLocalLabel);
            motionLocalSwitch = (Switch) findView(R.id.motionLocalSwitch);
            localDaysRow = (RelativeLayout) findView(R.id.localDaysRow);
            localDaysLabel = (TextView) findView(R.id.localDaysLabel);
            lightSection = (LinearLayout) findView(R.id.lightSection);
            lightSwitch = (Switch) findView(R.id.lightSwitch);
            notifySection = (LinearLayout) findView(R.id.notifySection);
            notifySwitch = (Switch) findView(R.id.notifySwitch);
            alarmSection = (LinearLayout) findView(R.id.alarmSection);
            alarmLabel = (TextView) findView(R.id.alarmLabel);
            alarmSwitch = (Switch) findView(R.id.alarmSwitch);
            alarmSwitchLabel = (TextView) findView(R.id.alarmSwitchLabel);
            alarmCell = (ViewGroup) findView(R.id.alarmCell);
            setCellTitle(alarmCell, R.string.settingsCellTitle);
            keypadSection = (LinearLayout) findView(R.id.keypadSection);
            keypadLabel = (TextView) findView(R.id.keypadLabel);
            keypadCell = (ViewGroup) findView(R.id.keypadCell);
            setCellTitle(keypadCell, R.string.keypadCodes);
            keycodeCell = (ViewGroup) findView(R.id.keycodeCell);
            setCellTitle(keycodeCell, R.string.keycodes);
            keypadTimeSection = (LinearLayout) findView(R.id.keypadTimeSection);
            keypadTimeCell = (ViewGroup) findView(R.id.keypadTimeCell);
            setCellTitle(keypadTimeCell, R.string.keypadTime);
            keypadVolumeRow = (RelativeLayout) findView(R.id.keypadVolumeRow);
            keypadVolumeLabel = (TextView) findView(R.id.keypadVolumeLabel);
            keypadLockRow = (RelativeLayout) findView(R.id.keypadLockRow);
            keypadLockSwitch = (Switch) findView(R.id.keypadLockSwitch);
            transponderSection = (LinearLayout) findView(R.id.transponderSection);
            transponderCell = (ViewGroup) findView(R.id.transponderCell);
            setCellTitle(transponderCell, R.string.transponderSettings);
            transponderListCell = (ViewGroup) findView(R.id.transponderListCell);
            setCellTitle(transponderListCell, R.string.transponderList);
            controllerSection = (LinearLayout) findView(R.id.controllerSection);
            controllerSwitch = (Switch) findView(R.id.controllerSwitch);
            controllerMacField = (EditText) findView(R.id.controllerMacField);
            controllerUrlField = (EditText) findView(R.id.controllerUrlField);
            controllerUserField = (EditText) findView(R.id.controllerUserField);
            controllerPassField = (EditText) findView(R.id.controllerPassField);
            hostSection = (LinearLayout) findView(R.id.hostSection);
            firstHostField = (EditText) findView(R.id.firstHostField);
            secondHostField = (EditText) findView(R.id.secondHostField);
            favoritesSection = (LinearLayout) findView(R.id.favoritesSection);
            favoritesList = (LinearLayout) findView(R.id.favoritesList);
            peripheralsSection = (LinearLayout) findView(R.id.peripheralsSection);
            peripheralsCell = (ViewGroup) findView(R.id.peripheralsCell);
            setCellTitle(peripheralsCell, R.string.settingsCellTitle);
            advancedSection = (LinearLayout) findView(R.id.advancedSection);
            advancedLabel = (TextView) findView(R.id.advancedLabel);
            unusedOptionRow = (RelativeLayout) findView(R.id.unusedOptionRow);
            unusedOptionSwitch = (Switch) findView(R.id.unusedOptionSwitch);
            firstOptionRow = (RelativeLayout) findView(R.id.firstOptionRow);
            firstOptionSwitch = (Switch) findView(R.id.firstOptionSwitch);
            ownerInfoCell = (ViewGroup) findView(R.id.ownerInfoCell);
            secondOptionRow = (RelativeLayout) findView(R.id.secondOptionRow);
            secondOptionSwitch = (Switch) findView(R.id.secondOptionSwitch);
            optionsSection = (LinearLayout) findView(R.id.optionsSection);
            codeRow = (RelativeLayout) findView(R.id.codeRow);
            codeField = (EditText) findView(R.id.codeField);
            usersCell = (ViewGroup) findView(R.id.usersCell);
            setCellTitle(usersCell, R.string.usersTitle);
            transpondersCell = (ViewGroup) findView(R.id.transpondersCell);
            setCellTitle(transpondersCell, R.string.transpondersTitle);
            keycodesRow = (LinearLayout) findView(R.id.keycodesRow);
            setCellTitle(keycodesRow, R.string.keycodesTitle);
            ringtoneRow = (RelativeLayout) findView(R.id.ringtoneRow);
            ringtoneLabel = (TextView) findView(R.id.ringtoneLabel);
            workerRow = (RelativeLayout) findView(R.id.workerRow);
            workerLabel = (TextView) findView(R.id.workerLabel);
            sensorRow = (RelativeLayout) findView(R.id.sensorRow);
            sensorLabel = (TextView) findView(R.id.sensorLabel);
            brightnessCell = (ViewGroup) findView(R.id.brightnessCell);
            setCellTitle(brightnessCell, R.string.brightnessTitle);
            doorbellCell = (ViewGroup) findView(R.id.doorbellCell);
            sipCell = (ViewGroup) findView(R.id.sipCell);
            setCellTitle(sipCell, R.string.sipTitle);
            favoriteDevicesCell = (ViewGroup) findView(R.id.favoriteDevicesCell);
            setCellTitle(favoriteDevicesCell, R.string.favoriteDevices);
            relaysCell = (ViewGroup) findView(R.id.relaysCell);
            setCellTitle(relaysCell, R.string.relaysTitle);
            timeoutCell = (ViewGroup) findView(R.id.timeoutCell);
            timeoutTitle = (TextView) timeoutCell.findViewById(R.id.cellTitle);
            // The local recording rows start disabled; bindCloudRecordingCell enables them when
            // cloud recording is valid.
            DialogUtils.setViewGroupEnabled(ringLocalRow, false);
            DialogUtils.setViewGroupEnabled(motionLocalRow, false);
            DialogUtils.setViewGroupEnabled(localDaysRow, false);
            delayLabel = (TextView) findView(R.id.delayLabel);
            delayRow = (RelativeLayout) findView(R.id.delayRow);
            long profileTime = System.currentTimeMillis() - startProfileTime;
            new StringBuilder("TIMEPROFILING - Set UI elements: ").append(profileTime).append("");
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The first creation loads the users and starts the loads; a later creation rebuilds
            // the views from the data already held.
            if (!initialized)
            {
                initialized = true;
                users = serverProxy.getUsers();
                if (!initialLoadPending)
                {
                    startInitialLoad();
                } else
                {
                    startDataTasks();
                    startTasks();
                }
            } else
            {
                afterGetDataTasks(null, true);
            }
            // No users leaves the screen; a single user gets a short hint.
            if (users.size() == 0)
            {
                resetContainer();
            } else if (users.size() == 1)
            {
                DialogUtils.showShortToastRes(context, R.string.singleUserHint);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Forwards to CameraPermissionCallback when the result matches the request code 1651 and
        // was granted.
        IntercomUtils.notifyIfPermissionGranted(requestCode, grantResults, 1651, new CameraPermissionCallback(this));
    }

    public final void showDisplay()
    {
        if (displayFragment == null)
        {
            displayFragment = new DisplayFragment();
        }
        displayFragment.setDisplayData(device.getDisplay());
        // Leaving after opening the display screen asks whether to save.
        setConfirmOnLeave(true);
        openFragment(displayFragment);
    }

    public final void showCloudRecording()
    {
        if (cloudRecordingFragment == null)
        {
            cloudRecordingFragment = new CloudRecordingFragment();
        }
        Date date = device.getCloudRecordingValidUntil();
        cloudRecordingFragment.setValidUntil(date);
        openFragment(cloudRecordingFragment);
    }

    /**
     * Opens the keycode list once keycodesTemp is loaded, reusing a running or finished admin list
     * task as in showSipSettings.
     */
    public final void showKeycodeList()
    {
        if (keycodeListFragment == null)
        {
            keycodeListFragment = new KeycodeListFragment();
        }
        if (adminListTask != null && (adminListTask.getStatus() != AsyncTask.Status.FINISHED || keycodesTemp != null)
                && adminListTask.getStatus() != AsyncTask.Status.PENDING)
        {
            if (adminListTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                adminListTask.setListFragment(keycodeListFragment);
                adminListTask.enableProgress2(true);
                return;
            }
            keycodeListFragment.setKeycodes(keycodesTemp);
            openFragment(keycodeListFragment);
            return;
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        adminListTask = new AdminListLoadTask(serverProxy, device, context, false, schedule);
        adminListTask.addResultListener(this);
        adminListTask.addResultListener(new ListUpdateListenerB(this));
        adminListTask.setActivity(this);
        adminListTask.enableProgress2(true);
        adminListTask.setListFragment(keycodeListFragment);
        adminListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void showDeviceSettings()
    {
        if (deviceSettingsFragment == null)
        {
            deviceSettingsFragment = new DeviceSettingsFragment();
        }
        deviceSettingsFragment.setDevices(deviceList);
        deviceSettingsFragment.setAlarmInfo(motionAlarmInfo);
        deviceSettingsFragment.setMotionSettings(deviceSettings.getSettings());
        deviceSettingsFragment.setPreferences(deviceSettings);
        deviceSettingsFragment.setConfigurator(capabilities);
        deviceSettingsFragment.setCallback(new NoopAdminCallback(this));
        setConfirmOnLeave(true);
        openFragment(deviceSettingsFragment);
    }

    @Override
    public final void onPrepare()
    {
        // A fresh account list task on the default serial executor, linked to the activation task
        // and reporting to this screen.
        AccountListTask task = new AccountListTask(serverProxy, context, device);
        task.setLoader(activationTask);
        task.addListener(this);
        task.execute();
    }

    public final void requestScroll()
    {
        scrollPending = true;
    }

    /**
     * The leave dialog's save button and the toolbar's back button end here: the changes are
     * checked and saved, then onSaveTaskFinished goes on to the pending screen.
     */
    @Override
    public final void flushPending()
    {
        validateAndSave();
    }

    /**
     * Opens the peripheral list once deviceList is loaded, with the same reuse rule as
     * showSipSettings.
     */
    public final void showPeripherals()
    {
        if (peripheralListFragment == null)
        {
            peripheralListFragment = new PeripheralListFragment();
        }
        if (loadPeripheralsTask != null && (loadPeripheralsTask.getStatus() != AsyncTask.Status.FINISHED || deviceList != null)
                && loadPeripheralsTask.getStatus() != AsyncTask.Status.PENDING)
        {
            if (loadPeripheralsTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
                loadPeripheralsTask.enableErrorDialog(true);
                return;
            }
            showPeripheralList();
            return;
        }
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.loading), false);
        loadPeripheralsTask = new LoadPeripheralsTask(this);
        loadPeripheralsTask.enableErrorDialog(true);
        loadPeripheralsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final ModelGroup getDoorcomConfig()
    {
        return doorcomConfig;
    }

    public final ModelEntry getDoorcomStatus()
    {
        return doorcomStatus;
    }

    /**
     * Reads the users again with the device's credentials, takes the first one as the device with
     * the old password kept, and restarts the initial load; a failure offers a retry dialog naming
     * the selected model.
     */
    public final void relogin()
    {
        contentLayout.setVisibility(View.VISIBLE);
        try
        {
            String password = device.getPassword();
            // The user name is passed through GeneralUtils.decodeBase64 first.
            ServerProxy.getInstance()
                    .readUsers(context, GeneralUtils.decodeBase64(device.getUser()), device.getPassword(), device.isHttpsSupported());
            users = serverProxy.getUsers();
            if (users != null)
            {
                device = (Intercom) users.get(0);
            }
            device.setPassword(password);
            startInitialLoad();
        } catch (Exception e)
        {
            DialogUtils.showConfirm(context,
                    getString(R.string.modelLoginFailed, doorcomConfig.getName(), doorcomStatus.getName()), null, new RetryLoginListener(this));
        }
    }

    /**
     * Looks a view up in this screen's layout.
     */
    final View findView(int id)
    {
        return findViewSafe(id);
    }

    @Override
    public final void onItemsLoaded(List items)
    {
        onListChanged(items);
    }

    @Override
    public final void onResult(List keycodes, List selected, String search)
    {
        onKeycodesLoaded(keycodes, selected, search);
    }

    @Override
    public final void onSchedules(List<DeviceStatus> schedules)
    {
        onSchedulesLoaded(schedules);
    }

    @Override
    public final void onSaved()
    {
        // A schedule saved through this listener is counted like a SAVE_SCHEDULE answer.
        onScheduleRequestFinished(scheduleClient, RequestType.SAVE_SCHEDULE);
    }

    @Override
    public final void onEvent(BaseRequest request, Enum event)
    {
        // The client reports a failed request here; a schedule that it could not save counts as failed
        if (event == RequestType.SAVE_SCHEDULE)
        {
            onScheduleSaveFailed();
            return;
        }
        onScheduleRequestFinished(request, event);
    }
}

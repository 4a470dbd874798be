/*
 * Collects an admin or Wi-Fi username and password, starts the login for the chosen connection
 * type and keeps a list of saved logins in SharedPreferences, shown in a swipe-to-delete
 * RecyclerView. The credentials can be typed, restored from saved instance state or scanned from a
 * QR code. loadSavedLogins reloads the AppSettings fields and the stored list, then calls
 * fillFields, which rebuilds the adapter and starts one DeviceInfoTask per entry. setCredentials
 * validates the input and starts a CheckLoginTask (ADMIN) or a WlanScanThread (WIFI). processLogin
 * goes on only after the canDetect and hasFound flags are set, and posts its result and any error
 * to the main handler.
 */
package de.solnotia.intercomlib.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.BaseFragment;
import de.solnotia.intercomlib.library.network.CameraDetector;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.FieldAccess;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.Prefs;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.AppSettings;
import de.solnotia.intercomlib.models.Detection;
import de.solnotia.intercomlib.models.DeviceItem;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.RecordingItem;
import de.solnotia.intercomlib.models.status.ObservableStatus;
import de.solnotia.intercomlib.tasks.DeviceInfoTask;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdminLoginFragment extends BaseFragment implements Observer {

    /**
     * Shared singleton; processLogin reads its user list to pick the intercom to log in to.
     */
    static final ServerProxy dataStore = ServerProxy.getInstance();

    private static String TAG = "et";
    AppSettings loginSettings;
    private ObservableStatus loginObservable;
    private boolean saveLogin;
    private boolean listInitialized;
    private WlanScanThread loginThread = null;
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Credentials in use. They are set by setCredentials, by a QR result, by restored state and by
     * LoginResultRunnable; loadSavedLogins cuts the username to 10 characters before refilling the
     * fields.
     */
    String currentUsername = "";
    String currentPassword = "";
    /**
     * Filled only from a QR result; onCreateView writes them into the fields, so they are null
     * there before any scan.
     */
    private String scannedUsername;
    private String scannedPassword;
    /**
     * While either task is unfinished, loadSavedLogins shows the progress dialog instead of
     * dismissing it.
     */
    AsyncTask detectTask = null;
    AsyncTask loginTask = null;
    /**
     * Created by LoginResultRunnable when the intercom has a peripheral; onResume points it at the
     * current container and context again.
     */
    DeviceConfigFragment detector;

    /**
     * Raw list of RecordingItem entries, persisted through Prefs.saveAdminLogins. fillFields hands
     * this same list to the adapter, so adapter positions are list indexes, which removeLogin
     * relies on.
     */
    List adminLogins;
    SwipeToDeleteAdapter adapter;
    private RecyclerView loginList;

    /**
     * ErrorDialogRunnable sets this back to ScanState.INPUT after a failed login.
     */
    ScanState state;

    EditText usernameField;
    EditText passwordField;
    TextView loginButton;
    private ImageView qrButton;
    private Switch saveSwitch;
    private TextView emptyView;
    /**
     * Entry built from the host and token stored in loginSettings. removeLogin clears the stored
     * credentials while the list contains it.
     */
    private RecordingItem currentLogin;
    AlertDialog errorDialog;
    boolean errorShown;
    /**
     * Both flags are reset to false in loadSavedLogins and onResume, so every login waits for
     * fresh completions before processLogin acts.
     */
    boolean hasFound;
    boolean canDetect;
    /**
     * Set from the saveLogin argument of setCredentials. LoginResultRunnable also saves when this
     * is true, even if saving is switched off, and saveCurrentLogin clears it.
     */
    boolean forceSave;
    private ImageView infoButton;
    /**
     * Bound to the looper of the thread that creates the fragment; showLoginError and processLogin
     * post all their dialog and navigation work through it.
     */
    final Handler mainHandler = new Handler();
    /**
     * Read from the "LoginType" intent extra in onCreateView; it picks the title and the login
     * path in setCredentials.
     */
    ConnectionType loginType;

    /**
     * Show the login error dialog, at most once until it is reset.
     */
    void showLoginError(Exception error) {
        // The flag is set before posting, so a second error that arrives before the dialog runs is
        // dropped instead of stacking a second dialog.
        if (!errorShown) {
            errorShown = true;
            mainHandler.post(new ErrorDialogRunnable(this, error));
        }
    }

    private void fillFields(String user, String pass) {
        usernameField.setText(user);
        passwordField.setText(pass);
        // The button is enabled only when both fields hold exactly 10 characters; for example
        // "abc" with a 10-character password leaves it disabled.
        loginButton.setEnabled(usernameField.getText().toString().length() == 10 && passwordField.getText().toString().length() == 10);
        loginButton.setEnabled(usernameField.getText().toString().length() == 10 && passwordField.getText().toString().length() == 10);

        // A new adapter and layout manager are created on every call, so removals and reloads
        // always show the current adminLogins.
        SwipeToDeleteAdapter adapter = new SwipeToDeleteAdapter(adminLogins, R.layout.admin_login_item);
        this.adapter = adapter;

        adapter.markChanged(true);
        adapter.setDeleteCallback(new AdminLoginItemListener(this));
        NonScrollingLayoutManager layoutManager = new NonScrollingLayoutManager(this, getAppContext(), RecyclerView.VERTICAL, false);
        loginList.setLayoutManager(layoutManager);
        // The animator, swipe helper and dividers are attached only once per view, guarded by
        // listInitialized, even though the adapter is replaced on every call.
        if (!listInitialized) {
            loginList.setItemAnimator(new DefaultItemAnimator());
            SwipeToDeleteAdapter.attachSwipeHelper(this.adapter, loginList);
            SwipeToDeleteAdapter.addDividers(loginList, context);
            listInitialized = true;
        }
        loginList.setAdapter(this.adapter);

        // Starts a new round of status lookups for every saved entry each time the list is
        // rebuilt.
        refreshStatuses();
    }

    /**
     * With true, the current credentials are copied into loginSettings as host and token. With
     * false, host and token are blanked only if both are non-empty. The enabled flag follows the
     * argument either way.
     */
    void applyLoginState(boolean state) {
        if (state) {
            loginSettings.setHost(currentUsername);
            loginSettings.setToken(currentPassword);
        } else if (!loginSettings.getHost().equals("") && !loginSettings.getToken().equals("")) {
            loginSettings.setHost("");
            loginSettings.setToken("");
        }
        loginSettings.setEnabled(state);
    }

    /**
     * Picks the first user whose name starts with the given username. If none matches, or the
     * match is inactive, index 0 is used; for example, with users "u1…" and "u2…" and username
     * "u2", the second is chosen only if it is active. An empty user list leaves intercom null.
     */
    final synchronized void processLogin(String username, String password) {
        Intercom intercom = null;
        List users = dataStore.getUsers();
        if (users.size() > 0) {
            for (Intercom candidate : (List<Intercom>) users) {
                if (candidate.getUser() != null && candidate.getUser().startsWith(username)) {
                    intercom = candidate;
                    break;
                }
            }
            if (intercom == null || !intercom.isActiveFlag()) {
                intercom = (Intercom) users.get(0);
            }
            // For usernames ending in "supp", the chosen intercom takes the typed user and
            // password.
            if (username.endsWith("supp")) {
                intercom.setUser(username);
                intercom.setPassword(password);
            }
        }
        // hasFound is captured here and later decides, as forceLogin, whether a login without a
        // peripheral proceeds or fails.
        final boolean canFindPeripherals = hasFound;
        // && binds tighter than ||. Nothing happens before the user list is marked loaded. After
        // that, the login goes on if detection finished or the intercom has a peripheral of its
        // own.
        if (canDetect && (hasFound || intercom != null && intercom.hasPeripheralOfType())) {
            mainHandler.post(new LoginResultRunnable(this, username, password, intercom, canFindPeripherals));
        }
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Marks the user list as loaded (FetchUsersTask); processLogin goes on only after it.
     */
    final void setLoginFinished(boolean finished) {
        canDetect = finished;
    }

    /**
     * Marks the device detection as done (SaveCredentialsTask); processLogin waits for it unless
     * the intercom has a peripheral type of its own.
     */
    final void setDetectFinished(boolean finished) {
        hasFound = finished;
    }

    /**
     * Enables or disables the credential fields and the login button while a login runs.
     */
    final void setInputEnabled(boolean enabled) {
        usernameField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    /**
     * Sets the title for WIFI or ADMIN; any other type leaves the title unchanged.
     */
    private void showTypeMessage() {
        switch (loginType) {
            case WIFI:
                setTitleText(getResources().getString(R.string.wifi_login_title));
                break;
            case ADMIN:
                setTitleText(getResources().getString(R.string.admin_login_title));
                break;
        }
    }

    final void loadSavedLogins() {
        // Copies every boolean, String, int, float and long field of AppSettings from
        // "AdminLoginCredentials" by field name, defaulting to false, "" or 0. saveCurrentLogin
        // writes under the same names, so the two loops must stay in step.
        saveLogin = Prefs.getBooleanPref(context, "AdminPrefs", "saveAdminLogin");
        SharedPreferences savedLogin = context.getSharedPreferences("AdminLoginCredentials", Context.MODE_PRIVATE);
        Class c = loginSettings.getClass();
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            String name = f.getName();
            String type = f.getType().getName();
            Object value;
            if (type.equals("boolean")) {
                value = savedLogin.getBoolean(name, false);
            } else if (type.equals("java.lang.String")) {
                value = savedLogin.getString(name, "");
            } else if (type.equals("int")) {
                value = savedLogin.getInt(name, 0);
            } else if (type.equals("float")) {
                value = savedLogin.getFloat(name, 0);
            } else if (type.equals("long")) {
                value = savedLogin.getLong(name, 0);
            } else {
                continue;
            }
            FieldAccess.setFieldValue(f, loginSettings, value, "AdminLoginView");
        }
        Context appContext = context;

        List loginItems = adminLogins;

        SharedPreferences sharedPreferences = appContext.getSharedPreferences("MultipleAdminLogins", Context.MODE_PRIVATE);
        if (loginItems == null) {
            loginItems = new ArrayList<>();
        }
        int count = 0;
        // Entries are stored as "user:password:timestamp[:suffix]"
        while (sharedPreferences.getString("multiple_admin_login_" + count, null) != null) {
            String keyString = sharedPreferences.getString("multiple_admin_login_" + count, null);
            final String[] keyArrSplit = keyString.split(":");
            // For example, "u:p:1700" gives user "u", password "p" and timestamp 1700; a fourth
            // part, if present, is decoded and set as the suffix.
            final RecordingItem item = new RecordingItem(keyArrSplit[0], keyArrSplit[1], Long.parseLong(keyArrSplit[2]));
            if (keyArrSplit.length > 3 && keyArrSplit[3].length() > 0) {
                String label = ServerProxy.decodeUtf16(keyArrSplit[3]);
                item.setSuffix(label);
            }
            // An entry that is already present, by RecordingItem equality, is updated in place
            // with the stored timestamp and label instead of being added twice.
            if (!loginItems.contains(item)) {
                loginItems.add(item);
            } else {
                int index = loginItems.indexOf(item);
                ((RecordingItem) loginItems.get(index)).setTimestamp(item.getTimestamp());
                ((RecordingItem) loginItems.get(index)).setLabel(item.getLabel());
            }
            count++;
        }
        adminLogins = loginItems;

        // The credentials held in loginSettings also count as a saved login, stamped with the
        // current time if not already listed.
        if (loginSettings.getHost() != null && !"".equals(loginSettings.getHost()) && loginSettings.getToken() != null && !"".equals(loginSettings.getToken())) {
            currentLogin = new RecordingItem(loginSettings.getHost(), loginSettings.getToken(), System.currentTimeMillis());
            if (!adminLogins.contains(currentLogin)) {
                adminLogins.add(currentLogin);
            }
        }
        // Sorted by RecordingItem's natural order before display.
        Collections.sort(adminLogins);
        // The saved-logins label is visible only while the list has entries.
        if (adminLogins == null || adminLogins.size() == 0) {
            emptyView.setVisibility(View.GONE);
        }
        if (adminLogins != null && adminLogins.size() > 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        loginSettings.setEnabled(saveLogin);
        // Reset so that a later processLogin waits for both tasks to report completion again.
        canDetect = false;
        hasFound = false;
        if (((detectTask != null && detectTask.getStatus() != AsyncTask.Status.FINISHED) || (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED)) && !((FetchUsersTask) loginTask).getAuthFailed()) {
            showLoading();
        } else {
            DialogHelper.dismissDialog();
        }
        findViewSafe(R.id.detections_button).setOnClickListener(new DetectionsClickListener(this));
        // Keeps the username within the field's 10-character length filter before refilling.
        if (currentUsername.length() > 10) {
            currentUsername = currentUsername.substring(0, 10);
        }
        fillFields(currentUsername, currentPassword);
    }

    void startQrScan() {
        // Request code 0; onActivityResult accepts any request code, so this is the only result it
        // expects.
        final Intent intent = new Intent(context, QRScan.class);
        intent.putExtra("owner", getClass().getSimpleName());
        startActivityForResult(intent, 0);
    }

    /**
     * Show busy indicator.
     */
    private void showLoading() {
        DialogHelper.showProgressDialog(context, ResourceStrings.getResourceString(R.string.please_wait), false);
    }

    private void refreshStatuses() {
        for (Object loginData : adminLogins) {
            RecordingItem loginItem = (RecordingItem) loginData;
            // Each entry is wrapped in a DeviceItem named by the entry's date and typed with the
            // entry itself. The tasks run in parallel over HTTPS, and AdapterRefreshCallback
            // receives their results.
            DeviceItem item = new DeviceItem();
            item.setName(loginItem.getDate());
            item.setType(loginItem);
            DeviceInfoTask infoTask = new DeviceInfoTask(context);
            infoTask.enableHttps(true);
            infoTask.setListener(new AdapterRefreshCallback(this));
            infoTask.setDevice(item);
            infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Store the current credentials and add them to the saved admin logins.
     */
    void saveCurrentLogin() {
        SharedPreferences savedLogin = context.getSharedPreferences("AdminLoginCredentials", Context.MODE_PRIVATE);
        AppSettings settings = loginSettings;
        Class cls = settings.getClass();
        SharedPreferences.Editor editor = savedLogin.edit();
        // Each supported field is read, turned into a string and parsed back by its type, under
        // the same names that loadSavedLogins reads.
        for (Field field : cls.getDeclaredFields()) {
            String name = field.getName();
            String type = field.getType().getName();
            String value = String.valueOf(FieldAccess.getFieldValue(field, settings, "AdminLoginView"));
            if (type.equals("boolean")) {
                editor.putBoolean(name, Boolean.parseBoolean(value));
            } else if (type.equals("java.lang.String")) {
                editor.putString(name, value);
            } else if (type.equals("int")) {
                editor.putInt(name, Integer.parseInt(value));
            } else if (type.equals("float")) {
                editor.putFloat(name, Float.parseFloat(value));
            } else if (type.equals("long")) {
                editor.putLong(name, Long.parseLong(value));
            }
        }

        // commit writes synchronously, before the list below is rebuilt and reloaded.
        editor.commit();
        if (adminLogins == null) {
            adminLogins = new ArrayList<RecordingItem>();
        }
        // Equality decides whether to add a new entry or refresh the timestamp of an existing one
        // to now.
        RecordingItem item = new RecordingItem(currentUsername, currentPassword, System.currentTimeMillis());
        if (!adminLogins.contains(item)) {
            adminLogins.add(item);
        } else {
            int index = adminLogins.indexOf(item);
            ((RecordingItem) adminLogins.get(index)).setTimestamp(item.getTimestamp());
            ((RecordingItem) adminLogins.get(index)).setLabel(item.getLabel());
        }
        // The list is persisted and forceSave cleared; loadSavedLogins then rereads everything and
        // rebuilds the list view.
        Prefs.saveAdminLogins(adminLogins, context);
        forceSave = false;
        loadSavedLogins();
    }

    /**
     * Show a pop-up dialog with detections from the scanning table.
     */
    public final void showDetections() {
        // Only keys that are Detection instances are listed, each with its device key and the host
        // address of the mapped InetAddress; when none are found, a single placeholder line is
        // shown.
        ConcurrentMap detections = CameraDetector.getInstance().getAddressMap();
        new StringBuilder("Detections: ").append(detections);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.detections_title));
        ListView modeList = new ListView(context);
        ArrayList resultsList = new ArrayList();
        for (final Object obj : detections.keySet().toArray()) {
            if (obj instanceof Detection) {
                resultsList.add(getString(R.string.detection_device) + ": " + ((Detection) obj).getKey() + " \n" + getString(R.string.detection_address) + ": " + ((InetAddress) detections.get(obj)).getHostAddress());
            }
        }
        if (resultsList.size() == 0) {
            resultsList.add(getString(R.string.no_detections));
        }
        ArrayAdapter modeAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, resultsList);
        modeList.setAdapter(modeAdapter);
        builder.setView(modeList);
        builder.setPositiveButton(android.R.string.ok, new NoOpDialogClickListener(this));
        builder.create().show();
    }

    /**
     * Remove a saved admin login entry.
     */
    public final void removeLogin(int position) {
        // The stored credentials are cleared whenever currentLogin is in the list, whichever
        // position is removed.
        if (adminLogins.contains(currentLogin)) {
            context.getSharedPreferences("AdminLoginCredentials", Context.MODE_PRIVATE).edit().clear().apply();
        }
        // position must be a valid index into adminLogins, which matches the adapter position
        // because fillFields shares the list.
        adminLogins.remove(position);
        Prefs.saveAdminLogins(adminLogins, context);
        fillFields(currentUsername, currentPassword);

        if (adminLogins == null || adminLogins.size() == 0) {
            emptyView.setVisibility(View.GONE);
        }
        if (adminLogins != null && adminLogins.size() > 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Credentials and loginSettings are updated before validation, so rejected input still ends up
     * in the settings when the switch is on.
     */
    public final void setCredentials(String user, String pass, boolean saveLogin) {
        switch (loginType) {
            case ADMIN:
                forceSave = saveLogin;
                currentUsername = user;
                currentPassword = pass;

                applyLoginState(saveSwitch.isChecked());
                // The user must have at least 10 characters, or substring throws; only prefixes
                // ending in "0000" or "supp" are accepted here.
                final String prefix = currentUsername.substring(0, 10);
                if (prefix.endsWith("0000") || prefix.endsWith("supp")) {
                    // A weak password clears the password field; a strong one shows progress while
                    // CheckLoginTask runs.
                    if (GeneralUtils.isStrongPassword(pass)) {
                        showLoading();
                        new CheckLoginTask(this, user, pass).execute();
                    } else {
                        DialogUtils.showMessageRes(context, R.string.login_failed);
                        passwordField.setText("");
                    }
                } else {
                    DialogUtils.showMessageRes(context, R.string.invalid_username);
                }
                break;
            case WIFI:
                forceSave = saveLogin;
                currentUsername = user;
                currentPassword = pass;

                applyLoginState(saveSwitch.isChecked());

                // WIFI accepts only the "0000" ending; a null user skips this check.
                if (user != null && !user.substring(0, 10).endsWith("0000")) {
                    DialogUtils.showMessageRes(context, R.string.invalid_username);
                    return;
                }
                if (!GeneralUtils.isStrongPassword(pass)) {
                    DialogUtils.showMessageRes(context, R.string.invalid_wifi_password);
                    passwordField.setText("");
                    return;
                }
                showLoading();

                // The thread gets the field saveLogin read from AdminPrefs; the saveLogin argument
                // only sets forceSave.
                loginThread = new WlanScanThread(this, currentUsername, currentPassword, this.saveLogin);
                loginThread.start();
                break;
            default:
                break;
        }

    }


    @Override
    public final void onShow() {
        super.onShow();
        showTypeMessage();
        final View view = this.view;
        // Posting to the view delays the refresh until after the view's pending layout work.
        view.post(new RefreshRunnable2(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MainContainerActivity.markReturningFromSubActivity();
        String result = null;
        if ((resultCode == Activity.RESULT_OK) && (intent != null)) {
            if (intent.getStringExtra("data") != null) {
                result = intent.getStringExtra("data");
            }
            if (result != null) {

                String[] parts = result.split(":");
                new StringBuilder("RESULT: ").append(parts);

                if (parts != null && parts.length > 1) {
                    new StringBuilder("ELE1: ").append(parts[0]);
                    new StringBuilder("ELE2: ").append(parts[1]);
                    this.scannedUsername = parts[0];
                    this.scannedPassword = parts[1];
                    currentUsername = scannedUsername;
                    currentPassword = scannedPassword;
                    loadSavedLogins();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.admin_login_view);
        super.onCreateView(inflater, container, savedInstanceState);


        Intent intent = getIntent();
        // loginType stays null when the extra is missing.
        loginType = (ConnectionType) intent.getSerializableExtra("LoginType");

        // Restores the field text saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            currentUsername = IntercomUtils.getBundleString(savedInstanceState, "username");
            currentPassword = IntercomUtils.getBundleString(savedInstanceState, "password");
        }
        loginSettings = AppSettings.getInstance();
        // The observable is keyed by the save_login text; update() acts only when the value
        // matches it.
        loginObservable = new ObservableStatus();
        loginObservable.setValue(getResources().getString(R.string.save_login));
        loginObservable.setActive(loginSettings.isEnabled());
        loginObservable.addObserver(this);

        loginList = (RecyclerView) findViewSafe(R.id.login_list);
        usernameField = (EditText) findViewSafe(R.id.username_field);
        passwordField = (EditText) findViewSafe(R.id.password_field);
        loginButton = (Button) findViewSafe(R.id.login_button);
        qrButton = (ImageView) findViewSafe(R.id.qr_button);
        saveSwitch = (Switch) findViewSafe(R.id.save_switch);
        emptyView = (TextView) findViewSafe(R.id.saved_logins_label);
        infoButton = (ImageView) findViewSafe(R.id.info_button);

        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        // Index 2 is the end drawable; the layout must supply one or this call fails.
        passwordField.getCompoundDrawables()[2].setAlpha(100);
        passwordField.setOnTouchListener(DialogUtils.createPasswordToggleListener(passwordField, true));
        saveSwitch.setChecked(loginSettings.isEnabled());
        saveSwitch.setOnCheckedChangeListener(new AdminLoginPrefListener(this));
        DigitCountWatcher digitCountWatcher = new DigitCountWatcher(this);
        // Username input is limited to 10 lowercase characters, and the password to 10 characters.
        // Both watchers share one DigitCountWatcher.
        FilteredTextWatcher watcher = new FilteredTextWatcher(getAppContext(), new InputFilter[]{InputFilters.userNameFilter}, new InputFilter[]{new InputFilter.LengthFilter(10), InputFilters.lowerCaseFilter}, R.string.invalid_input, "AdminLoginView", digitCountWatcher);
        FilteredTextWatcher passwordWatcher = new FilteredTextWatcher(getAppContext(), new InputFilter[]{InputFilters.userNameFilter}, new InputFilter[]{new InputFilter.LengthFilter(10)}, R.string.invalid_input, "AdminLoginView", digitCountWatcher);
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(passwordWatcher);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        usernameField.setText(scannedUsername);
        passwordField.setText(scannedPassword);
        // Disabled until fillFields finds both fields at exactly 10 characters.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new LoginClickListener(this));
        qrButton.setOnClickListener(new CameraPermissionClickListener(this));
        infoButton.setOnClickListener(new InfoClickListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pending swipe deletions are committed before the view goes away.
        if (adapter != null) {
            adapter.commitPendingDeletes();
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // When IntercomUtils reports this request as granted, QrPermissionCallback starts the QR
        // scan.
        IntercomUtils.notifyIfPermissionGranted(requestCode, grantResults, 1651, new QrPermissionCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        showTypeMessage();
        // Cleared on every resume so processLogin waits for fresh completion signals.
        hasFound = false;
        canDetect = false;
        if (detector != null) {
            detector.container = container;
            detector.setContext(context);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView through IntercomUtils.getBundleString.
        outState.putString("username", usernameField.getText().toString());
        outState.putString("password", passwordField.getText().toString());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ObservableStatus instances with the save_login value change the setting; data is
        // parsed with Boolean.parseBoolean, so anything but "true" (ignoring case) disables it.
        if (observable.getClass() == ObservableStatus.class) {
            final String cls = ((ObservableStatus) observable).getValue();
            if (cls.equals(getResources().getString(R.string.save_login))) {
                final boolean loginState = Boolean.parseBoolean(String.valueOf(data));
                AppSettings.getInstance().setEnabled(loginState);
            }
        }
    }
}

/*
 * Drives the screen that creates or edits one intercom user. onCreateView reads the optional
 * keycode list from the intent and binds the views. It then treats the screen as a new user when
 * the shared ServerProxy store has no current user, and as an existing one otherwise, filling the
 * fields from saved state, the stored user or generated defaults. Dialog and click listeners call
 * back into the static helpers and public methods, so the helpers take the fragment as an argument
 * and work on its package-visible fields. saveUser turns the fields, the chosen keycode, the SIP
 * settings and any permissions edited on userCopy into currentUser, then starts an asynchronous
 * task. currentUser is written by several paths, and the device rules are read from
 * DeviceConfigFragment.getCurrentDevice() at each call.
 */
package de.solnotia.intercomlib.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.SortedListFragment;
import de.solnotia.intercomlib.fragments.admin.AdminSettingsFragment;
import de.solnotia.intercomlib.library.archive.DeviceConfigurator;
import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.FeedbackEmail;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.PdfWriter;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Views are looked up in onCreateView, so every view field is null until that has run, and the
 * other methods assume it has.
 */
public class UserEditFragment extends IntercomActivity {

    private View adminOptionsView;

    Button actionButton;

    private EditText displayNameInput;

    EditText nameInput;

    EditText passwordInput;

    private TextView hintText;

    private ProgressBar progressBar;

    Button deleteButton;

    private CheckBox watchCheck;

    /**
     * True after onCreateView took the new-user branch, false after it filled the form from an
     * existing user.
     */
    boolean newUser;

    /**
     * The user being edited, or null while a new user has not been created. openPermissions,
     * saveUser and showPhoneNumbers create it on demand from the lower-cased name field.
     * setupDoorbellSelector and onCreateView replace it with the store's current user.
     */
    Intercom currentUser;

    /**
     * Set by setAdminSettings and only passed on to the permissions screen in openPermissions.
     */
    ModelEntry adminSettings;

    /**
     * Last PDF written by openCredentialsPdf; onShow deletes the file each time the fragment is
     * shown again.
     */
    File pdfFile;

    /**
     * Shared ServerProxy instance, fetched once in the static initializer. It supplies the current
     * user and the user list that generateUserName checks against.
     */
    static final ServerProxy userStore;

    private RelativeLayout keycodeLayout;

    private TextView keycodeText;

    private TextView keycodeLabel;

    /**
     * Keycodes from the intent extra "keycodes". Null hides the keycode row and makes saveUser
     * skip the keycode check; otherwise the selected keycode must be contained in this list.
     */
    private ArrayList keycodes;

    /**
     * Keycode chosen for this user, compared with the list through contains, so by Keycode
     * equality. onCreateView builds it from the user's doorbell value and onShow replaces it with
     * the selector's result.
     */
    private Keycode selectedKeycode;

    /**
     * Only written as -1, by resetSelectedPosition.
     */
    int selectedPosition;

    /**
     * Selector pushed by showKeycodeSelector; onShow reads its adapter data when this fragment
     * comes back into view.
     */
    private SortedListFragment keycodeSelectorFragment;

    private CheckBox usingSipCheck;

    private EditText sipUsernameInput;

    private EditText sipPasswordInput;

    private EditText sipServerInput;

    private LinearLayout sipSettingsLayout;

    /**
     * Created in onCreateView as an InputTextWatcher and attached to the name, password, display
     * name and keycode text views.
     */
    private TextWatcher validationWatcher;

    private Button submitButton;

    DeviceConfigFragment callback;

    private Spinner doorbellSpinner;

    /**
     * Working copy of the user handed to the permissions screen. It is non-null only after
     * openPermissions has run, and saveUser then copies its permissions and relays back onto
     * currentUser.
     */
    Intercom userCopy;

    /**
     * Set through setDeviceInfo and passed to the permissions screen as its repository.
     */
    DeviceConfigurator deviceInfo;

    static final String TAG5 = "dd";

    static {
        // Runs once when the class loads, so every instance shares one store reference.
        userStore = ServerProxy.getInstance();
    }

    /**
     * Opens the permissions screen. With no user yet, one is created from the lower-cased name
     * field and filled from the current device, so permissions can be set before the first save.
     * The copy gets the user's permissions, allowed and disabled relays and the device's camera
     * version. The screen also receives the device, deviceInfo, adminSettings and a ReloadCallback
     * bound to this fragment.
     */
    static void openPermissions(UserEditFragment fragment) {
        if (fragment.currentUser == null) {
            fragment.currentUser = ServerProxy.getOrCreateUser(fragment.context, fragment.nameInput.getText().toString().toLowerCase());
            fragment.currentUser.copyFrom(DeviceConfigFragment.getCurrentDevice());
        }
        AdminSettingsFragment permissionsFragment = new AdminSettingsFragment();
        // permissions are edited on a copy that saveUser applies to the user
        fragment.userCopy = new Intercom(fragment.currentUser.getUser());
        fragment.userCopy.setPermissions(fragment.currentUser.getPermissions());
        fragment.userCopy.setDisabledRelays(fragment.currentUser.getDisabledRelaysJoined());
        fragment.userCopy.setAllowedRelays(fragment.currentUser.getAllowedRelaysJoined());
        fragment.userCopy.setVersion(DeviceConfigFragment.getCurrentDevice().getCameraVersion(), fragment.context);
        permissionsFragment.setUserSettings(fragment.userCopy);
        permissionsFragment.setDeviceSettings(DeviceConfigFragment.getCurrentDevice());
        permissionsFragment.setRepository(fragment.deviceInfo);
        permissionsFragment.setAdminRights(fragment.adminSettings);
        permissionsFragment.setListener(new ReloadCallback(fragment));
        fragment.pushFragment(permissionsFragment);
    }

    /**
     * Static bridge so listener classes outside this class can reach the private
     * setSipFieldsEnabled.
     */
    static void applySipFieldsEnabled(UserEditFragment fragment, boolean enabled) {
        fragment.setSipFieldsEnabled(enabled);
    }

    /**
     * Dims the three SIP inputs and their layout to 40% opacity and disables them when enabled is
     * false; restores full opacity and enables them when true.
     */
    private void setSipFieldsEnabled(boolean enabled) {
        boolean state;
        if (!enabled) {
            this.sipUsernameInput.setAlpha(0.4f);
            this.sipPasswordInput.setAlpha(0.4f);
            this.sipServerInput.setAlpha(0.4f);
            this.sipSettingsLayout.setAlpha(0.4f);
            state = false;
        } else {
            this.sipUsernameInput.setAlpha(1.0f);
            this.sipPasswordInput.setAlpha(1.0f);
            this.sipServerInput.setAlpha(1.0f);
            this.sipSettingsLayout.setAlpha(1.0f);
            state = true;
        }
        this.sipUsernameInput.setEnabled(state);
        this.sipPasswordInput.setEnabled(state);
        this.sipServerInput.setEnabled(state);
        this.sipSettingsLayout.setEnabled(state);
    }

    /**
     * A null box, null text or zero-length text counts as empty; text of only spaces counts as
     * filled.
     */
    private static boolean isEmpty(EditText getTextBox) {
        return getTextBox == null || getTextBox.getText() == null || getTextBox.getText().toString().length() == 0;
    }

    /**
     * Encodes user and password into a 350 by 350 QR bitmap, writes it with both values into a PDF
     * and opens the PDF in a viewer through a FileProvider content URI. Nothing is opened when the
     * bitmap is null, the fragment has no activity or no app can handle the intent. A
     * WriterException is printed and swallowed.
     */
    static void openCredentialsPdf(UserEditFragment fragment, String user, String password) {
        try {
            // QR code holds "user:password"
            Bitmap bitmap = IntercomUtils.createBarcodeBitmap(user + ":" + password, BarcodeFormat.QR_CODE, 350, 350);
            if (bitmap != null) {
                fragment.pdfFile = PdfWriter.createPdf(user, password, bitmap, fragment.context);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(1);
                intent.setType("application/pdf");
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                intent.setDataAndType(FileProvider.getUriForFile(fragment.context, "com.doorbird.doorbird.provider", fragment.pdfFile), "application/pdf");
                Activity activity = fragment.getActivity();
                // Checking resolveActivity first avoids the ActivityNotFoundException that
                // startActivity throws when no PDF viewer is installed.
                if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
                    fragment.startActivity(intent);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    static void onLoadingChanged(UserEditFragment fragment, boolean loading) {
    }

    /**
     * Sends name and password through FeedbackEmail only when requestPermission returns true. When
     * it returns false nothing is sent here; onRequestPermissionsResult listens for the same
     * request code, 1653.
     */
    final void exportPdf(String name, String pass) {
        if (IntercomUtils.requestPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", 1653)) {
            FeedbackEmail.sendFeedbackEmail(name, pass, getContext());
        }
    }

    /**
     * Ignores position, sets selectedPosition to -1 and returns -1.
     */
    static int resetSelectedPosition(UserEditFragment fragment, int position) {
        fragment.selectedPosition = -1;
        return -1;
    }

    /**
     * True when either the edited user or the current device is a SIP one. For a new user with a
     * null currentUser, only the device decides.
     */
    private boolean usesSip() {
        Intercom selDevice = DeviceConfigFragment.getCurrentDevice();
        return (this.currentUser != null && this.currentUser.isSip()) || (selDevice != null && selDevice.isSip());
    }

    /**
     * Hides the doorbell spinner when the device lacks ACAP support, the current user has a
     * special name or SIP is in use. Otherwise it fills the spinner with one entry per doorbell
     * when the device has more than one; with zero or one doorbell the spinner keeps its layout
     * visibility. It also replaces currentUser with the store's current user.
     */
    private void setupDoorbellSelector() {
        try {
            Intercom selDevice = DeviceConfigFragment.getCurrentDevice();
            this.currentUser = userStore.getCurrentUser();
            // A null device throws here and is caught below, which hides the spinner.
            if (!selDevice.isAcapSupport() || ((this.currentUser != null && this.currentUser.isSpecialName()) || usesSip())) {
                this.doorbellSpinner.setVisibility(View.GONE);
                return;
            }
            if (!(selDevice == null || selDevice.getNumDoorbells() <= 1)) {
                List<String> countModes = new ArrayList<>();
                // Entries are 1-based: for three doorbells the strings are formatted with "1", "2"
                // and "3", so spinner position p stands for doorbell p + 1, as saveUser and
                // onCreateView assume.
                for (int i = 1; i <= selDevice.getNumDoorbells(); i++) {
                    countModes.add(String.format(ResourceStrings.getResourceString(R.string.doorbell_number), new Object[]{String.valueOf(i)}));
                }
                StringBuilder sb = new StringBuilder();
                sb.append("init doorbell selector. ");
                sb.append(selDevice.getNumDoorbells());
                // The same built-in layout resource serves both the closed spinner and its
                // drop-down rows.
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this.context, 17367049, countModes);
                spinnerArrayAdapter.setDropDownViewResource(17367049);
                this.doorbellSpinner.setAdapter(spinnerArrayAdapter);
                this.doorbellSpinner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            this.doorbellSpinner.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Builds a user name no stored user has. It takes the first six characters of the intent extra
     * "user", appends the counter formatted by GeneralUtils.formatDigits(i, 4), tries counters 1
     * to 9999 in order and returns the first free name. The extra needs at least six characters or
     * substring throws, and an IllegalArgumentException is thrown when every counter is taken.
     */
    private String generateUserName() {
        // A set turns each check in the loop into a hash lookup instead of a scan of the user
        // list.
        Set<String> usernames = new HashSet<>();
        List<Intercom> userList = userStore.getUsers();
        for (Intercom user : userList) {
            usernames.add(user.getUser());
        }
        String baseId = getIntent().getStringExtra("user").substring(0, 6);
        for (int i = 1; i < 10000; i++) {
            String id = baseId + GeneralUtils.formatDigits(i, 4);
            StringBuilder sb = new StringBuilder();
            sb.append("genUserName usernames: ");
            sb.append(usernames.toString());
            if (!usernames.contains(id)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("genUserName user: ");
                sb2.append(id);
                return id;
            }
        }
        throw new IllegalArgumentException("too many users");
    }

    /**
     * Only switches the field to visible text and swaps in the hide icon. A field that is already
     * visible is left alone, so this never hides the password again.
     */
    static void revealPassword(UserEditFragment fragment) {
        // 129: hidden text password, 145: visible password
        if (fragment.passwordInput.getInputType() == 129) {
            fragment.passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_hide, 0);
            fragment.passwordInput.setInputType(145);
            fragment.passwordInput.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Applies the form to currentUser, then starts UserDeleteTask. The keycode check comes first:
     * with a list present, selectedKeycode must be in it. A new user with no keycode chosen (null,
     * not in the list) therefore gets the invalid-keycode dialog, and nothing is saved.
     */
    public final void saveUser() {
        boolean specialName;
        Intercom selDevice = DeviceConfigFragment.getCurrentDevice();
        if (this.keycodes == null || this.keycodes.contains(this.selectedKeycode)) {
            if (this.currentUser == null) {
                // A new user is created here from the lower-cased name and takes its settings from
                // the current device.
                this.currentUser = ServerProxy.getOrCreateUser(this.context, this.nameInput.getText().toString().toLowerCase());
                this.currentUser.copyFrom(selDevice);
            }
            if (this.currentUser.isSpecialName()) {
                specialName = true;
            } else {
                specialName = false;
            }
            // Primary-brand devices with camera version 108 or later use the permissions screen
            // instead of the watch box, matching the layout choice in onCreateView. Permissions
            // are copied only if openPermissions produced userCopy; otherwise the user keeps what
            // it had.
            if (!IntercomUtils.isPrimaryBrandNow() || selDevice.getCameraVersion() < 108) {
                this.currentUser.setAllowWatch(this.watchCheck.isChecked());
            } else if (this.userCopy != null) {
                this.currentUser.setPermissions(this.userCopy.getPermissions());
                this.currentUser.setAllowedRelays(this.userCopy.getAllowedRelaysJoined());
                this.currentUser.setDisabledRelays(this.userCopy.getDisabledRelaysJoined());
            }
            // The password is taken from the field as it stands; emptiness is not checked here.
            this.currentUser.setPassword(this.passwordInput.getText().toString());
            Intercom intercom = this.currentUser;
            // The spinner position is 0-based and the stored doorbell 1-based, so position 0 is
            // saved as "1". Without a spinner the value is "1".
            String valueOf = this.doorbellSpinner != null ? String.valueOf(this.doorbellSpinner.getSelectedItemPosition() + 1) : "1";
            intercom.setDoorbell(valueOf);
            if (selDevice != null) {
                try {
                    this.currentUser.setMinAppVersion(selDevice.getMinAppVersion(), this.context);
                } catch (InvalidAddressException e) {
                    IntercomUtils.showUpdateDialog(this.context);
                }
            }
            // The display name falls back to the user name when left empty, and the field is
            // updated so the screen shows what was stored. Example: an empty display name with
            // user name frontdoor stores frontdoor as the name.
            EditText nameInputField = this.nameInput;
            if (this.displayNameInput.length() > 0) {
                nameInputField = this.displayNameInput;
            }
            String userName = nameInputField.getText().toString();
            this.displayNameInput.setText(userName);
            this.currentUser.setName(this.displayNameInput.getText().toString());
            if (!specialName) {
                // With the SIP box checked, all three SIP fields must be non-empty to go on. With
                // it unchecked, the fields are not checked at all.
                if (!this.usingSipCheck.isChecked() || (!isEmpty(this.sipUsernameInput) && !isEmpty(this.sipPasswordInput) && !isEmpty(this.sipServerInput))) {
                    // A chosen keycode overrides the spinner's doorbell value, so the doorbell
                    // field then carries the keycode's code.
                    if (this.selectedKeycode != null) {
                        this.currentUser.setDoorbell(this.selectedKeycode.getCode());
                    }
                    // SIP values are written only when the user or device uses SIP. The sip flag
                    // is set true here, while the checkbox state becomes usingSip.
                    if (usesSip()) {
                        this.currentUser.setSip(true);
                        this.currentUser.setUsingSip(this.usingSipCheck.isChecked());
                        this.currentUser.setSipUser(this.sipUsernameInput.getText().toString());
                        this.currentUser.setSipPass(this.sipPasswordInput.getText().toString());
                        String hostPort = this.sipServerInput.getText().toString();
                        // The host:port form is stored with a semicolon, so pbx:5060 becomes
                        // pbx;5060, and onCreateView turns it back. Only the first two
                        // colon-separated parts are kept, so a:b:c is stored as a;b.
                        if (hostPort.contains(":")) {
                            String[] parts = hostPort.split(":");
                            this.currentUser.setSipDomain(parts[0] + ";" + parts[1]);
                        } else {
                            this.currentUser.setSipDomain(hostPort);
                        }
                    }
                } else {
                    // The save stops here and the next step is left to the dialog's listeners.
                    Builder builder2 = new Builder(this.context);
                    builder2.setTitle(R.string.sip_incomplete_title);
                    builder2.setMessage(R.string.sip_incomplete_message).setCancelable(true).setPositiveButton(R.string.button_ok, new StartSyncDialogListener(this)).setNegativeButton(R.string.button_no, new CancelDialogListener2(this));
                    builder2.create().show();
                    return;
                }
            }
            // Reached directly for special-name users, with no SIP or keycode handling, and for
            // others once the SIP check has passed.
            new UserDeleteTask(this, (byte) 0).execute(new Void[0]);
            return;
        }
        // Shown when the keycode list exists but lacks selectedKeycode; currentUser has not been
        // touched at this point.
        new Builder(this.context).setTitle(generateUserName()).setMessage(R.string.keycode_invalid).setPositiveButton(17039379, new NoOpDialogListener(this)).show();
    }

    /**
     * The dialog cannot be dismissed with back; RemoveItemListener receives actionRes, so the
     * confirmed action is known when OK is pressed.
     */
    public final void confirmAction(int actionRes) {
        Builder alert = new Builder(this.context);
        alert.setTitle(R.string.remove_confirm_title).setCancelable(false).setPositiveButton(R.string.button_ok, new RemoveItemListener(this, actionRes)).setNegativeButton(R.string.button_cancel, new InfoDialogListener(this));
        alert.show();
    }

    public final void setCallback(DeviceConfigFragment callback2) {
        this.callback = callback2;
    }

    public final void setDeviceInfo(DeviceConfigurator deviceInfo2) {
        this.deviceInfo = deviceInfo2;
    }

    public final void setAdminSettings(ModelEntry adminSettings2) {
        this.adminSettings = adminSettings2;
    }

    /**
     * Asks whether to delete the user; yes goes to DeleteConfirmListener2 and no to
     * DismissDialogListener2.
     */
    public final void confirmExit() {
        Builder dialogBuilder = new Builder(this.context);
        dialogBuilder.setMessage(getText(R.string.delete_user_confirm)).setNegativeButton(R.string.button_no, new DismissDialogListener2(this)).setPositiveButton(R.string.button_yes, new DeleteConfirmListener2(this));
        dialogBuilder.create().show();
    }

    /**
     * Chooses buttons and listeners by message resource id. Each of the four handled dialogs is
     * non-cancelable, and any other id shows nothing.
     */
    protected final void showMessageDialog(int resId) {
        if (resId == R.string.reset_admin_message) {
            Builder builder = new Builder(this.context);
            builder.setMessage(R.string.reset_admin_message).setCancelable(false).setPositiveButton(R.string.button_yes, new ResetPhoneListener(this)).setNegativeButton(R.string.button_no, new CancelPickListener(this));
            builder.create().show();
        } else if (resId == R.string.reset_user_message) {
            Builder exitDialog = new Builder(this.context);
            exitDialog.setMessage(R.string.reset_user_message).setCancelable(false).setPositiveButton(R.string.button_yes, new ConfirmResetListener(this)).setNegativeButton(R.string.button_no, new ErrorDialogListener(this));
            exitDialog.create().show();
        } else if (resId == R.string.notice_message) {
            Builder builder2 = new Builder(this.context);
            builder2.setMessage(R.string.notice_message).setCancelable(false).setPositiveButton(R.string.button_yes, new ExitDialogListener(this));
            builder2.create().show();
        } else if (resId == R.string.user_added_message) {
            Builder builder2 = new Builder(this.context);
            builder2.setMessage(R.string.user_added_message).setCancelable(false).setPositiveButton(17039370, new AddUserDialogListener(this));
            builder2.create().show();
        }
    }

    /**
     * Runs each time the fragment comes into view, including after the keycode selector is popped.
     * It takes the selector's selection and refreshes the keycode text, then deletes the PDF left
     * by an earlier export.
     */
    @Override
    public final void onShow() {
        super.onShow();
        showLoading(true);
        if (this.keycodeSelectorFragment != null) {
            // instanceof also rejects null, so a selector with no selection keeps the previous
            // keycode.
            if (this.keycodeSelectorFragment.getAdapterData() instanceof Keycode) {
                this.selectedKeycode = (Keycode) this.keycodeSelectorFragment.getAdapterData();
            }
            if (this.selectedKeycode != null) {
                TextView textView = this.keycodeText;
                String charSequence;
                // currentUser is null for a new user that has not been saved yet. Users
                // allowed local access see the formatted code. Others see the raw code, or "not
                // assigned" if the code is not in the list.
                if (this.currentUser == null || !this.currentUser.isAllowedLocal()) {
                    if (this.keycodes.contains(this.selectedKeycode)) {
                        charSequence = this.selectedKeycode.getCode();
                    } else {
                        charSequence = getString(R.string.keycode_not_assigned);
                    }
                } else {
                    charSequence = this.selectedKeycode.getFormattedCode();
                }
                textView.setText(charSequence);
            }
        }
        // The file from openCredentialsPdf is removed once this fragment is shown again after the
        // viewer.
        if (this.pdfFile != null) {
            this.pdfFile.delete();
        }
    }

    /**
     * Truncates the name to ten characters, so abcdefghijkl becomes abcdefghij. Other brands, or
     * SDK below 19, export directly through exportPdf; otherwise a dialog lets the user choose,
     * and both of its listeners carry the truncated name and the password.
     */
    public final void requestPdfExport() {
        String shortName = this.nameInput.getText().toString();
        if (shortName.length() > 10) {
            shortName = shortName.substring(0, 10);
        }
        String pass = this.passwordInput.getText().toString();
        if (!IntercomUtils.isPrimaryBrandNow() || VERSION.SDK_INT < 19) {
            exportPdf(shortName, pass);
            return;
        }
        DialogUtils.showDialog(this.context, getString(R.string.export_dialog_title), getString(R.string.export_dialog_message), getString(R.string.export_dialog_positive), getString(R.string.export_dialog_negative), new ValueSelectListener(this, shortName, pass), new ValueSaveListener(this, shortName, pass));
    }

    /**
     * Lists the user's phone numbers in a dialog. When no user can be obtained or the list is
     * empty, it goes straight to the add-number dialog. A user is created from the lower-cased
     * name if none exists yet.
     */
    public final void showPhoneNumbers() {
        if (this.currentUser == null) {
            this.currentUser = ServerProxy.getOrCreateUser(this.context, this.nameInput.getText().toString().toLowerCase());
        }
        if (this.currentUser != null) {
            this.currentUser.getPhoneNumberList();
            if (this.currentUser.getPhoneNumberList().size() > 0) {
                Builder builder = new Builder(this.context);
                builder.setTitle(R.string.phone_numbers_title);
                ListView phoneList = new ListView(this.context);
                StringBuilder sb = new StringBuilder();
                sb.append("Phone Numbers List:");
                sb.append(this.currentUser.getPhoneNumberList());
                phoneList.setAdapter(new ArrayAdapter<>(this.context, 17367043, 16908308, this.currentUser.getPhoneNumberList()));
                builder.setView(phoneList).setCancelable(false).setPositiveButton(R.string.button_add, new RetryClickListener2(this)).setNegativeButton(R.string.button_cancel, new CloseDialogListener(this));
                AlertDialog phoneDialog = builder.create();
                // The item listener is given the created dialog, which is why it is attached only
                // after create().
                phoneList.setOnItemClickListener(new ItemSelectListener(this, phoneDialog));
                phoneDialog.show();
                return;
            }
        }
        showAddPhoneNumberDialog();
    }

    /**
     * Shows a text box for a new number; AddPhoneListener is given the EditText itself, and focus
     * is requested after show.
     */
    public final void showAddPhoneNumberDialog() {
        Builder alert2 = new Builder(this.context);
        alert2.setTitle(R.string.add_phone_number_title);
        final EditText phoneInput = new EditText(this.context);
        alert2.setView(phoneInput).setCancelable(false).setPositiveButton(R.string.button_ok, new AddPhoneListener(this, phoneInput)).setNegativeButton(R.string.button_cancel, new OkDialogListener(this));
        alert2.show();
        phoneInput.requestFocus();
    }

    /**
     * Special-name users get the admin reset message; everyone else, including a new user with no
     * currentUser, gets the user reset message.
     */
    public final void showStatusDialog() {
        int msg;
        if (this.currentUser == null || !this.currentUser.isSpecialName()) {
            msg = R.string.reset_user_message;
        } else {
            msg = R.string.reset_admin_message;
        }
        showMessageDialog(msg);
    }

    /**
     * Builds a fresh selector over the keycodes sorted by name and preselects a new Keycode made
     * from the current code. Each call replaces the previous selector, whose result onShow picks
     * up.
     */
    public final void showKeycodeSelector() {
        this.keycodeSelectorFragment = new SortedListFragment();
        this.keycodeSelectorFragment.setItems(this.keycodes);
        this.keycodeSelectorFragment.setComparator(Keycode.getNameComparator());
        if (this.selectedKeycode != null) {
            this.keycodeSelectorFragment.select(new Keycode(this.selectedKeycode.getCode()));
        }
        pushFragment(this.keycodeSelectorFragment);
    }

    /**
     * Sets up the form in a fixed order. First come the views, listeners and input filters, then
     * the doorbell selector. Next the new-user or existing-user fill, then the device-dependent
     * sections, and last the validation watcher.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_user_edit);
        super.onCreateView(inflater, container, savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the intent has no "keycodes" extra, which turns the keycode feature
            // off for this screen.
            this.keycodes = intent.getParcelableArrayListExtra("keycodes");
        }
        if (IntercomUtils.isPrimaryBrandNow()) {
            findViewSafe(R.id.action_button).setVisibility(View.GONE);
        }
        this.nameInput = (EditText) findViewSafe(R.id.user_name);
        this.passwordInput = (EditText) findViewSafe(R.id.user_password);
        this.submitButton = (Button) findViewSafe(R.id.submit_button);
        this.deleteButton = (Button) findViewSafe(R.id.delete_button);
        this.displayNameInput = (EditText) findViewSafe(R.id.display_name);
        this.watchCheck = (CheckBox) findViewSafe(R.id.allow_watch);
        this.adminOptionsView = findViewSafe(R.id.admin_options);
        this.progressBar = (ProgressBar) findViewSafe(R.id.progress_bar);
        this.doorbellSpinner = (Spinner) findViewSafe(R.id.doorbell_spinner);
        this.actionButton = (Button) findViewSafe(R.id.action_button);
        this.sipUsernameInput = (EditText) findViewSafe(R.id.sip_user);
        this.sipPasswordInput = (EditText) findViewSafe(R.id.sip_password);
        this.sipServerInput = (EditText) findViewSafe(R.id.sip_server);
        this.usingSipCheck = (CheckBox) findViewSafe(R.id.use_sip);
        this.sipSettingsLayout = (LinearLayout) findViewSafe(R.id.sip_settings);
        this.hintText = (TextView) findViewSafe(R.id.hint_text);
        this.keycodeLayout = (RelativeLayout) findViewSafe(R.id.keycode_layout);
        this.keycodeText = (TextView) findViewSafe(R.id.keycode_text);
        this.keycodeLabel = (TextView) findViewSafe(R.id.keycode_label);
        if (this.doorbellSpinner != null) {
            this.doorbellSpinner.setOnTouchListener(new TouchDismissListener(this));
        }
        this.watchCheck.setOnClickListener(new ReloadClickListener2(this));
        this.usingSipCheck.setOnCheckedChangeListener(new ToggleCheckedListener(this));
        boolean hasUser = false;
        // User names get InputFilters.userNameFilter, a ten-character limit and the lower-case
        // filter. The second watcher goes on the display name field, with
        // InputFilters.noSurrogateFilter and a 30-character limit.
        FilteredTextWatcher usernameWatcher = new FilteredTextWatcher(getAppContext(), new InputFilter[]{InputFilters.userNameFilter}, new InputFilter[]{new LengthFilter(10), InputFilters.lowerCaseFilter}, R.string.invalid_characters, TAG5, null);
        FilteredTextWatcher passwordInputWatcher = new FilteredTextWatcher(getAppContext(), new InputFilter[]{InputFilters.noSurrogateFilter}, new InputFilter[]{new LengthFilter(30)}, R.string.invalid_characters, TAG5, null);
        this.validationWatcher = new InputTextWatcher(this);
        ButtonEnableWatcher enableSubmitWatcher = new ButtonEnableWatcher(this);
        this.nameInput.addTextChangedListener(usernameWatcher);
        // One enable watcher listens on the name, password and display name fields.
        this.nameInput.addTextChangedListener(enableSubmitWatcher);
        this.passwordInput.addTextChangedListener(enableSubmitWatcher);
        this.passwordInput.setTypeface(Typeface.DEFAULT);
        this.passwordInput.setOnTouchListener(DialogUtils.createPasswordToggleListener(this.passwordInput, true));
        this.displayNameInput.addTextChangedListener(passwordInputWatcher);
        this.displayNameInput.addTextChangedListener(enableSubmitWatcher);
        getActivity().getWindow().setSoftInputMode(3);
        // The keycode row is clickable and shown only when a keycode list was passed in.
        if (this.keycodes != null) {
            this.keycodeLayout.setOnClickListener(new SaveClickListener3(this));
            this.keycodeLabel.setVisibility(View.VISIBLE);
            this.keycodeLayout.setVisibility(View.VISIBLE);
        } else {
            this.keycodeLabel.setVisibility(View.GONE);
            this.keycodeLayout.setVisibility(View.GONE);
        }
        ((TextView) this.adminOptionsView.findViewById(R.id.option_title)).setText(getString(R.string.permissions_label));
        ((TextView) this.adminOptionsView.findViewById(R.id.option_value)).setText(getString(R.string.not_set));
        this.submitButton.setOnClickListener(new ShowClickListener(this));
        findViewSafe(R.id.sip_settings).setOnClickListener(new PopulateClickListener(this));
        findViewSafe(R.id.refresh_button).setOnClickListener(new RefreshClickListener(this));
        findViewSafe(R.id.delete_button).setOnClickListener(new ConfirmClickListener2(this));
        findViewSafe(R.id.action_button).setOnClickListener(new CancelClickListener(this));
        setupDoorbellSelector();
        // hasUser reflects currentUser as setupDoorbellSelector left it, before the reload below,
        // and only decides whether the refresh button is enabled.
        if (this.currentUser != null) {
            hasUser = true;
        }
        findViewSafe(R.id.refresh_button).setEnabled(hasUser);
        this.currentUser = userStore.getCurrentUser();
        // No current user in the store means a new user is being created.
        if (this.currentUser == null) {
            if (savedInstanceState != null) {
                // After a rotation the name is generated again, not restored. Password, display
                // name, watch flag and doorbell or SIP state come from the bundle, where the
                // doorbell is 1-based, so 2 selects position 1.
                this.nameInput.setText(generateUserName());
                this.passwordInput.setText(savedInstanceState.getString("password"));
                this.displayNameInput.setText(savedInstanceState.getString("name"));
                this.watchCheck.setChecked(Boolean.parseBoolean(savedInstanceState.getString("watch")));
                if (!usesSip()) {
                    this.doorbellSpinner.setSelection(savedInstanceState.getInt("doorbell") - 1);
                } else {
                    this.usingSipCheck.setChecked(savedInstanceState.getBoolean("usingsip"));
                    setSipFieldsEnabled(savedInstanceState.getBoolean("usingsip"));
                }
            } else {
                // A fresh user gets a generated name, a password from GeneralUtils.randomId and an
                // empty display name.
                this.nameInput.setText(generateUserName());
                this.passwordInput.setText(GeneralUtils.randomId());
                this.displayNameInput.setText("");
                if (!usesSip()) {
                    this.doorbellSpinner.setSelection(0);
                } else {
                    this.usingSipCheck.setChecked(false);
                }
                if (usesSip()) {
                    this.sipUsernameInput.setAlpha(0.4f);
                    this.sipPasswordInput.setAlpha(0.4f);
                    this.sipServerInput.setAlpha(0.4f);
                }
                Intercom selectedDevice = DeviceConfigFragment.getCurrentDevice();
                boolean specialUser = this.currentUser != null && this.currentUser.isSpecialName();
                boolean typethree = this.currentUser != null && this.currentUser.isTypeThree();
                // The notice appears only when the device is not type six, does not have watching
                // permanently disabled, and its config reports isNotify.
                if (!specialUser && !typethree && selectedDevice != null && !selectedDevice.isTypeSix() && !selectedDevice.isWatchAlwaysPermanentlyDisabled() && DeviceConfigurator.createConfig(selectedDevice.getUser()).isNotify()) {
                    AlertDialog getRefreshPopup = new Builder(this.context).setPositiveButton(R.string.button_ok, null).create();
                    getRefreshPopup.setMessage(ResourceStrings.getResourceString(R.string.notice_message));
                    getRefreshPopup.show();
                }
            }
            // These settings apply to every new user and run after the restore above, so they take
            // precedence over restored values.
            this.watchCheck.setChecked(false);
            this.deleteButton.setEnabled(false);
            this.deleteButton.setVisibility(View.GONE);
            this.displayNameInput.setFocusable(true);
            this.displayNameInput.setClickable(true);
            this.submitButton.setEnabled(true);
            this.watchCheck.setEnabled(true);
            this.newUser = true;
            if (this.keycodes != null) {
                this.selectedKeycode = null;
                this.keycodeText.setText(getString(R.string.not_set));
            }
        } else {
            // For an existing user, the name always comes from the stored user. The other fields
            // come from the bundle after a rotation, or from the user on first display.
            if (savedInstanceState != null) {
                this.nameInput.setText(this.currentUser.getUser());
                this.passwordInput.setText(savedInstanceState.getString("password"));
                this.displayNameInput.setText(savedInstanceState.getString("name"));
                this.watchCheck.setChecked(Boolean.parseBoolean(savedInstanceState.getString("watch")));
                StringBuilder sb = new StringBuilder();
                sb.append("modifying existing user rotate. watch: ");
                sb.append(Boolean.parseBoolean(savedInstanceState.getString("watch")));
                if (!usesSip()) {
                    this.doorbellSpinner.setSelection(savedInstanceState.getInt("doorbell") - 1);
                } else {
                    this.usingSipCheck.setChecked(savedInstanceState.getBoolean("usingsip"));
                    setSipFieldsEnabled(savedInstanceState.getBoolean("usingsip"));
                }
            } else {
                this.nameInput.setText(this.currentUser.getUser());
                this.passwordInput.setText(this.currentUser.getPassword());
                this.displayNameInput.setText(this.currentUser.getName());
                this.watchCheck.setChecked(this.currentUser.isAllowWatch());
                StringBuilder sb2 = new StringBuilder();
                sb2.append("modifying existing user first. watch: ");
                sb2.append(this.currentUser.isAllowWatch());
                if (!usesSip()) {
                    // The stored doorbell value is parsed as a 1-based number, so "2" selects
                    // spinner position 1.
                    this.doorbellSpinner.setSelection(Integer.valueOf(this.currentUser.getDoorbellValue()).intValue() - 1);
                } else {
                    this.usingSipCheck.setChecked(this.currentUser.isSipActive());
                    setSipFieldsEnabled(this.currentUser.isSipActive());
                }
            }
            if (this.keycodes != null) {
                // The doorbell value doubles as the keycode code, as saveUser stores it there. A
                // code missing from the list shows "not set", users without local access see the
                // raw value, and others see the user's keycode.
                this.selectedKeycode = new Keycode(this.currentUser.getDoorbellValue());
                TextView textView = this.keycodeText;
                String charSequence;
                if (!this.keycodes.contains(this.selectedKeycode)) {
                    charSequence = getString(R.string.not_set);
                } else if (!this.currentUser.isAllowedLocal()) {
                    charSequence = this.currentUser.getDoorbellValue();
                } else {
                    charSequence = this.currentUser.getKeycode();
                }
                textView.setText(charSequence);
            }
            if (this.currentUser.isSip()) {
                this.sipUsernameInput.setText(this.currentUser.getSipUser());
                this.sipPasswordInput.setText(this.currentUser.getSipPass());
                String domain = this.currentUser.getSipDomain();
                // Reverses the host;port form from saveUser, so pbx;5060 is shown as pbx:5060.
                if (domain.contains(";")) {
                    String[] domainSplit = domain.split(";");
                    this.sipServerInput.setText(domainSplit[0] + ":" + domainSplit[1]);
                } else {
                    this.sipServerInput.setText(this.currentUser.getSipDomain());
                }
                TextView phoneNumberCount = (TextView) findViewSafe(R.id.phone_number_count);
                this.currentUser.getPhoneNumberList();
                phoneNumberCount.setText(String.valueOf(this.currentUser.getPhoneNumberList().size()));
            }
            // Special-name users cannot change watching, be deleted or edit the display name.
            this.watchCheck.setEnabled(!this.currentUser.isSpecialName());
            this.deleteButton.setEnabled(!this.currentUser.isSpecialName());
            if (!this.currentUser.isSpecialName()) {
                this.deleteButton.setVisibility(View.VISIBLE);
            } else {
                this.deleteButton.setVisibility(View.GONE);
            }
            this.displayNameInput.setEnabled(!this.currentUser.isSpecialName());
            this.displayNameInput.setFocusable(!this.currentUser.isSpecialName());
            this.displayNameInput.setClickable(!this.currentUser.isSpecialName());
            this.submitButton.setEnabled(true);
            this.newUser = false;
            this.currentUser.applyLegacyLimits(DeviceConfigFragment.getCurrentDevice());
        }
        Intercom adminUser = DeviceConfigFragment.getCurrentDevice();
        if (adminUser != null) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("AdminUser: ");
            sb3.append(adminUser.toString());
            boolean specialUser = this.currentUser != null && this.currentUser.isSpecialName();
            boolean typeThreeUser = this.currentUser != null && this.currentUser.isTypeThree();
            // Same rule as in saveUser: ordinary users on primary-brand devices with camera
            // version 108 or later get the permissions row instead of the watch box. Special-name
            // and type-three users get neither the watch box nor the hint.
            if (!specialUser && IntercomUtils.isPrimaryBrandNow() && adminUser.getCameraVersion() >= 108) {
                this.watchCheck.setVisibility(View.GONE);
                this.hintText.setVisibility(View.VISIBLE);
                this.hintText.setText(getString(R.string.permissions_label));
                this.adminOptionsView.setVisibility(View.VISIBLE);
                this.adminOptionsView.setOnClickListener(new ClearClickListener(this));
            } else {
                if (specialUser || typeThreeUser) {
                    this.watchCheck.setVisibility(View.GONE);
                    this.hintText.setVisibility(View.GONE);
                } else {
                    this.watchCheck.setVisibility(View.VISIBLE);
                    this.hintText.setVisibility(View.VISIBLE);
                }
                this.adminOptionsView.setVisibility(View.GONE);
            }
            // The SIP section shows for non-special users when SIP is in use, and its extra part
            // only on the indoor-station brand.
            if (!specialUser && usesSip()) {
                ((LinearLayout) findViewSafe(R.id.sip_section)).setVisibility(View.VISIBLE);
                if (IntercomUtils.isIndoorStationBrandNow()) {
                    ((LinearLayout) findViewSafe(R.id.sip_extra_section)).setVisibility(View.VISIBLE);
                }
            }
        }
        // Added last, so the setText calls that filled the fields above did not fire validation.
        this.nameInput.addTextChangedListener(this.validationWatcher);
        this.passwordInput.addTextChangedListener(this.validationWatcher);
        this.displayNameInput.addTextChangedListener(this.validationWatcher);
        this.keycodeText.addTextChangedListener(this.validationWatcher);
        return this.view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to IntercomUtils with the request code exportPdf uses and a
        // LoginCallback bound to this fragment.
        IntercomUtils.notifyIfPermissionGranted(requestCode, grantResults, 1653, new LoginCallback(this));
    }

    /**
     * Flushing runs the full save, including its keycode and SIP dialogs, so a pending flush can
     * stop at one of them.
     */
    @Override
    public final void flushPending() {
        saveUser();
    }
}

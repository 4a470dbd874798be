/*
 * Base screen for viewing and editing one peripheral. setPeripheral must run before the view is
 * built: it keeps the passed instance as the original and edits a copy. onCreateView binds that
 * copy to the title, firmware info, name and, for user/password peripherals, owner email fields,
 * and attaches text watchers that write edits back into the copy. flushPending validates the
 * fields and starts a BaseSaveTask, and subclasses supply the actual server calls by overriding
 * performSave. refreshPushRegistrations refreshes the stored account of the current local user and
 * re-sends its push registration.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;

public class PeripheralBaseFragment extends AdminFragment {
    /**
     * setPeripheral sets this to -1, and each subclass then replaces -1 with its own default
     * layout in onCreateView; any other value is kept.
     */
    protected int layoutId;
    protected TextView titleView;
    protected TextView infoView;
    protected EditText addressField;
    protected EditText credentialsField;
    /**
     * Working copy that the text watchers and save code change; originalPeripheral keeps the
     * passed instance so saves can compare against it.
     */
    public Peripheral peripheral;
    protected Peripheral originalPeripheral;
    public PeripheralActionListener listener;
    /**
     * Gates refreshPushRegistrations; among the subclasses here only the create fragment sets it
     * to true.
     */
    protected boolean pushRegistrationEnabled;
    protected String peripheralName;
    protected List peripherals;
    /**
     * Set in onCreateView from whether the raw name was non-null; it gates name syncing in
     * DescriptionTextWatcher and the uid fallback in flushPending.
     */
    protected boolean hasDeviceKey;

    public final void setListener(PeripheralActionListener observer) {
        this.listener = observer;
    }

    /**
     * Must be called before onCreateView and getTitle, which both dereference peripheral.
     */
    public final void setPeripheral(Peripheral peripheral, String name, List list) {
        this.layoutId = -1;
        this.originalPeripheral = peripheral;
        this.peripheral = Peripheral.copyOf(peripheral);
        this.peripheralName = name;
        this.peripherals = list;
    }

    protected void onResult(PeripheralStatus status) {
    }

    @Override
    public final String getTitle() {
        return this.peripheral.getDisplayName();
    }

    /**
     * Returns true only when the flag is set, the status is OK, a stored account matching the
     * current local user is found, refreshing it returns non-null and the push request reports
     * success; every other path, including any exception, returns false.
     */
    protected final boolean refreshPushRegistrations(PeripheralStatus status) {
        if (this.pushRegistrationEnabled && status == PeripheralStatus.OK) {
            try {
                FragmentActivity context = getActivity();
                Intercom updatedUser = null;
                // Scans every stored intercom; if several match the local user, the last match is
                // used.
                for (Intercom userAccount : (Collection<Intercom>) IntercomRegistry.getInstance().loadIntercoms(context).values()) {
                    if (this.mainActivity.getIntercom().getLocalUser().equals(userAccount.getLocalUser())) {
                        updatedUser = userAccount;
                    }
                }
                if (updatedUser != null) {
                    // The refresh uses the stored user and password; a null result ends the method
                    // with false.
                    updatedUser = ServerProxy.getInstance().refreshUser(context, updatedUser.getUser(), updatedUser.getPassword(), false);
                    if (updatedUser != null) {
                        // The refreshed account is stored before the push URL is built from the
                        // registry's sorted list, so the URL is built after the update.
                        IntercomRegistry.getInstance().addIntercom(context, updatedUser);
                        URL pushUrl = IntercomUtils.buildPushUrl(context, IntercomRegistry.getInstance().getSortedIntercoms());
                        boolean registered = ServerProxy.getInstance().sendRequest(context, pushUrl, false);
                        new StringBuilder("Update pushregs").append(registered);
                        return registered;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The base version does no work and returns null; subclasses return the status of their server
     * calls.
     */
    protected PeripheralStatus performSave() throws IOException {
        return null;
    }

    public void onPostSave() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout id has to be handed over before super.onCreateView, so subclasses must set
        // layoutId before calling this method.
        setLayoutRes(this.layoutId);
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.titleView = (TextView) findViewSafe(R.id.peripheralTitle);
        this.infoView = (TextView) findViewSafe(R.id.peripheralInfo);
        this.addressField = (EditText) findViewSafe(R.id.peripheralName);
        this.credentialsField = (EditText) findViewSafe(R.id.peripheralUser);
        this.titleView.setText(this.peripheral.getIdentity());
        // Firmware info is shown only for a positive version; zero or negative hides the row.
        if (this.peripheral.getFwVersion() > 0) {
            this.infoView.setText(getString(R.string.firmwareVersion, Intercom.formatId(this.peripheral.getFwVersion())));
            this.infoView.setVisibility(View.VISIBLE);
        } else {
            this.infoView.setVisibility(View.GONE);
        }
        // Text is filled in before any watcher is attached, so populating the fields does not set
        // confirm-on-leave.
        this.addressField.setText(this.peripheral.getRawName());
        if (this.peripheral instanceof PeripheralUserPwd) {
            this.credentialsField.setVisibility(View.VISIBLE);
            this.credentialsField.setText(((PeripheralUserPwd) this.peripheral).getOwnerEmail());
            // The owner email is limited to 300 characters and user-name characters; the filtering
            // watcher is added before the one that stores the value.
            this.credentialsField.addTextChangedListener(new FilteredTextWatcher(getActivity(), new InputFilter[]{InputFilters.userNameFilter}, new InputFilter[]{new InputFilter.LengthFilter(300)}, R.string.invalidPeripheralUser, "PeripheralDetailFragment", null));
            this.credentialsField.addTextChangedListener(new UserPwdTextWatcher(this));
        } else {
            this.credentialsField.setVisibility(View.GONE);
        }
        // The name is limited to 30 characters with surrogate characters filtered out, before
        // DescriptionTextWatcher copies it into the peripheral.
        this.addressField.addTextChangedListener(new FilteredTextWatcher(getActivity(), new InputFilter[]{InputFilters.noSurrogateFilter}, new InputFilter[]{new InputFilter.LengthFilter(30)}, R.string.invalidPeripheralName, "PeripheralDetailFragment", null));
        this.addressField.addTextChangedListener(new DescriptionTextWatcher(this));
        // Only null hides the name row and clears hasDeviceKey; an empty string still counts as
        // having a name.
        if (this.peripheral.getRawName() == null) {
            findViewSafe(R.id.peripheralNameRow).setVisibility(View.GONE);
            this.hasDeviceKey = false;
        } else {
            this.hasDeviceKey = true;
        }
        return this.view;
    }

    @Override
    public void flushPending() {
        // Saving is refused only when the owner email field exists, is visible (0), its trimmed
        // text is empty and the peripheral has a raw name. For example, an email of "  " with name
        // "Door" shows the toast, while the same email with a null name saves.
        if (this.credentialsField == null || this.credentialsField.getVisibility() != 0 || this.credentialsField.getText().toString().trim().length() != 0 || this.peripheral.getRawName() == null) {
            if (this.hasDeviceKey) {
                // An empty or null name falls back to the peripheral's uid before the save starts.
                if (this.peripheral.getRawName() == null || this.peripheral.getRawName().length() == 0) {
                    this.peripheral.setName(this.peripheral.getUid());
                }
            }
            new BaseSaveTask(this).execute(new Void[0]);
            return;
        }
        Toast.makeText(getActivity(), getString(R.string.peripheralUserRequired), Toast.LENGTH_SHORT).show();
    }
}

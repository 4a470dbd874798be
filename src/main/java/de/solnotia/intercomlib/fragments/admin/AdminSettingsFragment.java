/*
 * Builds the admin screen of checkbox rows that grant or withhold one user's intercom permissions.
 * It reads device capabilities from deviceSettings and adminRights, and current values from
 * userSettings. deviceSettings and userSettings are read in onStart without null checks, so their
 * setters must run first. onStart then fills three containers: general permission rows, relay rows
 * and door input rows. Each checkbox gets its own OnCheckedChangeListener class that writes
 * straight into the shared userSettings object and calls listener.onSettingsChanged only while
 * ready is true. onStop removes every row so the next onStart rebuilds them from current data.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.archive.DeviceConfigurator;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.InputChannel;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;

public final class AdminSettingsFragment extends AdminFragment {

    /**
     * mainSection holds the general rows, listSection the relay rows and doorList the input rows;
     * doorSection wraps doorList and is hidden when no input row is added.
     */
    private LinearLayout mainSection;
    private LinearLayout listSection;
    private LinearLayout doorSection;
    private LinearLayout doorList;
    /**
     * Read only for the manipulation row, and only when the adminRights branch of that check does
     * not apply.
     */
    private DeviceConfigurator repository;

    /**
     * May be null; then the device's own flags decide the video and manipulation rows.
     */
    private ModelEntry adminRights;
    private Intercom deviceSettings;
    /**
     * Package-private so the toggle listeners in this package can write the user's choices into
     * this object directly.
     */
    Intercom userSettings;

    SettingsChangeCallback listener;

    /**
     * False while onStart adds rows, so a setChecked that changes a fresh box can run its listener
     * without reaching listener.onSettingsChanged.
     */
    boolean ready;

    /**
     * Inflates one row and a divider into container. The change listener is attached before
     * setChecked, so when setChecked changes the box the initial state passes through the listener
     * while ready is still false. A non-null descriptionMsg shows the info icon, which opens a
     * dialog titled with the row title.
     */
    private void addSettingRow(LinearLayout container, LayoutInflater inflater, String title, boolean checked, boolean locked, String descriptionMsg, CompoundButton.OnCheckedChangeListener changeListener) {
        View view = inflater.inflate(R.layout.settingRow, container, false);
        ((TextView) view.findViewById(R.id.settingTitle)).setText(title);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.settingCheckbox);
        // Locked rows are disabled and dimmed to half opacity; a disabled view does not run its
        // click listener, so neither the row nor the box can be toggled by touch, yet the stored
        // value is still shown.
        if (locked) {
            view.setEnabled(false);
            checkBox.setEnabled(false);
            checkBox.setAlpha(0.5f);
        }

        if (descriptionMsg != null) {
            ImageView infoIcon = (ImageView) view.findViewById(R.id.settingInfo);
            infoIcon.setVisibility(View.VISIBLE);
            infoIcon.setOnClickListener(new InfoClickListener(this, descriptionMsg, title));
        }

        checkBox.setOnCheckedChangeListener(changeListener);
        checkBox.setChecked(checked);
        view.setOnClickListener(new RowClickListener(this, checkBox));
        container.addView(view);
        container.addView(inflater.inflate(R.layout.settingDivider, null));
    }

    public void setListener(SettingsChangeCallback listener) {
        this.listener = listener;
    }

    public void setRepository(DeviceConfigurator repository) {
        this.repository = repository;
    }

    public void setAdminRights(ModelEntry adminRights) {
        this.adminRights = adminRights;
    }

    public void setUserSettings(Intercom userSettings) {
        this.userSettings = userSettings;
    }

    public void setDeviceSettings(Intercom deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource is set before the base onCreateView runs, and the inherited view
        // field is returned instead of that call's result.
        setLayoutRes(R.layout.fragmentAdminSettings);
        super.onCreateView(inflater, container, savedInstanceState);

        mainSection = (LinearLayout) findViewSafe(R.id.settingsList);
        listSection = (LinearLayout) findViewSafe(R.id.relaysList);
        doorList = (LinearLayout) findViewSafe(R.id.inputsList);
        doorSection = (LinearLayout) findViewSafe(R.id.inputsSection);

        // Rows are added only in onStart, so the containers start empty.
        mainSection.removeAllViews();
        listSection.removeAllViews();
        doorList.removeAllViews();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean hasSection = false;

        // ready is reset first so the setChecked calls below send no callbacks; it becomes true
        // only after every row is in place.
        ready = false;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Parsed as (externalSupport && adminRights != null) ? adminRights.isVideoSupported() :
        // deviceSettings.isVideoSupport(), so with external support but no adminRights the device
        // flag decides.
        boolean videoSupported = deviceSettings.isExternalIntercomSupport() && adminRights != null ? adminRights.isVideoSupported() : deviceSettings.isVideoSupport();

        // The watch row needs both video support and the flag from a DeviceConfigurator config
        // created for the device's user.
        if (videoSupported && DeviceConfigurator.createConfig(deviceSettings.getUser()).isExtraFlag()) {
            String message;
            boolean locked = false;

            // A permanently disabled watch setting still shows its stored value, but the row is
            // locked and its info icon shows the permanently-disabled message.
            if (userSettings.isWatchAlwaysPermanentlyDisabled()) {
                message = getResources().getString(R.string.settingPermanentlyDisabled);
                locked = true;
            } else {
                message = null;
            }

            addSettingRow(mainSection, inflater, getString(R.string.settingAllowWatch), userSettings.isAllowWatch(), locked, message, new SettingToggleListener(this));
        }

        // Rows are gated by the device's camera version: delete needs at least 9999, gate at least
        // 113 and door inputs at least 110.
        if(deviceSettings.getCameraVersion() >= 9999) {
            addSettingRow(mainSection, inflater, getString(R.string.settingAllowDelete), userSettings.isAllowDelete(), false, null, new OptionToggleListener(this));
        }

        String historyMessage;
        // The archive row is always added and is locked like the watch row when history is
        // permanently disabled.
        boolean locked = false;

        if (userSettings.isHistoryPermanentlyDisabled()) {
            historyMessage = getResources().getString(R.string.settingPermanentlyDisabled);
            locked = true;
        } else {
            historyMessage = null;
        }
        addSettingRow(mainSection, inflater, getString(R.string.settingAllowArchive), userSettings.isAllowArchive(), locked, historyMessage, new FlagToggleListener(this));

        // Same precedence as videoSupported: adminRights decides when external support is reported
        // and adminRights is set, otherwise repository.isLoaded() does, so repository must be set
        // in that case.
        boolean support = deviceSettings.isExternalIntercomSupport() && adminRights != null ? adminRights.isMotionSensorSupported() : repository.isLoaded();
        if (support) {
            addSettingRow(mainSection, inflater, getString(R.string.settingAllowManipulation), userSettings.isAllowManipulation(), false, null, new ModeToggleListener(this));
        }

        if(deviceSettings.getCameraVersion() >= 113) {
            addSettingRow(mainSection, inflater, getString(R.string.settingAllowGate), userSettings.isAllowGate(), false, null, new StateToggleListener(this));
        }

        // The open row is always added; its listener also shows a warning when it is checked while
        // the fragment is resumed.
        addSettingRow(mainSection, inflater, getString(R.string.settingAllowOpen), userSettings.isAllowOpen(), false, null, new ConfirmToggleListener(this));

        if (deviceSettings.getRelayElements() != null) {
            for (Relay relay : (List<Relay>) deviceSettings.getRelayElements()) {
                // Device relays are keyed by their id as a string, e.g. id 2 gives the key "2".
                String id = String.valueOf(relay.getId());
                addSettingRow(listSection, inflater, relay.getDisplayName(), userSettings.isRelayAllowed(id), false, null, new ItemToggleListener(this,id));
            }
        }

        if (deviceSettings.getPeripherals() != null) {
            for (Peripheral peripheral : deviceSettings.getPeripherals()) {

                if (peripheral instanceof PeripheralIODoorController) {
                    PeripheralIODoorController controller = (PeripheralIODoorController) peripheral;

                    for (Relay relay : (List<Relay>) controller.getRelays()) {
                        // Peripheral relay keys join the controller's user prefix and relay id
                        // with '@', e.g. prefix "A" and relay 3 give "A@3"; labels start with the
                        // peripheral name.
                        String id = controller.getUserPrefix() + "@" + relay.getId();
                        addSettingRow(listSection, inflater, peripheral.getRawName() + ": " + relay.getDisplayName(), userSettings.isRelayAllowed(id), false, null, new DeviceItemToggleListener(this,id));
                    }

                    if(deviceSettings.getCameraVersion() >= 110 && controller.getInputs() != null) {
                        for(InputChannel channel : (List<InputChannel>) controller.getInputs()) {
                            String id = controller.getUserPrefix() + "@" + channel.getIndex();
                            // Input rows go to doorList and read isDisabledRelayAllowed, not
                            // isRelayAllowed; hasSection records that at least one was added.
                            addSettingRow(doorList, inflater, peripheral.getRawName() + ": " + channel.getDisplayName(), userSettings.isDisabledRelayAllowed(id), false, null, new PeripheralItemToggleListener(this, id));
                            hasSection = true;
                        }
                    }
                }
            }
        }

        if(!hasSection) {
            doorSection.setVisibility(View.GONE);
        }

        ready = true;
    }

    @Override
    public void onStop() {
        // Clearing here pairs with onStart rebuilding, so a stop and start cycle does not
        // duplicate rows and shows current settings.
        mainSection.removeAllViews();
        listSection.removeAllViews();
        doorList.removeAllViews();

        super.onStop();
    }
}

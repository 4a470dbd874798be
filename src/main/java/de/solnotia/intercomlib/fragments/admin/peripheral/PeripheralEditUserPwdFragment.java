/*
 * Edit screen for user/password peripherals. It inflates a password block into the edit container,
 * with a refresh button that generates a password, an options row, a help button and a light-on
 * switch. Saving first changes the password when the working copy's password differs from the
 * original. Only if that returns OK does it go on to the parent's name update and configuration.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

public class PeripheralEditUserPwdFragment extends PeripheralEditFragment {
    private ViewGroup passwordContainer;
    protected View passwordSection;
    protected TextView hintView;
    protected Switch showPasswordSwitch;
    protected EditText passwordField;

    @Override
    protected final PeripheralStatus performSave() {
        PeripheralStatus status = PeripheralStatus.OK;
        String pwd = ((PeripheralUserPwd) this.peripheral).getPassword();
        // A null password, or one equal to the original, skips the change call and leaves OK. For
        // example, original "a" and working "b" trigger the call, and a non-OK result skips the
        // parent save.
        if (pwd != null && !pwd.equals(((PeripheralUserPwd) this.originalPeripheral).getPassword())) {
            status = this.store.changePeripheralPassword(this.mainActivity.getIntercom(), getActivity(), (PeripheralUserPwd) this.peripheral);
        }
        return status == PeripheralStatus.OK ? super.performSave() : status;
    }

    protected final void refreshPasswordField() {
        PeripheralUserPwd pwdPeriph = (PeripheralUserPwd) this.peripheral;
        // The generated id becomes the password in both the copy and the field, and the screen
        // then asks for confirmation before leaving.
        pwdPeriph.setPassword(GeneralUtils.randomId());
        this.passwordField.setText(pwdPeriph.getPassword());
        this.peripheral = pwdPeriph;
        setConfirmOnLeave(true);
        // Only a field in input type 129 gets the icon swap and type 145; the typeface is reset
        // after the type change.
        if (this.passwordField.getInputType() == 129) {
            this.passwordField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordVisible, 0, 0, 0);
            this.passwordField.setInputType(145);
            this.passwordField.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.editContainer.addView(layoutInflater.inflate(R.layout.peripheralUserPwdContent, viewGroup, false));
        this.passwordField = (EditText) findViewSafe(R.id.peripheralPassword);
        this.passwordContainer = (ViewGroup) findViewSafe(R.id.peripheralPasswordOptions);
        Button passwordHelpButton = (Button) findViewSafe(R.id.peripheralPasswordHelp);
        ((Button) findViewSafe(R.id.peripheralPasswordRefresh)).setOnClickListener(new PasswordChangeClickListener(this));
        // The options row needs version 109 or later on both the peripheral firmware and the
        // current intercom's camera; otherwise it is hidden and gets no click listener. The
        // refresh button is wired in either case.
        if (this.peripheral.getFwVersion() < 109 || this.mainActivity.getIntercom().getCameraVersion() < 109) {
            this.passwordContainer.setVisibility(View.GONE);
        } else {
            ((TextView) this.passwordContainer.findViewById(R.id.optionText)).setText(getString(R.string.passwordOptions));
            this.passwordContainer.setOnClickListener(new ResetClickListener(this));
        }
        this.passwordField.setText(((PeripheralUserPwd) this.peripheral).getPassword());
        this.passwordField.setTypeface(Typeface.DEFAULT);
        // The layout must give the field a left compound drawable, because index 0 is dereferenced
        // here to dim it to alpha 100.
        this.passwordField.getCompoundDrawables()[0].setAlpha(100);
        this.passwordField.setOnTouchListener(DialogUtils.createPasswordToggleListener(this.passwordField, false));
        passwordHelpButton.setOnClickListener(new EmailClickListener(this));
        this.passwordSection = findViewSafe(R.id.peripheralLightRow);
        this.hintView = (TextView) findViewSafe(R.id.peripheralLightHint);
        this.showPasswordSwitch = (Switch) findViewSafe(R.id.peripheralLightSwitch);
        // The switch section appears only when the peripheral has a light-on action, and it starts
        // checked when that action equals 1.
        if (((PeripheralUserPwd) this.peripheral).hasLightOnAction()) {
            this.passwordSection.setVisibility(View.VISIBLE);
            this.showPasswordSwitch.setChecked(((PeripheralUserPwd) this.peripheral).getLightOnAction() == 1);
            this.showPasswordSwitch.setOnCheckedChangeListener(new LightOnActionListener(this));
        } else {
            this.passwordSection.setVisibility(View.GONE);
        }
        if (this.peripheral.getRawName() == null) {
            findViewSafe(R.id.peripheralUserPwdNameRow).setVisibility(View.GONE);
        }
        return this.view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] grantResults) {
        // Forwards the result to IntercomUtils together with request code 1653 and an
        // EmailCallback for this fragment.
        IntercomUtils.notifyIfPermissionGranted(requestCode, grantResults, 1653, new EmailCallback(this));
    }
}

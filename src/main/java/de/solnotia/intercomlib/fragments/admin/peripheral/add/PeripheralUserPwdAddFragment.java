/*
 * Add screen for peripherals that log in with a user and a password. It adds a password field to
 * the base form, splits an entered value into both fields, and stores them in the peripheral
 * before connecting. The password field masks its text, connects on the enter key or the done
 * action, and gets a touch listener from DialogUtils.createPasswordToggleListener.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

public final class PeripheralUserPwdAddFragment extends PeripheralAddFragment {
   protected EditText pwdField;

   // expects "user:password" with exactly 10 characters on each side
   @Override
   public final void fillValue(String value) {
      boolean filled = false;
      if(value != null) {
         String[] parts;
         // Example: "abcdefghij:0123456789" sets user "abcdefghij" and password "0123456789"; any
         // text after a second colon is ignored, and "abc:def" fails the length check.
         if((parts = value.split(":")).length > 1 && parts[0].length() == 10 && parts[1].length() == 10) {
            this.idField.setText(value.split(":")[0]);
            this.pwdField.setText(value.split(":")[1]);
            filled = true;
         }
      }

      if(!filled) {
         this.showInvalidError();
      }

   }

   @Override
   protected final void saveToPeripheral() {
      super.saveToPeripheral();
      PeripheralUserPwd userPwd = (PeripheralUserPwd)this.peripheral;
      // The user field text goes through GeneralUtils.decodeBase64 before it is stored, while the
      // password is stored as typed.
      userPwd.setUser(GeneralUtils.decodeBase64(this.idField.getText().toString()));
      userPwd.setPassword(this.pwdField.getText().toString());
      this.peripheral = userPwd;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      this.container7.addView(inflater.inflate(R.layout.peripheral_add_user_pwd_section, container, false));
      this.title.setText(this.getString(R.string.peripheral_user_pwd_title));
      this.idField.setHint(R.string.peripheral_user_hint);
      this.helpIcon.setOnClickListener(new UserPwdHelpClickListener(this));
      ((TextView)this.findViewSafe(R.id.peripheral_add_password_label)).setText(this.getString(R.string.peripheral_password_label));
      this.pwdField = (EditText)this.findViewSafe(R.id.peripheral_add_password_field);
      this.pwdField.setTypeface(Typeface.DEFAULT);
      this.pwdField.setTransformationMethod(new PasswordTransformationMethod());
      this.pwdField.setOnEditorActionListener(new SubmitEditorActionListener(this));
      // The right-hand compound drawable is dimmed; the layout must give the field one, or this
      // index lookup yields null and the call fails.
      this.pwdField.getCompoundDrawables()[2].setAlpha(100);
      this.pwdField.setOnTouchListener(DialogUtils.createPasswordToggleListener(this.pwdField, true));
      return this.view;
   }
}

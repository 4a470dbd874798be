/*
 * Add screen for peripherals identified by a UID. It adds the ID section to the base form and
 * accepts only eight-character alphanumeric values in fillValue. Before connecting, it writes the
 * ID field into the peripheral as its UID.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralId;

import java.util.regex.Pattern;

public final class PeripheralIdFragment extends PeripheralAddFragment {
   @Override
   public final void fillValue(String value) {
      // For example, "AB12cd34" fills the field, while "AB12-d34", a seven-character value or null
      // shows the invalid-value error.
      if(value != null && value.length() == 8 && Pattern.matches("[a-zA-Z0-9]+", value)) {
         this.idField.setText(value);
      } else {
         this.showInvalidError();
      }

   }

   @Override
   protected final void saveToPeripheral() {
      super.saveToPeripheral();
      // The peripheral must be a PeripheralId, or this cast throws.
      PeripheralId peripheralId = (PeripheralId)this.peripheral;
      peripheralId.setUid(this.idField.getText().toString());
      this.peripheral = peripheralId;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      this.container7.addView(inflater.inflate(R.layout.peripheral_add_id_section, container, false));
      this.title.setText(this.getString(R.string.peripheral_id_title));
      this.idField.setHint(R.string.peripheral_id_hint);
      this.helpIcon.setOnClickListener(new HelpClickListener(this));
      return this.view;
   }
}

/*
 * Base screen for adding a peripheral. It inflates a shared form (title, help and submit icons, ID
 * field, connect button) and an empty section container that subclasses fill. Subclasses override
 * fillValue to accept an entered value and saveToPeripheral to copy their fields into the
 * peripheral. connect() validates the peripheral, shows its connection key first if it has one,
 * then starts ConnectTask, whose outcome goes to the PeripheralAddCallback set with setListener.
 * setPeripheral and setListener must be called before the view is created, since onCreateView
 * reads the peripheral.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

public class PeripheralAddFragment extends AdminFragment {
   protected LinearLayout container7;
   protected ImageView helpIcon;
   protected EditText idField;
   protected PeripheralAddCallback listener;
   protected Peripheral peripheral;
   protected ImageView submitIcon;
   protected TextView title;

   public final void setListener(PeripheralAddCallback callback) {
      this.listener = callback;
   }

   public final void setPeripheral(Peripheral peripheral) {
      // Stores the result of Peripheral.copyOf, not the passed object; later form edits and scan
      // results are applied to this stored one.
      this.peripheral = Peripheral.copyOf(peripheral);
   }

   public void fillValue(String value) {
   }

   protected void saveToPeripheral() {
   }

   protected final void connect() {
      // Fields are copied into the peripheral first, so isValid checks the current input.
      this.saveToPeripheral();
      if(!this.peripheral.isValid() && !this.peripheral.isDoorSensor()) {
         DialogHelper.showDialog(this.getActivity(), ResourceStrings.getResourceString(R.string.peripheral_invalid));
      } else if(this.peripheral.getConnectionKey() != null) {
         this.showMessage(this.peripheral.getConnectionKey(), new RetryDialogClickListener(this));
      } else {
         (new ConnectTask(this)).execute(new Void[0]);
      }
   }

   protected final void showInvalidError() {
      DialogHelper.showDialog(this.getActivity(), ResourceStrings.getResourceString(R.string.peripheral_invalid_value));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.setLayoutRes(R.layout.fragment_peripheral_add);
      super.onCreateView(inflater, container, savedInstanceState);
      this.title = (TextView)this.findViewSafe(R.id.peripheral_add_title);
      this.helpIcon = (ImageView)this.findViewSafe(R.id.peripheral_add_help);
      this.submitIcon = (ImageView)this.findViewSafe(R.id.peripheral_add_submit);
      this.idField = (EditText)this.findViewSafe(R.id.peripheral_add_id_field);
      this.container7 = (LinearLayout)this.findViewSafe(R.id.peripheral_add_container);
      // Cleared so each subclass can add its own section after calling this method.
      this.container7.removeAllViews();
      TextView connectView = (TextView)this.findViewSafe(R.id.peripheral_add_connect);
      this.submitIcon.setOnClickListener(new ConfirmClickListener(this));
      connectView.setOnClickListener(new RetryClickListener(this));
      // door sensors need no input, connect right away
      if(this.peripheral.isDoorSensor()) {
         View form = this.view.findViewById(R.id.peripheral_add_form);
         // The form is hidden but keeps its space.
         form.setVisibility(View.INVISIBLE);
         this.connect();
      }

      return this.view;
   }
}

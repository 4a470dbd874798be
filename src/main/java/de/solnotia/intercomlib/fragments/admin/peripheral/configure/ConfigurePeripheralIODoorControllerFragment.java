/*
 * Configuration screen for an I/O door controller. Each input channel gets an editable name and a
 * notification row, and each relay is rendered as an output row through a SettingsAdapter. Name
 * edits go to the InputChannel through a per-field IoControllerTextWatcher, while one shared
 * FilteredTextWatcher applies the input filters to every field. The output adapter's editing state
 * follows setConfirmOnLeave and drives shouldConfirm. Without relays, the screen shows only a
 * no-configuration message and hides the password section.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SettingsAdapter;
import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralEditUserPwdFragment;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.models.admin.InputChannel;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.util.Iterator;

public class ConfigurePeripheralIODoorControllerFragment extends PeripheralEditUserPwdFragment {
   protected LinearLayout inputList;
   protected PeripheralIODoorController ioController;
   protected LinearLayout outputList;
   protected SettingsAdapter outputAdapter;

   private void populateOutputs() {
      boolean hasCustomNames;
      // Only the first relay is checked: a custom name there marks the whole list as having custom
      // names.
      if(this.ioController.getRelays() != null && this.ioController.getRelays().size() > 0 && ((Relay)this.ioController.getRelays().get(0)).getCustomName() != null) {
         hasCustomNames = true;
      } else {
         hasCustomNames = false;
      }

      // The schedule is passed only when custom names exist; otherwise the adapter gets null.
      SettingsAdapter adapter = new SettingsAdapter(this.context, R.layout.item_relay, this.ioController.getRelays(), this.mainActivity, hasCustomNames, hasCustomNames?this.schedule:null, true);
      this.outputAdapter = adapter;
      // Rows are rebuilt from scratch with a divider after each, so calling this again does not
      // duplicate them.
      this.outputList.removeAllViews();

      for(int index = 0; index < this.outputAdapter.getCount(); ++index) {
         View itemView = this.outputAdapter.getView(index, (View)null, this.outputList);
         this.outputList.addView(itemView);
         this.outputList.addView(this.getActivity().getLayoutInflater().inflate(R.layout.list_divider, (ViewGroup)null));
      }

   }

   @Override
   public final boolean shouldConfirm() {
      // Asks for confirmation only while the output rows are being edited and the fragment is
      // still added. Returns false before populateOutputs has run.
      return this.outputAdapter != null && this.outputAdapter.isEditing() && this.isAdded();
   }

   @Override
   protected final void onResult(PeripheralStatus status) {
      super.onResult(status);
      PeripheralStatus okStatus = PeripheralStatus.OK;
   }

   @Override
   public final void setConfirmOnLeave(boolean confirm) {
      super.setConfirmOnLeave(confirm);
      // A locked screen leaves the adapter's editing state unchanged. Before populateOutputs has
      // run, the adapter is null, so nothing is passed on.
      if(this.outputAdapter != null && !this.locked) {
         this.outputAdapter.setEditing(confirm);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      this.ioController = (PeripheralIODoorController)this.peripheral;
      if(this.ioController.getRelays() != null && this.ioController.getRelays().size() > 0) {
         this.hintView.setText(this.getString(R.string.io_controller_hint));
         this.editContainer.addView(inflater.inflate(R.layout.fragment_configure_io_door_controller, container, false));
         this.inputList = (LinearLayout)this.findViewSafe(R.id.io_input_list);
         // The input section needs both a timetable and an input list; otherwise it is hidden
         // while the outputs are still shown.
         if(this.ioController.getTimetable() != null && this.ioController.getInputs() != null) {
            LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
            this.inputList.removeAllViews();
            InputFilter nameFilter = InputFilters.noSurrogateFilter;
            // Names are capped at 16 characters. The no-surrogate filter and the length filter go
            // to FilteredTextWatcher in separate arrays, along with a message resource and
            // "Input-Title".
            InputFilter lengthFilter = new InputFilter.LengthFilter(16);
            FilteredTextWatcher textWatcher = new FilteredTextWatcher(this.context, new InputFilter[]{nameFilter}, new InputFilter[]{lengthFilter}, R.string.io_input_name_message, "Input-Title", null);
            Iterator iterator = this.ioController.getInputs().iterator();

            while(iterator.hasNext()) {
               InputChannel input = (InputChannel)iterator.next();
               View inputView = layoutInflater.inflate(R.layout.item_input_channel, (ViewGroup)null);
               ((TextView)inputView.findViewById(R.id.io_input_label)).setText(this.getString(R.string.io_input_label) + " " + input.getIndex());
               EditText nameField = (EditText)inputView.findViewById(R.id.io_input_name);
               // The default name is set as a hint, so an empty name field still shows it.
               nameField.setHint(input.getDefaultName());
               nameField.setText(input.getName());
               IoControllerTextWatcher nameWatcher = new IoControllerTextWatcher(this, input, nameField);
               nameField.addTextChangedListener(nameWatcher);
               // Both watchers see each change: the per-field one updates this input, and the
               // shared one is the same instance on every field.
               nameField.addTextChangedListener(textWatcher);
               View notificationRow = inputView.findViewById(R.id.io_input_notification_row);
               ((TextView)notificationRow.findViewById(R.id.row_title)).setText(this.getString(R.string.io_input_notification_label));
               notificationRow.setOnClickListener(new IoControllerNotifyClickListener(this, input));
               this.inputList.addView(inputView);
            }
         } else {
            this.inputList.setVisibility(View.GONE);
         }

         this.outputList = (LinearLayout)this.findViewSafe(R.id.io_output_list);
         this.populateOutputs();
      } else {
         this.passwordSection.setVisibility(View.GONE);
         this.showMessage(this.getString(R.string.peripheral_no_configuration));
      }

      return this.view;
   }
}

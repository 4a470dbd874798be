/*
 * On a long press, builds a multi-line summary of a DeviceItem and shows it in an alert: address,
 * name, optional ringtone, code and id. Any exception while building or showing it is printed, and
 * the press is reported as not handled.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.models.DeviceItem;

import java.util.ArrayList;
import java.util.List;

final class DeviceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DeviceListFragment owner;

    DeviceItemLongClickListener(DeviceListFragment e) {
        this.owner = e;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // This stays false unless the alert was shown, which tells the list whether the long press
        // was consumed.
        boolean returned = false;
        try {
            LabeledItem item = this.owner.adapter.getItemAt(position);
            if (item != null && (item instanceof DeviceItem)) {
                DeviceItem deviceItem = (DeviceItem) item;
                List<String> list = new ArrayList();
                list.add(this.owner.getString(R.string.label_address) + ": " + deviceItem.getAddress());
                list.add(this.owner.getString(R.string.label_name) + ": " + deviceItem.getName());
                // The ringtone line is left out when the ringtone is null or only whitespace.
                if (deviceItem.getRingtone() != null && deviceItem.getRingtone().trim().length() > 0) {
                    list.add(this.owner.getString(R.string.label_ringtone) + ": " + deviceItem.getRingtone());
                }
                list.add(this.owner.getString(R.string.label_code) + ": " + deviceItem.getCode());
                list.add(this.owner.getString(R.string.label_id) + ": " + deviceItem.getId());
                // Each entry becomes its own line in the alert, with its label taken from a string
                // resource and joined by ": ".
                DialogUtils.showAlert(this.owner.getActivity(), TextUtils.join("\n", list));
                returned=true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return returned;
    }
}

/*
 * Opens a ringtone chooser on the door-chime detail screen. The chooser is a ListView backed by a
 * RingtoneAdapter with the current ringtone preselected. Its yes and no buttons hand the same
 * adapter to ChoiceConfirmClickListener or ChoiceCancelClickListener.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.RingtoneAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DetailDoorChimeChoiceClickListener implements View.OnClickListener {
    final ConfigureDetailPeripheralDoorChimeFragment fragment;

    DetailDoorChimeChoiceClickListener(ConfigureDetailPeripheralDoorChimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.context);
        builder.setTitle(this.fragment.getActivity().getResources().getString(R.string.ringtone_title));
        ListView ringtoneList = new ListView(this.fragment.context);
        // The first entry of both arrays is skipped
        String[] ringtoneNames = this.fragment.getResources().getStringArray(R.array.ringtone_names);
        String[] strArr = Arrays.copyOfRange(ringtoneNames, 1, ringtoneNames.length);
        List<String> ringtoneKeycodes = new ArrayList<>(Arrays.asList(this.fragment.getResources().getStringArray(R.array.ringtone_keys)));
        // Removing index 0 keeps the keys aligned with the shortened name array, so adapter
        // position i matches key i. For example, keys [k0,k1,k2] become [k1,k2] and names
        // [n0,n1,n2] become [n1,n2].
        ringtoneKeycodes.remove(0);
        RingtoneAdapter adapter = new RingtoneAdapter(this.fragment.context, strArr, null, true);
        // indexOf gives -1 when the stored key is missing or is the skipped first key; that -1 is
        // passed on to setSelected as is.
        adapter.setSelected(ringtoneKeycodes.indexOf(this.fragment.peripheral2.getRingtoneKey()));
        ringtoneList.setAdapter(adapter);
        builder.setView(ringtoneList);
        builder.setPositiveButton(android.R.string.yes, new ChoiceConfirmClickListener(this, adapter));
        builder.setNegativeButton(android.R.string.no, new ChoiceCancelClickListener(this, adapter));
        builder.create().show();
    }
}

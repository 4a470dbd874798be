/*
 * Dialog that edits a RoomInfo's item map through a slider list. It edits a shallow clone held in
 * a ValueMapHolder, so the model changes only when ConfirmClickListener writes the clone back on
 * OK. Cancel drops the clone.
 */
package de.solnotia.intercomlib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SliderArrayAdapter;
import de.solnotia.intercomlib.adapters.ValueMapHolder;
import de.solnotia.intercomlib.models.status.RoomInfo;

import java.util.HashMap;

/**
 * Edits a copy of the model's item map in a list; confirming writes it back
 */
public final class ListDialogFragment extends DialogFragment {
    private SliderArrayAdapter adapter;
    /**
     * Must be set before onCreateDialog; it supplies the title, the summary and the map, and
     * receives the result.
     */
    RoomInfo dialogModel;
    private ListView listView;
    /**
     * Shared with SliderArrayAdapter, which changes its values, and with ConfirmClickListener,
     * which reads them.
     */
    ValueMapHolder selection = new ValueMapHolder();
    private HashMap state;


    public final void setDialogModel(RoomInfo dialogModel) {
        this.dialogModel = dialogModel;
    }


    public final void setState(HashMap state) {
        this.state = state;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog
                .Builder(getActivity())
                .setTitle(dialogModel.getTitle())
                .setMessage(dialogModel.getSummary())
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), new ConfirmClickListener(this))
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel), new CancelClickListener(this));
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.listDialog, null);
        // Cloning keeps slider edits off the model until OK; the clone is shallow, so any mutable
        // values are still shared.
        HashMap map = (HashMap) dialogModel.getItemMap().clone();
        selection.setValues(map);
        adapter = new SliderArrayAdapter(getActivity(), state, selection, dialogModel);
        listView = (ListView) dialogLayout.findViewById(R.id.dialogList);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        b.setView(dialogLayout);
        return (b.create());
    }
}

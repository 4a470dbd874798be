/*
 * Dialog that shows a ChannelInfo's options as a list for choosing one. The shared SelectionHolder
 * records the picked index, and ChoiceConfirmListener writes that index and its option label into
 * the model on OK. A caller may supply its own negative listener. The showing flag tracks show and
 * dismiss so callers can avoid opening a second copy.
 */
package de.solnotia.intercomlib.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.ChoiceArrayAdapter;
import de.solnotia.intercomlib.adapters.SelectionHolder;
import de.solnotia.intercomlib.models.status.ChannelInfo;

import java.util.HashMap;

/**
 * Select one of N options
 */
public final class ChoiceDialogFragment extends DialogFragment {

    private ChoiceArrayAdapter adapter;


    private ListView listView;

    /**
     * Must be set before the dialog is created; the adapter and the confirm listener both read it.
     */
    ChannelInfo model;


    /**
     * Passed unchanged to ChoiceArrayAdapter.
     */
    private HashMap state;
    /**
     * Shared by instance between the adapter, which records the choice, and ChoiceConfirmListener,
     * which reads it back.
     */
    SelectionHolder selection = new SelectionHolder();

    /**
     * Set to true in show and to false in onDismiss; nothing else changes it.
     */
    private boolean showing;

    public final void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public final void setModel(ChannelInfo model) {
        this.model = model;
    }

    public final void setState(HashMap state) {
        this.state = state;
    }

    private DialogInterface.OnClickListener negativeListener;

    public final boolean isShowing() {
        return (showing);
    }



    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (negativeListener == null) {
            negativeListener = new ChoiceCancelListener(this);
        }
        // Without a model no dialog is built and null is returned, so setModel has to come before
        // show.
        if (model == null) return(null);
        AlertDialog.Builder b = new AlertDialog
                .Builder(getActivity())
                .setTitle(model.getName())
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), new ChoiceConfirmListener(this))
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel), negativeListener);
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.listDialog, null);
        adapter = new ChoiceArrayAdapter(getActivity(), state, selection, model);
        listView = (ListView) dialogLayout.findViewById(R.id.dialogList);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        b.setView(dialogLayout);
        return (b.create());
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.showing = false;
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        // Set after super.show, which only commits the fragment transaction, so isShowing reports
        // true before the dialog has been created.
        this.showing = true;
    }
}

/*
 * Builds a multiple-choice list that shows the name of each of the registry's sorted intercoms,
 * with a message text above it and a confirm button. The devices list and listView are
 * package-visible so that InputConfirmClickListener can map checked row positions back to
 * intercoms. The message and callback are read when the view is built and the title when the
 * screen shows, so each must be set before that point.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.models.Intercom;

/**
 * Lets the user pick some of the saved intercoms. The confirm button hands the checked ones to the
 * callback and closes the screen.
 */
public final class InputDialogFragment extends BaseFragment2 {
    ListView listView;
    /**
     * Filled in onCreateView; row i of listView shows devices.get(i).getName(), and the confirm
     * listener depends on that match.
     */
    List<Intercom> devices;
    /**
     * May stay null; the confirm button then only closes the screen.
     */
    DeviceListCallback callback;
    private String message;
    private String title;

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDeviceListCallback(DeviceListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (title != null) {
            setTitle2(title);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_input_dialog);
        super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) findViewSafe(R.id.input_dialog_message)).setText(message);
        devices = IntercomRegistry.getInstance().getSortedIntercoms();
        List<String> names = new ArrayList<String>();
        for (Intercom device : devices) {
            names.add(device.getName());
        }
        listView = (ListView) findViewSafe(R.id.input_dialog_list);
        // Multiple-choice mode makes getCheckedItemPositions track every checked row, and it
        // matches the multiple_choice row layout used below.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        findViewSafe(R.id.input_dialog_button).setOnClickListener(new InputConfirmClickListener(this));
        return view;
    }
}

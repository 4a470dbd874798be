/*
 * Binds Relay objects to settings rows that show a default name, an optional name editor, a
 * duration seek bar, an open/closed state, a toggle mode, a door-opener sound switch and an add
 * button. getView copies the relay into the views and attaches listeners built around the same
 * Relay and views. FieldTextWatcher also sets the editing flag that callers read through
 * isEditing. Which rows appear depends on the relay's latching, toggle and trigger-time flags, on
 * showEditor, and on whether an ActionSchedule was supplied.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingsAdapter extends ArrayAdapter {

    IntercomActivity activity;

    ActionSchedule settings;
    private int layoutResource;
    private List items;
    /**
     * One watcher is shared by every row. It is built from a no-surrogate input filter and a
     * 16-character LengthFilter, with the relayTitleInvalid string and the label "Relay-Title".
     */
    private TextWatcher textWatcher;

    boolean hideDetails;
    private boolean showEditor;
    /**
     * Starts false and is set true by FieldTextWatcher on an edit. Only setEditing changes it
     * back.
     */
    private boolean editing = false;

    public SettingsAdapter(final Context context, final int layout, final List items,
                           final IntercomActivity activity, final boolean showEditor,
                           final ActionSchedule settings, final boolean hideDetails) {

        super(context, layout, items);
        this.layoutResource = layout;
        this.items = items;
        this.activity = activity;
        this.showEditor = showEditor;
        this.settings = settings;
        this.hideDetails = hideDetails;

        textWatcher = new FilteredTextWatcher(context,
                new InputFilter[] { InputFilters.noSurrogateFilter },
                new InputFilter[] { new InputFilter.LengthFilter(16) },
                R.string.relayTitleInvalid, "Relay-Title", null);
    }

    /**
     * Shows or hides both layouts together. getView uses it to hide the state row and the duration
     * container for latching relays in toggle mode.
     */
    static void setLayoutsHidden(final boolean hidden, final RelativeLayout l1,
                                                        LinearLayout l2) {
        l1.setVisibility(hidden ? View.GONE : View.VISIBLE);
        l2.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public final void setEditing(final boolean val) {
        editing = val;
    }

    public final boolean isEditing() {
        return editing;
    }

    @Override
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {

        // Assign the appropriate view from the layout
        View v;

        LinearLayout container2, container3;

        RelativeLayout container1, container4, container5, container6;

        EditText editor;
        TextView v1, v2, v3, txt6;
        SeekBar seekBar2;
        Switch switch1;

        final View addButton;

        final Context context = getContext();
        v = convertView;

        if(v == null) {
            LayoutInflater vi;
            vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutResource, parent, false);
        }

        v1 = (TextView) v.findViewById(R.id.relayDefaultName);
        container1 = (RelativeLayout) v.findViewById(R.id.relayNameContainer);
        // The editor is cached as a tag keyed by its resource id because its view id is replaced
        // by the relay id below. After that, findViewById(R.id.relayNameEdit) would no longer find
        // it in a recycled row.
        editor = (EditText) v.getTag(R.id.relayNameEdit);
        if(editor == null) {
            editor = (EditText) v.findViewById(R.id.relayNameEdit);
            v.setTag(R.id.relayNameEdit, editor);
        }

        v2 = (TextView) v.findViewById(R.id.relayDurationText);
        v3 = (TextView) v.findViewById(R.id.relayStateText);

        container5 = (RelativeLayout) v.findViewById(R.id.relayStateRow);
        container6 = (RelativeLayout) v.findViewById(R.id.relayModeRow);

        container2 = (LinearLayout) v.findViewById(R.id.relayDurationContainer);

        seekBar2 = (SeekBar) v.findViewById(R.id.relayDurationSeekBar);
        txt6 = (TextView) v.findViewById(R.id.relayModeText);

        container4 = (RelativeLayout) v.findViewById(R.id.relaySoundRow);

        switch1 = (Switch) v.findViewById(R.id.relaySoundSwitch);

        container3 = (LinearLayout) v.findViewById(R.id.relaySettingsContainer);
        addButton = (View) v.findViewById(R.id.relayAddButton);

        v.findViewById(R.id.relaySoundsText);

        // fill data
        final Relay item = (Relay) items.get(position);
        v1.setText(item.getDefaultName());

        if(showEditor) {
            editor.setHint(item.getDefaultName());
            // The relay id becomes the view id so that each FieldTextWatcher can tell whether the
            // field still belongs to its relay. Watchers from earlier binds of a recycled field
            // therefore leave other relays untouched.
            editor.setId(item.getId());
            editor.setText(item.getCustomName());
            editor.addTextChangedListener(new FieldTextWatcher(this, item, editor));
            editor.addTextChangedListener(textWatcher);
        }else {
            container1.setVisibility(View.GONE);
        }

        // The duration label is rendered by Relay.formatLabel from the relay's duration value.
        v2.setText(Relay.formatLabel(context, item.getDuration()));

        final String closed = context.getString(R.string.relayClosed);
        final String open = context.getString(R.string.relayOpen);

        final String toggle = context.getString(R.string.relayToggle);
        final String notToggle = context.getString(R.string.relayNotToggle);

        // The state text shows open or closed from the relay's flag, and the mode text below shows
        // toggle or not toggle.
        if(item.isOpen()) {
            v3.setText(open);
        }else {
            v3.setText(closed);
        }

        if(!item.isToggle()) {
            txt6.setText(notToggle);
        }else {
            txt6.setText(toggle);
        }


        container5.setOnClickListener(new SingleChoiceDialogListener(this, closed,
                                                 open, context, item, v3));

        container6.setOnClickListener(new LayoutChoiceDialogListener(this, notToggle,
                                                              toggle,
                                                              context, item,
                                                              txt6,
                                                              container5,
                                                              container2));

        // Only key 0 is used. Its limit of 60 gives a seek bar max of 59, and progress is the
        // duration minus one, so durations 1 to 60 map to positions 0 to 59. Example: a duration
        // of 10 gives progress 9.
        final Map<Integer, Integer> durationLimits = new HashMap();

        durationLimits.put(Integer.valueOf(0), Integer.valueOf(60));

        // The listener is cleared before setMax and setProgress so that rebinding does not report
        // a progress change for the new relay; it is attached again afterwards.
        seekBar2.setOnSeekBarChangeListener(null);
        seekBar2.setMax(durationLimits.get(0) - 1);
        seekBar2.setProgress(item.getDuration() - 1);

        seekBar2.setOnSeekBarChangeListener(new SeekBarProgressListener(this, item, v2, context));

        switch1.setOnCheckedChangeListener(null);
        // The switch is on unless the door-opener sound is exactly "none". A null sound also
        // counts as on. Its listener is cleared first for the same reason as the seek bar's.
        switch1.setChecked(!"none".equals(item.getDoorOpenerSound()));
        switch1.setOnCheckedChangeListener(new CheckedChangeListener(this, item));

        ((TextView) addButton.findViewById(R.id.buttonLabel)).setText(R.string.relayAddLabel);
        addButton.setOnClickListener(new RelayClickListener(this, item));

        // Latching relays show the state and mode rows. In toggle mode, the state row and the
        // duration container are then hidden.
        if(item.isLatching()) {
            container5.setVisibility(View.VISIBLE);
            container6.setVisibility(View.VISIBLE);

            setLayoutsHidden(item.isToggle(), container5, container2);

        }else {
            container5.setVisibility(View.GONE);
            container6.setVisibility(View.GONE);
        }

        // The duration container is shown only when trigger time is supported and the relay is not
        // a latching relay in toggle mode. This decision overrides the one setLayoutsHidden made
        // above. Example: latching, toggle off, trigger time supported → visible; latching with
        // toggle on → hidden.
        if(item.isTriggerTimeSupported() && (!item.isLatching() || !item.isToggle())) {
            container2.setVisibility(View.VISIBLE);
        }else {
            container2.setVisibility(View.GONE);
        }

        // getView hides the sound row for every relay, so the switch bound above is not shown by
        // this method.
        container4.setVisibility(View.GONE);

        // The settings container appears only when an ActionSchedule was passed to the
        // constructor.
        if(settings != null) {
            container3.setVisibility(View.VISIBLE);
        }else {
            container3.setVisibility(View.GONE);
        }

        return v;
    }
}

/*
 * Shared base for the add and edit forms. It shows the transponder id and an editable name, loads
 * the transponder's "rfid" rule into the inherited schedule, and checks the name before saving.
 * setTransponder must be called before the view is created, because initViews reads the
 * transponder's id and name. The initialized flag makes sure initViews runs only once per
 * transponder, even when the view is created again.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.admin.ScheduleFragment2;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.UTF16FontHandler;
import de.solnotia.intercomlib.models.admin.Transponder;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

public abstract class TransponderFormFragment extends ScheduleFragment2 {

    /**
     * Set through setTransponder and read by initViews, validateAndFill's callers and
     * getExtraValue, so it must not be null once the view exists.
     */
    protected Transponder transponder;

    protected EditText nameInput;

    /**
     * Set to true by initViews and reset by setTransponder. onCreateView uses it to re-run
     * initViews only for a newly set transponder.
     */
    protected boolean initialized;

    /**
     * Initializes the username field.
     */

    @Override
    protected final void initViews(final View view) {
        this.initialized = true;
        // Loads the schedule rule keyed by "rfid" and the raw transponder id, the same key
        // DeleteUserTask removes.
        this.schedule.loadRule("rfid", this.transponder.getTransponderId());

        TextView transponderId = (TextView) view.findViewById(R.id.transponder_id_text);
        this.nameInput = (EditText) view.findViewById(R.id.transponder_name_input);
        FormTextWatcher watcher = new FormTextWatcher(this);

        transponderId.setText(String.format(getString(R.string.transponder_id_format), this.transponder.getTransponderId()));

        // A null name shows an empty field. A non-null name goes through UTF16FontHandler, which
        // is initialized with the activity first.
        if (this.transponder.getName() != null) {
            UTF16FontHandler.init(getActivity());
            this.nameInput.setText(UTF16FontHandler.applyFallback(this.transponder.getName()));
        } else {
            this.nameInput.setText("");
        }
        // The name field rejects surrogate characters and is capped at 30 characters. Rejected
        // input shows the invalid_characters message.
        FilteredTextWatcher nameFilter =
                new FilteredTextWatcher(getActivity(), new InputFilter[]{InputFilters.noSurrogateFilter},
                        new InputFilter[]{new InputFilter.LengthFilter(30)},
                        R.string.invalid_characters, "TransponderDetailFragment", null);

        // The filtering watcher is added before the dirty watcher, so filtering runs before the
        // form is marked changed.
        this.nameInput.addTextChangedListener(nameFilter);
        this.nameInput.addTextChangedListener(watcher);
        // The base initViews runs last, after the fields here are set up.
        super.initViews(view);
    }


    /**
     * Sets the transponder to be managed.
     *
     * @param toSet The transponder to be managed
     */
    public final void setTransponder(final Transponder toSet) {
        this.transponder = toSet;
        this.initialized = false;
    }

    @Override
    public String getTitle() {
        return getString(R.string.transponder_detail_title);
    }

    /**
     * Saves the base settings first, even when the name turns out to be invalid. The name is
     * trimmed, so "  Anna " is stored as "Anna", while "   " counts as empty and gives false with
     * a toast. Text direction is read from the input field, not from the text stored in the
     * transponder.
     */
    protected final boolean validateAndFill(final Transponder toFill) {
        super.saveSettings();

        String nameStr = this.nameInput.getText().toString().trim();
        if (nameStr.length() > 0) {
            toFill.setName(nameStr);
            toFill.setNameIsRightToLeft(IntercomUtils.isRtlText(nameInput));
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.transponder_name_empty), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * The transponder id is the extra value the base schedule fragment works with. The notify
     * action and argument are fixed to "relay" and "1".
     */
    @Override
    protected final String getExtraValue() {
        return this.transponder.getTransponderId();
    }

    @Override
    protected final String getNotifyAction() {
        return "relay";
    }

    @Override
    protected final String getNotifyArg() {
        return "1";
    }

    /**
     * initViews is skipped when the same transponder was already set up, which keeps the text
     * watchers from being added twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!this.initialized) {
            initViews(view);
        }
        return view;
    }
}

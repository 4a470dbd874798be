/*
 * Edit screen for one AdminSettings object, built around two copies: setModel keeps the caller's
 * object as original and edits a copy called draft, so setModel has to run before onResume reads
 * the draft. onResume looks up every view, fills it from the draft, and only then attaches
 * listeners, so the initial fill does not count as an edit; each later change calls
 * setConfirmOnLeave(true). flushPending copies the widget values back into the draft and starts
 * SaveUserTask. Only after a successful save does that task replace both copies, clear the dirty
 * flag and run the base class flushPending through superFlushPending. The selected items are kept
 * in the draft's code field as one semicolon-joined string.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.admin.AdminSettings;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdminEditFragment extends AdminFragment {
    protected LinearLayout selectionLayout;
    protected TextView selectionCount;
    protected EditText limitText;
    protected EditText maxText;
    protected TextView primaryLabel;
    protected SeekBar primarySeek;
    protected TextView secondaryLabel;
    protected SeekBar secondarySeek;
    protected TextView countText;
    protected Button saveButton;
    /**
     * One watcher shared by every field that bindText fills; it is created on the first bindText
     * call and marks the screen dirty on user edits.
     */
    protected TextWatcher dirtyWatcher;
    protected AdminCallback listener;
    /**
     * The caller's settings; after a successful save SaveUserTask replaces it with a copy of the
     * server reply, separate from draft.
     */
    protected AdminSettings original;
    /**
     * Working copy that listeners and flushPending write into; the original is not changed until a
     * save succeeds.
     */
    protected AdminSettings draft;
    protected LinearLayout contentLayout;
    protected ImageView iconView;
    protected Switch enabledSwitch;
    protected EditText nameEdit;
    protected EditText emailEdit;
    protected EditText phoneEdit;
    protected EditText addressEdit;
    protected Switch featureSwitch;
    protected RelativeLayout featureLayout;
    protected EditText codeEdit;
    protected Switch optionSwitch;
    protected LinearLayout listLayout;
    protected Switch listSwitch;
    protected boolean enabled = true;
    /**
     * Filter watchers from the previous onResume, kept so the next onResume can detach them before
     * attaching new ones; otherwise each resume would add one more watcher to the same field.
     */
    private FilteredTextWatcher lastUsernameWatcher;
    private FilteredTextWatcher lastContactWatcher;

    /**
     * Fills a field without marking the screen dirty. The shared watcher is detached before
     * setText and attached again afterwards, so only later user typing triggers it. On the very
     * first call the watcher is new and cannot be on the field yet, so there is nothing to remove.
     * Null text becomes an empty string, the text is trimmed, and a null field is ignored.
     */
    private void bindText(EditText field, String text) {
        if (text == null) {
            text = "";
        }

        if (field != null) {
            if (this.dirtyWatcher == null) {
                this.dirtyWatcher = new DirtyTextWatcher(this);
            } else {
                field.removeTextChangedListener(this.dirtyWatcher);
            }

            field.setText(text.trim());
            field.addTextChangedListener(this.dirtyWatcher);
        }
    }

    // Seek bars run 0..99 and stand for 1..100 percent.
    protected static int readProgress(SeekBar seek) {
        return seek.getProgress() + 1;
    }

    protected static void setVisible(View view, boolean visible) {
        int visibility;
        if (visible) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        view.setVisibility(visibility);
    }

    // Runs the base class's flushPending once the save task has finished.
    final void superFlushPending() {
        super.flushPending();
    }

    /**
     * Shows the resource string followed by the 1-based percentage; for example progress 49 gives
     * "<label>: 50%".
     */
    protected final void updateLabel(TextView label, SeekBar seek, int textRes) {
        label.setText(this.getString(textRes) + ": " + (seek.getProgress() + 1) + "%");
    }

    public final void setListener(AdminCallback newListener) {
        this.listener = newListener;
    }

    /**
     * Loading a new model clears the dirty flag. The draft copy is what onResume and flushPending
     * work on.
     */
    public final void setModel(AdminSettings settings) {
        this.original = settings;
        this.draft = new AdminSettings(settings);
        this.setConfirmOnLeave(false);
    }

    @Override
    public final String getTitle() {
        return this.getString(R.string.admin_edit_title);
    }

    /**
     * Stores the list as one string, for example ["a", "b"] becomes "a;b". The count label is then
     * recomputed by parsing that string back through getItems, and the screen is marked dirty.
     */
    public final void updateItems(List list) {
        this.draft.setCode(TextUtils.join(";", list));
        this.selectionCount.setText(String.valueOf(this.getItems().size()));
        this.setConfirmOnLeave(true);
    }

    @Override
    public final void onShow() {
        super.onShow();
        this.showLoading(true);
    }

    /**
     * The content area is shown only while the draft is allowed; EnabledSwitchListener calls this
     * after every toggle.
     */
    protected final void updateEnabledView() {
        int visibility;
        if (this.draft.isAllowed()) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        this.contentLayout.setVisibility(visibility);
    }

    protected final void updateListView() {
        int visibility;
        if (this.listSwitch.isChecked()) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        this.selectionLayout.setVisibility(visibility);
    }

    /**
     * Parses the semicolon-joined code field. The ArrayList copy is needed because the list from
     * Arrays.asList cannot shrink. remove("") drops only the first empty entry: "" gives [""] and
     * then an empty list, "a;;b" gives [a, b], and split already drops trailing empty strings, so
     * "a;" gives [a].
     */
    protected final List getItems() {
        List list = new ArrayList(Arrays.asList(this.draft.getCode().split(";")));
        list.remove("");
        return list;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout id must be set before the base onCreateView runs; the view returned is the
        // base class's view field.
        this.setLayoutRes(R.layout.admin_edit_fragment);
        super.onCreateView(inflater, container, bundle);
        return this.view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new pair of filter watchers is built on every resume. Both allow only ASCII and show
        // the invalid-input message; one caps text at 100 characters and the other at 500.
        FilteredTextWatcher usernameWatcher = new FilteredTextWatcher(this.getActivity(), new InputFilter[]{InputFilters.asciiFilter}, new InputFilter[]{new InputFilter.LengthFilter(100)}, R.string.input_invalid_message, "", null);
        FilteredTextWatcher contactWatcher = new FilteredTextWatcher(this.getActivity(), new InputFilter[]{InputFilters.asciiFilter}, new InputFilter[]{new InputFilter.LengthFilter(500)}, R.string.input_invalid_message, "", null);
        this.contentLayout = (LinearLayout) this.findViewSafe(R.id.content_layout);
        this.iconView = (ImageView) this.findViewSafe(R.id.icon);
        this.enabledSwitch = (Switch) this.findViewSafe(R.id.enabled_switch);
        this.nameEdit = (EditText) this.findViewSafe(R.id.name_edit);
        this.emailEdit = (EditText) this.findViewSafe(R.id.email_edit);
        this.phoneEdit = (EditText) this.findViewSafe(R.id.phone_edit);
        this.addressEdit = (EditText) this.findViewSafe(R.id.address_edit);
        this.featureSwitch = (Switch) this.findViewSafe(R.id.feature_switch);
        this.featureLayout = (RelativeLayout) this.findViewSafe(R.id.feature_layout);
        this.codeEdit = (EditText) this.findViewSafe(R.id.code_edit);
        this.optionSwitch = (Switch) this.findViewSafe(R.id.option_switch);
        this.listLayout = (LinearLayout) this.findViewSafe(R.id.list_layout);
        this.listSwitch = (Switch) this.findViewSafe(R.id.list_switch);
        this.selectionLayout = (LinearLayout) this.findViewSafe(R.id.selection_layout);
        View selectionView = this.findViewSafe(R.id.selection_view);
        // The selection row is a nested view, so its title, count and accessory are looked up
        // inside it rather than through findViewSafe.
        this.selectionCount = (TextView) selectionView.findViewById(R.id.selection_count);
        TextView selectionTitle = (TextView) selectionView.findViewById(R.id.selection_title);
        selectionTitle.setText(this.getString(R.string.selection_title));
        // The title's RelativeLayout rules are changed and then reassigned, so the layout picks up
        // the new rules.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) selectionTitle.getLayoutParams();
        titleParams.addRule(13, -1);
        titleParams.addRule(9, -1);
        selectionTitle.setLayoutParams(titleParams);
        selectionView.findViewById(R.id.selection_accessory).setVisibility(View.GONE);
        this.limitText = (EditText) this.findViewSafe(R.id.limit_edit);
        this.maxText = (EditText) this.findViewSafe(R.id.max_edit);
        this.primaryLabel = (TextView) this.findViewSafe(R.id.primary_label);
        this.primarySeek = (SeekBar) this.findViewSafe(R.id.primary_seek);
        this.secondaryLabel = (TextView) this.findViewSafe(R.id.secondary_label);
        this.secondarySeek = (SeekBar) this.findViewSafe(R.id.secondary_seek);
        this.countText = (TextView) this.findViewSafe(R.id.count_text);
        this.saveButton = (Button) this.findViewSafe(R.id.save_button);
        // The save button is removed when IntercomUtils.isPrimaryBrandNow() is true; a save can
        // then still be started by tapping the icon.
        if (IntercomUtils.isPrimaryBrandNow()) {
            this.saveButton.setVisibility(View.GONE);
        }

        // Each status row is shown only when the matching flag is set in the draft.
        setVisible(this.findViewSafe(R.id.pinned_row), this.draft.isPinned());
        setVisible(this.findViewSafe(R.id.hidden_row), this.draft.isHidden());
        setVisible(this.findViewSafe(R.id.online_row), this.draft.isOnline());
        setVisible(this.findViewSafe(R.id.ready_row), this.draft.isReady());
        setVisible(this.findViewSafe(R.id.visible_row), this.draft.isVisible());
        setVisible(this.findViewSafe(R.id.selected_row), this.draft.isSelected());
        setVisible(this.findViewSafe(R.id.checked_row), this.draft.isChecked());
        setVisible(this.findViewSafe(R.id.loading_row), this.draft.isLoading());
        setVisible(this.findViewSafe(R.id.archived_row), this.draft.isArchived());
        setVisible(this.findViewSafe(R.id.synced_row), this.draft.isSynced());
        setVisible(this.findViewSafe(R.id.shared_row), this.draft.isShared());
        setVisible(this.findViewSafe(R.id.removable_row), this.draft.isRemovable());
        setVisible(this.findViewSafe(R.id.editable_row), this.draft.isEditable());
        this.iconView.setOnClickListener(new IconClickListener(this));
        // The switch is set before its listener is attached, so setting the initial state does not
        // mark the screen dirty; the same order is used for the other switches and for the seek
        // bars.
        this.enabledSwitch.setChecked(this.draft.isAllowed());
        this.updateEnabledView();
        this.enabledSwitch.setOnCheckedChangeListener(new EnabledSwitchListener(this));
        // Each text field is filled first and given its filter watcher afterwards. Name and
        // address get the 500-character watcher; email and phone get the 100-character one.
        this.bindText(this.nameEdit, this.draft.getTitle());
        this.nameEdit.removeTextChangedListener(this.lastContactWatcher);
        this.nameEdit.addTextChangedListener(contactWatcher);
        this.bindText(this.emailEdit, this.draft.getSubtitle());
        this.emailEdit.removeTextChangedListener(this.lastUsernameWatcher);
        this.emailEdit.addTextChangedListener(usernameWatcher);
        this.bindText(this.phoneEdit, this.draft.getDescription());
        this.phoneEdit.removeTextChangedListener(this.lastUsernameWatcher);
        this.phoneEdit.addTextChangedListener(usernameWatcher);
        this.phoneEdit.setTypeface(Typeface.DEFAULT);
        // Index 0 is the field's start drawable, so the layout must supply one. Alpha 100 of 255
        // dims it.
        this.phoneEdit.getCompoundDrawables()[0].setAlpha(100);
        this.phoneEdit.setOnTouchListener(DialogUtils.createPasswordToggleListener(this.phoneEdit, false));
        this.bindText(this.addressEdit, this.draft.getIconUrl());
        this.addressEdit.removeTextChangedListener(this.lastContactWatcher);
        this.addressEdit.addTextChangedListener(contactWatcher);
        // Remembered so that the next onResume can detach exactly these watchers.
        this.lastUsernameWatcher = usernameWatcher;
        this.lastContactWatcher = contactWatcher;
        this.optionSwitch.setChecked(this.draft.isLocked());
        this.optionSwitch.setOnCheckedChangeListener(new FeatureSwitchListener(this));
        this.featureSwitch.setChecked(this.draft.isHighlighted());
        this.featureSwitch.setOnCheckedChangeListener(new SectionSwitchListener(this));
        // The code field and every list row accept at most 8 characters and share one focus
        // listener that shows a toast when focus is lost.
        this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        FocusWarningListener focusListener = new FocusWarningListener(this);
        this.codeEdit.setOnFocusChangeListener(focusListener);
        this.bindText(this.codeEdit, this.draft.getImageUrl());
        // The feature layout appears only when the draft is both expanded and highlighted.
        setVisible(this.featureLayout, this.draft.isExpanded() && this.draft.isHighlighted());
        int size = this.draft.getItems().size();
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old rows are cleared first so repeated resumes do not duplicate them. One row is added
        // per draft item, labelled with its 1-based index, so 3 items give labels for 1, 2 and 3.
        this.listLayout.removeAllViews();
        for (int i = 0; i < size; ++i) {
            // Inflated with the parent for layout params but not attached; addView attaches the
            // row at the end of the loop body.
            View row = inflater.inflate(R.layout.admin_edit_list_row, this.listLayout, false);
            TextView label = (TextView) row.findViewById(R.id.list_row_label);
            EditText input = (EditText) row.findViewById(R.id.list_row_input);
            String text = this.getString(R.string.list_entry_label, String.valueOf(i + 1));
            label.setText(text);
            input.setHint(text);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            this.bindText(input, (String) this.draft.getItems().get(i));
            input.setOnFocusChangeListener(focusListener);
            this.listLayout.addView(row);
        }

        setVisible(this.listLayout, this.draft.isHighlighted());
        this.listSwitch.setChecked(this.draft.isFavorite());
        this.listSwitch.setOnCheckedChangeListener(new ListSwitchListener(this));
        this.selectionCount.setText(String.valueOf(this.getItems().size()));
        this.selectionLayout.setOnClickListener(new SelectionClickListener(this));
        // Priority and position are edited as text of up to 6 characters and parsed back to int in
        // flushPending.
        this.limitText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.bindText(this.limitText, String.valueOf(this.draft.getPriority()));
        this.maxText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.bindText(this.maxText, String.valueOf(this.draft.getPosition()));
        // A maximum of 99 makes progress 0..99 stand for level 1..100; for example level 50 sets
        // progress 49, and the label shows 50%.
        this.primarySeek.setMax(99);
        this.primarySeek.setProgress(this.draft.getLevel() - 1);
        this.updateLabel(this.primaryLabel, this.primarySeek, R.string.primary_level_label);
        this.primarySeek.setOnSeekBarChangeListener(new PrimarySeekListener(this));
        this.secondarySeek.setMax(99);
        this.secondarySeek.setProgress(this.draft.getLimit() - 1);
        this.updateLabel(this.secondaryLabel, this.secondarySeek, R.string.secondary_level_label);
        this.secondarySeek.setOnSeekBarChangeListener(new SecondarySeekListener(this));
        this.countText.setText(String.valueOf(this.draft.getCount()));
        this.updateListView();
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        this.updateLocks();
    }

    @Override
    public final void flushPending() {
        this.addressEdit.getText();
        this.draft.setAllowed(this.enabledSwitch.isChecked());
        this.draft.setTitle(this.nameEdit.getText().toString());
        this.draft.setSubtitle(this.emailEdit.getText().toString());
        this.draft.setDescription(this.phoneEdit.getText().toString());
        this.draft.setIconUrl(this.addressEdit.getText().toString());
        this.draft.setHighlighted(this.featureSwitch.isChecked());
        this.draft.setImageUrl(this.codeEdit.getText().toString());
        this.draft.setLocked(this.optionSwitch.isChecked());

        // Rows are matched to draft items by index, stopping at the shorter of the two lists; a
        // failing row is logged and skipped, and the loop goes on with the next row.
        for (int i = 0; i < this.listLayout.getChildCount() && i < this.draft.getItems().size(); ++i) {
            try {
                View row = this.listLayout.getChildAt(i);
                EditText input = (EditText) row.findViewById(R.id.list_row_input);
                this.draft.getItems().set(i, input.getText().toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        this.draft.setFavorite(this.listSwitch.isChecked());

        // Text that is not a number, for example "12a", leaves the previous priority in the draft.
        // Position below is handled the same way.
        try {
            this.draft.setPriority(Integer.parseInt(this.limitText.getText().toString().trim()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            this.draft.setPosition(Integer.parseInt(this.maxText.getText().toString().trim()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        (new SaveUserTask(this)).execute((Void[]) new Void[0]);
    }
}

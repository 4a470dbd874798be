/*
 * Edit screen for one favorite entry of a given protocol. It shows title and value fields whose
 * labels and hints are looked up by protocol-specific string names, limits what can be typed, and
 * saves or deletes the entry. The caller sets protocol, favorite (null for a new one) and result
 * listener before the view is created. Name and value watchers copy every edit into enteredName
 * and enteredValue, which flushPending hands to SaveFavoriteTask. The delete button opens a
 * confirmation that removes the entry through ValidateFavoriteTask, and both paths call the result
 * listener's onClear on success.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.app.ListEntry;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

public final class FavoriteDetailFragment extends AdminFragment {
    /**
     * Entry being edited; onCreateView replaces null with a blank ListEntry, and a save updates it
     * in place only after the store reports success.
     */
    ListEntry favorite;
    EditText nameInput;
    EditText valueInput;
    /**
     * Protocol key such as "sip" or "http"; it is spliced into string resource names like
     * favorites_<protocol>_title and chooses the value filter and length.
     */
    String protocol;
    /**
     * Current field contents. They survive view recreation because onCreateView reloads them from
     * the favorite only while either is null.
     */
    String enteredValue;
    String enteredName;
    /**
     * Gets onClear after a successful save or removal, so it must be set before either task
     * finishes.
     */
    ItemSelectionCallback resultListener;

    public final void setResultListener(ItemSelectionCallback resultListener) {
        this.resultListener = resultListener;
    }

    public final void setFavorite(ListEntry favorite) {
        this.favorite = favorite;
    }

    @Override
    public final String getTitle() {
        // Looks up the string resource by built name, e.g. protocol "sip" resolves
        // favorites_sip_title.
        return GeneralUtils.getStringByName(IntercomApp.getAppContext(), "favorites_" + this.protocol + "_title");
    }

    @Override
    public final void onShow() {
        super.onShow();
        this.showLoading(true);
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen before the base onCreateView runs, and all view lookups below come
        // after that call.
        this.setLayoutRes(R.layout.favoriteDetail);
        super.onCreateView(inflater, container, savedInstanceState);
        TextView headerView = (TextView) this.findViewSafe(R.id.favoriteDetailHeader);
        headerView.setText(GeneralUtils.getStringByName(IntercomApp.getAppContext(), "favorites_" + this.protocol + "_title"));
        String titleLabel = GeneralUtils.getStringByName(IntercomApp.getAppContext(), "favorites_detail_title_" + this.protocol);
        TextView titleLabelView = (TextView) this.findViewSafe(R.id.favoriteDetailTitleLabel);
        titleLabelView.setText(titleLabel);
        TextView valueLabelView = (TextView) this.findViewSafe(R.id.favoriteDetailValueLabel);
        valueLabelView.setText(GeneralUtils.getStringByName(IntercomApp.getAppContext(), "favorites_detail_value_" + this.protocol));
        this.nameInput = (EditText) this.findViewSafe(R.id.favoriteDetailTitleInput);
        this.valueInput = (EditText) this.findViewSafe(R.id.favoriteDetailValueInput);
        Button deleteButton = (Button) this.findViewSafe(R.id.favoriteDetailDeleteButton);
        Button saveButton = (Button) this.findViewSafe(R.id.favoriteDetailSaveButton);
        // A new favorite has nothing to delete yet
        if(this.favorite == null) {
            deleteButton.setVisibility(View.GONE);
            this.favorite = new ListEntry();
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The fields are filled before the watchers below are attached, so this initial text is
        // not treated as an edit and does not set confirm-on-leave.
        this.nameInput.setText(this.favorite.getTitle());
        this.valueInput.setText(this.favorite.getValue());
        // Seeds the entered values only on first creation; a null title or value becomes "", so
        // flushPending's length check never sees null.
        if(this.enteredName == null || this.enteredValue == null) {
            this.enteredName = this.favorite.getTitle();
            this.enteredValue = this.favorite.getValue();
            if(this.enteredName == null) {
                this.enteredName = "";
            }

            if(this.enteredValue == null) {
                this.enteredValue = "";
            }
        }

        this.nameInput.setHint(titleLabel);
        this.valueInput.setHint(GeneralUtils.getStringByName(IntercomApp.getAppContext(), "favorites_detail_value_hint_" + this.protocol));
        // The name watcher gets the no-surrogate filter and a 100-character length filter, with
        // invalidInputMessage for rejected input.
        this.nameInput.addTextChangedListener(new FilteredTextWatcher(this.getActivity(), new InputFilter[]{InputFilters.noSurrogateFilter}, new InputFilter[]{new InputFilter.LengthFilter(100)}, R.string.invalidInputMessage, "", null));
        // Value limits by protocol: "sip" gets the ASCII filter and 255 characters, "http" the
        // ASCII filter and 500, and any other protocol the no-surrogate filter and 500. Input type
        // 16 is set only for sip and http.
        int maxLength = 500;
        LoginFilter.UsernameFilterGeneric valueFilter;
        if(this.protocol.equals("sip")) {
            maxLength = 255;
            valueFilter = InputFilters.asciiFilter;
            this.valueInput.setInputType(16);
        } else if(this.protocol.equals("http")) {
            this.valueInput.setInputType(16);
            valueFilter = InputFilters.asciiFilter;
        } else {
            valueFilter = InputFilters.noSurrogateFilter;
        }

        this.valueInput.addTextChangedListener(new FilteredTextWatcher(this.getActivity(), new InputFilter[]{valueFilter}, new InputFilter[]{new InputFilter.LengthFilter(maxLength)}, R.string.invalidInputMessage, "", null));
        this.nameInput.addTextChangedListener(new NameChangeWatcher(this));
        this.valueInput.addTextChangedListener(new ValueChangeWatcher(this));
        // Delete asks for confirmation first, while save goes straight to flushPending.
        deleteButton.setOnClickListener(new ShowConfirmDialogClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener3(this));
        // When isPrimaryBrandNow returns true, the save button is hidden; the delete button keeps
        // the visibility chosen above.
        if(IntercomUtils.isPrimaryBrandNow()) {
            saveButton.setVisibility(View.GONE);
        }

        return this.view;
    }

    @Override
    public final void flushPending() {
        // Only a non-empty value is saved; an empty name is allowed. With an empty value, a short
        // toast puts the protocol's value label into favoriteValueMissing instead, e.g. the
        // favorites_detail_value_sip string for sip.
        if(this.enteredValue != null && this.enteredValue.length() > 0) {
            (new SaveFavoriteTask(this)).execute(new Void[0]);
        } else {
            DialogUtils.showShortToast(this.getActivity(), String.format(this.getActivity().getString(R.string.favoriteValueMissing), new Object[]{GeneralUtils.getStringByName(IntercomApp.getAppContext(), "favorites_detail_value_" + this.protocol)}));
        }
    }
}

/*
 * Screen for editing the two display text lines and the display language. onCreateView fills both
 * edits and the language label from the DisplayInfo given to setDisplayData, and attaches a
 * watcher that blocks surrogate characters and caps each line at 16 characters.
 * LanguageClickListener lets the user pick a language, which is stored as an index into parallel
 * name and code arrays. When the view is destroyed, flushPending writes the language code and
 * trimmed lines back into the same DisplayInfo and hands it to the host activity.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.UTF16FontHandler;
import de.solnotia.intercomlib.models.admin.DisplayInfo;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

/**
 * Edits the display text lines and language.
 */
public class DisplayFragment extends AdminFragment {

    @SuppressWarnings("unused")
    private static final String TAG10 = "h";

    /**
     * This is an index into both languageNames and languageCodes. It stays 0 until onCreateView
     * maps the stored code.
     */
    int selectedLanguage;
    String[] languageNames;
    TextView languageText;
    EditText primaryNameEdit;
    EditText secondaryNameEdit;
    DisplayInfo displayData;
    private String[] languageCodes;
    RelativeLayout languageRow;

    /**
     * Linear search over the codes. An unknown or null code gives -1, because equals on a non-null
     * element never matches null. Example: "fr" gives 2.
     */
    private int indexOfLanguage(final String code) {
        for (int index = 0; index < languageCodes.length; index++) {
            if (languageCodes[index].equals(code)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Call this before onCreateView; without data the edits stay empty, no watchers are attached
     * and flushPending writes nothing.
     */
    public final void setDisplayData(DisplayInfo displayData) {
        this.displayData = displayData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is set before super.onCreateView so that the base class uses it.
        setLayoutRes(R.layout.fragment_display);
        super.onCreateView(inflater, container, savedInstanceState);

        languageNames = new String[] {
                getResources().getString(R.string.language_english),
                getResources().getString(R.string.language_german),
                getResources().getString(R.string.language_french),
                getResources().getString(R.string.language_spanish),
                getResources().getString(R.string.language_italian),
                getResources().getString(R.string.language_russian),
        };

        // Keep the same order as languageNames: entry i of one array must match entry i of the
        // other, or the picker shows one language and saves another.
        languageCodes = new String[] {
                "en",
                "de",
                "fr",
                "es",
                "it",
                "ru"
        };

        primaryNameEdit = (EditText) findViewSafe(R.id.display_line1);
        secondaryNameEdit = (EditText) findViewSafe(R.id.display_line2);
        languageText = (TextView) findViewSafe(R.id.display_language_text);
        languageRow = (RelativeLayout) findViewSafe(R.id.display_language_row);

        languageRow.setOnClickListener(new LanguageClickListener(this));

        if (displayData != null) {
            // The font handler is initialised before applyFallback is used on the stored lines.
            UTF16FontHandler.init(getActivity());

            if (displayData.getLine1() != null) {
                primaryNameEdit.setText(UTF16FontHandler.applyFallback(displayData.getLine1().trim()));
            }

            if (displayData.getLine2() != null) {
                secondaryNameEdit.setText(UTF16FontHandler.applyFallback(displayData.getLine2().trim()));
            }

            // One watcher serves both edits, with the no-surrogate filter and a 16-character
            // length limit, and it receives display_text_filtered as its message id.
            InputFilter[] localFilters = new InputFilter[] { new InputFilter.LengthFilter(16) };
            FilteredTextWatcher filteredTextWatcher = new FilteredTextWatcher(
                    getActivity(),
                    new InputFilter[] { InputFilters.noSurrogateFilter },
                    localFilters,
                    R.string.display_text_filtered,
                    "DisplayFragment",
                    null);

            primaryNameEdit.addTextChangedListener(filteredTextWatcher);
            secondaryNameEdit.addTextChangedListener(filteredTextWatcher);

            // An unknown language code falls back to index 0, which is "en".
            int index = indexOfLanguage(displayData.getLanguage());
            if (index < 0) {
                index = 0;
            }
            primaryNameEdit.addTextChangedListener(new BlankTextWatcher(this));
            secondaryNameEdit.addTextChangedListener(new BlankTextWatcherTwo(this));

            selectedLanguage = index;
            languageText.setText(languageNames[selectedLanguage]);
        }
        return view;
    }

    //***************************************************************************
    // AdminFragment
    //***************************************************************************

    @Override
    public final String getTitle() {
        return getString(R.string.display_title);
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the fragment is unregistered before flushPending reads the retained
        // edit fields and pushes the data.
        super.onDestroyView();
        flushPending();
    }

    @Override
    public final void flushPending() {
        // Each second setLine call overwrites the first, so the trimmed text from getTrimmedText
        // is what is kept. This path requires mainActivity from init.
        if (displayData != null) {
            displayData.setLanguage(languageCodes[selectedLanguage]);
            displayData.setLine1(primaryNameEdit.getText().toString());
            displayData.setLine1(ScheduleFragment2.getTrimmedText(primaryNameEdit));
            displayData.setLine2(secondaryNameEdit.getText().toString());
            displayData.setLine2(ScheduleFragment2.getTrimmedText(secondaryNameEdit));
            mainActivity.onDisplayInfo(displayData);
        }
        super.flushPending();
    }
}

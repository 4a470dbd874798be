/*
 * Opens the language picker for DisplayFragment: a single-choice list of the fragment's language
 * names with the current one preselected. OK and Cancel go to separate listeners that receive the
 * fragment.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.solnotia.intercomlib.R;

final class LanguageClickListener implements View.OnClickListener {
    private final DisplayFragment owner;

    LanguageClickListener(DisplayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) owner.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for both edits so it does not cover the dialog.
        inputMethodManager.hideSoftInputFromWindow(owner.primaryNameEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(owner.secondaryNameEdit.getWindowToken(), 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setTitle(R.string.language_title);
        // No item listener is set, so the choice is read only when OK is pressed.
        builder.setSingleChoiceItems(owner.languageNames, owner.selectedLanguage, null);
        builder.setPositiveButton(R.string.ok, new ChoiceDialogClickListener(owner));
        builder.setNegativeButton(R.string.cancel, new DismissDialogClickListener(owner));

        AlertDialog dialog = builder.create();
        // getListView is available after create(), and a divider height of zero removes the lines
        // between choices.
        dialog.getListView().setDividerHeight(0);
        dialog.show();
    }
}

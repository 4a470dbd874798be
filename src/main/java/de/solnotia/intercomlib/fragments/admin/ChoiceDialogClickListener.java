/*
 * Handles a click in a single-choice list dialog. The checked row index is stored as the
 * fragment's selectedLanguage, and the matching languageNames entry is shown in languageText. The
 * dialog must be an AlertDialog with a checked row, because that index goes straight into
 * languageNames.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
    final DisplayFragment fragment;

    ChoiceDialogClickListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int position = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
        this.fragment.selectedLanguage = position;
        dialog.dismiss();
        this.fragment.languageText.setText(this.fragment.languageNames[position]);
    }
}

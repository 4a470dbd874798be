/*
 * Marks the transponder form as changed whenever the name text is edited, so leaving the form asks
 * for confirmation.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.text.Editable;
import android.text.TextWatcher;

final class FormTextWatcher implements TextWatcher {

    final TransponderFormFragment owner;
    FormTextWatcher(final TransponderFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(final Editable arg0) {
        this.owner.setConfirmOnLeave(true);
    }

    /**
     * Only afterTextChanged acts, so any edit marks the form dirty, even one that restores the
     * original text.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                        final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
                                    final int count) {
    }
}

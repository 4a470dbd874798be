/*
 * Copies the e-mail input into EmailFragment.email after every edit, so SubmitClickListener and
 * SubmitTask read the latest text. A cleared field gives an empty string.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.text.Editable;
import android.text.TextWatcher;

final class EmailTextWatcher implements TextWatcher {
    final EmailFragment owner;

    EmailTextWatcher(EmailFragment emailFragment) {
        this.owner = emailFragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.owner.email = this.owner.emailInput.getText().toString();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

/*
 * Keeps an email fragment's email field in step with its input box, storing the whole typed text
 * when it matches the platform's email address pattern and null otherwise.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

final class EmailTextWatcher implements TextWatcher {
    final EmailFragment owner;

    EmailTextWatcher(EmailFragment emailFragment) {
        this.owner = emailFragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only a valid address is kept, so that submit refuses any other text.
        String text = this.owner.emailInput.getText().toString();
        // The whole text must match, so a half-typed address leaves null until it is complete.
        this.owner.email = Patterns.EMAIL_ADDRESS.matcher(text).matches() ? text : null;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

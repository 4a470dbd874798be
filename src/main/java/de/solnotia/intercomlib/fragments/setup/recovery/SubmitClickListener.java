/*
 * Checks the recovery e-mail before submitting. When the email field is empty but the input
 * matches the platform e-mail pattern, the input is taken. A non-empty address then starts a
 * SubmitTask, while an empty one shows an invalid-email toast.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.AsyncTask;
import android.util.Patterns;
import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;

final class SubmitClickListener implements View.OnClickListener {
    final EmailFragment owner;

    SubmitClickListener(EmailFragment emailFragment) {
        this.owner = emailFragment;
    }

    @Override
    public final void onClick(View v) {
        if ((this.owner.email == null || this.owner.email.length() == 0) && Patterns.EMAIL_ADDRESS.matcher(this.owner.emailInput.getText().toString()).matches()) {
            this.owner.email = this.owner.emailInput.getText().toString();
        }
        // Only emptiness is checked here; text typed into the input already reached email through
        // EmailTextWatcher without the pattern check.
        if (this.owner.email == null || this.owner.email.length() <= 0) {
            DialogUtils.showShortToastRes(this.owner.getActivity(), R.string.invalid_email);
        } else {
            new SubmitTask(this.owner, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
        }
    }
}

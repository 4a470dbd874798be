/*
 * Focuses the auth dialog's password input and asks the input method manager to show the soft
 * keyboard for it. It is posted to the root view, so it runs on a later pass of the UI thread.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

    final AuthDialogFragment fragment;

    ShowKeyboardRunnable(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View view = fragment.codeInput;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        view.requestFocus();
        imm.showSoftInput(view, 0);
    }
}

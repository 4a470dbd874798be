/*
 * Shared focus listener for the code field and each list row input; it shows a short toast
 * whenever one of them loses focus and does nothing when focus is gained.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;
import android.widget.Toast;

import de.solnotia.intercomlib.R;

final class FocusWarningListener implements View.OnFocusChangeListener {
    final AdminEditFragment fragment;

    FocusWarningListener(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        if (!focused) {
            Toast.makeText(this.fragment.context, R.string.focus_lost_hint, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Form for adding a transponder. It uses the add layout and wires the add button to flushPending.
 * flushPending validates the name into a new Transponder and starts AddUserTask. After a
 * successful request the task calls superFlushPending, which runs the base class flush.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.admin.Transponder;

public final class TransponderAddFragment extends TransponderFormFragment {
    @Override
    public final String getTitle() {
        return getString(R.string.transponder_detail_title);
    }

    @Override
    public final void onShow() {
        super.onShow();
        showLoading(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen before the base onCreateView runs, so the inherited view setup and
        // initViews work on the add layout.
        setLayoutRes(R.layout.transponder_add_fragment);
        super.onCreateView(inflater, container, savedInstanceState);
        Button addButton = (Button) findViewSafe(R.id.add_button);
        addButton.setOnClickListener(new AddClickListener(this));
        setTitleText(getString(R.string.add_transponder_title));
        // When IntercomUtils.isPrimaryBrandNow() is true the add button is hidden, and nothing
        // else on this form starts the request.
        if (IntercomUtils.isPrimaryBrandNow()) {
            addButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void flushPending() {
        // The copy keeps only the id and date of the current transponder; validateAndFill adds the
        // name and direction. If the trimmed name is empty, a toast is shown and no request is
        // sent.
        Transponder fake = new Transponder(transponder.getTransponderId(), transponder.getDate(), getActivity());
        if (validateAndFill(fake)) {
            final AddUserTask task = new AddUserTask(this, fake);
            task.execute(new Void[0]);
        }
    }

    // Runs the base class flush once the add request has succeeded.
    final void superFlushPending() {
        super.flushPending();
    }
}

/*
 * Form for editing or deleting an existing transponder. Save goes through flushPending, which
 * validates into a new Transponder and starts EditUserTask. That task calls superFlushPending on
 * success. Delete opens a confirmation dialog through DeleteClickListener, and confirming starts
 * DeleteUserTask.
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

public final class TransponderEditFragment extends TransponderFormFragment {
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
        setLayoutRes(R.layout.transponder_edit_fragment);
        super.onCreateView(inflater, container, savedInstanceState);
        Button deleteButton = (Button) findViewSafe(R.id.delete_button);
        Button saveButton = (Button) findViewSafe(R.id.save_button);

        saveButton.setOnClickListener(new SaveClickListener(this));

        // Only the save button depends on the brand check; the delete button stays visible either
        // way.
        if (IntercomUtils.isPrimaryBrandNow()) {
            saveButton.setVisibility(View.GONE);
        }

        deleteButton.setOnClickListener(new DeleteClickListener(this));
        return view;
    }

    @Override
    public final void flushPending() {
        // If validation fails because the name is blank, the request is skipped and only the toast
        // appears.
        Transponder fake = new Transponder(transponder.getTransponderId(), transponder.getDate(), getActivity());
        if (validateAndFill(fake)) {
            final EditUserTask task = new EditUserTask(this, fake);
            task.execute(new Void[0]);
        }
    }

    // Runs the base class flush once the edit request has succeeded.
    final void superFlushPending() {
        super.flushPending();
    }
}

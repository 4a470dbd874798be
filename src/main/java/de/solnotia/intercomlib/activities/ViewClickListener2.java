/*
 * Dialog button handler that passes the view captured at construction to the fragment's
 * handleClick, whichever button was pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.view.View;

final class ViewClickListener2 implements DialogInterface.OnClickListener {
    final IntercomLiveFragment owner;
    final View view;

    ViewClickListener2(IntercomLiveFragment frag, View inputView) {
        this.owner = frag;
        this.view = inputView;
    }

    @Override
    public void onClick(DialogInterface w, int which) {
        owner.handleClick(view);
    }
}

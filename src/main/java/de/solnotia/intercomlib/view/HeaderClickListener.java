/*
 * Click handler bound to one column index that tells the decoration's TimeSlotAdapter to select
 * the slot at that index.
 */
package de.solnotia.intercomlib.view;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {
    final HeaderDecoration owner;
    final int position;

    HeaderClickListener(HeaderDecoration decoration, int position) {
        this.owner = decoration;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.adapter.selectSlot(position);
    }
}

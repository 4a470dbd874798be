/*
 * Makes a tap select the tapped row: it reads the SingleChoiceViewHolder that
 * SingleChoiceAdapter.getView stored as the row view's tag and passes its position to
 * setSelectedIndex.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;

final class SingleChoiceClickListener implements View.OnClickListener {

    final SingleChoiceAdapter adapter;

    SingleChoiceClickListener(final SingleChoiceAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        final SingleChoiceViewHolder holder = (SingleChoiceViewHolder) v.getTag();
        this.adapter.setSelectedIndex(holder.position);
    }

}

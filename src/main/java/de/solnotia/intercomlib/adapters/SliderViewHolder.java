package de.solnotia.intercomlib.adapters;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The view holder of a slider row.
 */
public final class SliderViewHolder {

    final SliderArrayAdapter adapter;
    private View itemView;
    private TextView titleView;
    private TextView valueView;
    private SeekBar seekBar;

    /**
     * Instantiates a new view holder.
     *
     * @param adapter  the adapter
     * @param itemView the item view
     */
    public SliderViewHolder(SliderArrayAdapter adapter, View itemView) {

        super();
        this.adapter = adapter;
        this.itemView = itemView;
        this.titleView = (TextView) itemView
            .findViewById((Integer) adapter.layoutIds.get("tvId"));
        this.valueView = (TextView) itemView
            .findViewById((Integer) adapter.layoutIds.get("vlId"));
        this.seekBar = (SeekBar) itemView
            .findViewById((Integer) adapter.layoutIds.get("sbId"));

    }

    /**
     * Gets the title view.
     *
     * @return The title view
     */
    public TextView getTitleView() {

        return titleView;

    }

    /**
     * Gets the value label view.
     *
     * @return the value view
     */
    public TextView getValueView() {

        return valueView;

    }

    /**
     * Gets the seek bar.
     *
     * @return the seek bar
     */
    public SeekBar getSeekBar() {

        return seekBar;

    }

}

/*
 * Writes a slider row's value into the shared value map at its position and refreshes the row's
 * label. The label is formatted with that position's maximum from the model's extras and followed
 * by the model's code. The constructor applies the stored value at once, so the label is correct
 * as soon as the listener exists.
 */
package de.solnotia.intercomlib.adapters;

import android.widget.SeekBar;
import android.widget.TextView;

final class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SliderArrayAdapter adapter;
    private int position;
    private ValueFormatter formatter;
    private TextView valueView;

    public SliderChangeListener(SliderArrayAdapter adapter, int position, ValueFormatter formatter,
        TextView valueView) {

        this.adapter = adapter;
        this.position = position;
        this.formatter = formatter;
        this.valueView = valueView;
        // Unboxed, so the value map must already hold an entry for this position.
        int value = (Integer) adapter.store.getValues().get(position);
        applyValue(value);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // All events are in onProgressChanged.

    }

    /**
     * Apply value.
     *
     * @param value the value
     */
    private void applyValue(final int value) {

        int maxValue = (Integer) adapter.model.getExtras().get(
            position);
        String formatted = formatter.format(value, maxValue);
        // The map is the one getView reads, so rebinding the row shows the last value set here.
        adapter.store.getValues().put(position, value);
        valueView.setText(formatted
            + adapter.model.getCode());

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

        // Zero is never stored from the bar: progress 0 stores 1, and progress 5 stores 5.
        int current = progress == 0 ? 1 : progress;
        applyValue(current);

    }

}

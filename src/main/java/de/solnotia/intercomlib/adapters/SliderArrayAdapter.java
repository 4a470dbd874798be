/*
 * Shows one seek bar row per page map entry. The title comes from the page map by position, the
 * maximum from the model's extras and the current value from the shared ValueMapHolder. The value
 * label is the model's formatter output followed by the model's code. Changes flow back through a
 * SliderChangeListener per row, which writes into the same value map.
 */
package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import de.solnotia.intercomlib.models.status.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class SliderArrayAdapter extends ArrayAdapter {

    HashMap layoutIds;
    ValueMapHolder store;
    RoomInfo model;
    private Context context;
    private SliderViewHolder holder;
    private ArrayList views;

    public SliderArrayAdapter(Context context, HashMap layoutIds, ValueMapHolder store,
        RoomInfo model) {

        // The item count is the page map's size, but rows later look entries up with
        // get(position), which expects Integer keys for positions.
        super(context, (Integer) layoutIds.get("loId"),
            model.getPageMap().values().toArray(new String[model.getPageMap().values().size()]));

        this.context = context;
        this.layoutIds = layoutIds;
        this.store = store;
        this.model = model;
        this.views = new ArrayList();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when none is recycled; it is bound for every position.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this
                .context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate((Integer) layoutIds.get("loId"), null);

            // Grows by one per freshly inflated row; recycled rows are not added again.
            this.views.add(convertView);

        }

        this.holder = new SliderViewHolder(this, convertView);

        RoomInfo model = this.model;
        SliderViewHolder holder = this.holder;
        this.holder = holder;

        String name = (String) model.getPageMap().get(position);
        // The extras and stored values are unboxed, so a position missing from either map fails
        // with a NullPointerException.
        int maxValue = (Integer) model.getExtras().get(position);
        int progress = (Integer) store.getValues().get(position);

        String value = model
            .getAdapter()
            .format(progress, maxValue);

        TextView title = holder.getTitleView();
        TextView valueLabel = holder.getValueView();
        SeekBar seekBar = holder.getSeekBar();
        title.setText(name + ": ");
        valueLabel.setText(value
            + model.getCode());

        // Building the listener already writes the stored value back and sets the label.
        SliderChangeListener listener = new SliderChangeListener(
            this, position, model.getAdapter(),
            valueLabel);

        // A recycled row's listener belongs to another position and must not hear this row's
        // progress.
        seekBar.setOnSeekBarChangeListener(null);
        // The maximum is set before the progress so the new value is not clamped to an old,
        // smaller maximum: with an old maximum of 10, progress 40 would become 10.
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(listener);

        return convertView;

    }

}

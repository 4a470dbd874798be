/*
 * Keeps a relay's duration in step with a seek bar. Every progress change marks the adapter as
 * editing, stores the duration and shows its label formatted by Relay.
 */
package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import de.solnotia.intercomlib.models.admin.Relay;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

    final SettingsAdapter owner;
    final Relay settings;
    final TextView valueView;
    final Context context;

    SeekBarProgressListener(final SettingsAdapter owner, final Relay settings, final TextView valueView,
        final Context context) {

        this.owner = owner;
        this.settings = settings;
        this.valueView = valueView;
        this.context = context;

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

        // All events are in onProgressChanged.

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

        // Runs on every change, whether or not the user made it, since fromUser is not checked.
        owner.setEditing(true);
        // Shifted by one so the bar never gives zero: progress 0 gives duration 1 and progress 9
        // gives 10.
        int duration = progress + 1;
        settings.setDuration(duration);
        valueView.setText(Relay.formatLabel(context, duration));

    }

}

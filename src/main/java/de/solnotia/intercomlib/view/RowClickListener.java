/*
 * Handles a tap on a sound row: marks that row as selected and plays the row's preloaded sample at
 * the current music volume.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

final class RowClickListener implements View.OnClickListener {
    final SoundSelectorAdapter owner;

    RowClickListener(SoundSelectorAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(View v) {
        RowHolder holder = (RowHolder) v.getTag();
        int position = holder.position;
        owner.setSelected(position);

        AudioManager mgr = (AudioManager) owner.getContext().getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Fraction of the maximum music volume, e.g. 6 of 15 gives 0.4, used for both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;

        // Rows with no loaded sample stay silent; a sample plays once at normal rate with priority
        // 1.
        if (owner.soundIds.containsKey(position))
            owner.soundPool.play((int) owner.soundIds.get(position), volume, volume, 1, 0, (float) 1.0);
    }
}

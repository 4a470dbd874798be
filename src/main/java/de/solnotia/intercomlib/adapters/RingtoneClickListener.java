/*
 * Handles a tap on a ringtone row: it reads the row's position from its holder tag, makes it the
 * adapter's selection, and, if the position has a resource id, stops the current player and starts
 * a new one for that sound.
 */
package de.solnotia.intercomlib.adapters;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

final class RingtoneClickListener implements View.OnClickListener {
    final RingtoneAdapter adapter;

    RingtoneClickListener(RingtoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The listener is set on the row view, whose tag is the RingtoneViewHolder.
        RingtoneViewHolder holder = (RingtoneViewHolder) view.getTag();
        int position = holder.position;
        adapter.setSelected(position);
        AudioManager audioManager = (AudioManager) adapter.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int resId;
        if (adapter.resourceIds.containsKey(position)) {
            adapter.currentResId = ((Integer) adapter.resourceIds.get(position)).intValue();
            resId = adapter.currentResId;

            try {
                adapter.stopPlayback();
                // MediaPlayer.create returns null when the resource cannot be prepared; start on
                // null then throws and is caught below.
                adapter.player = MediaPlayer.create(adapter.context, resId);
                adapter.player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

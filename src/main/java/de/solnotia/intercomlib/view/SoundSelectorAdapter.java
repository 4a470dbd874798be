/*
 * Shows one row per sound name with a radio button and preloads a sample for each row into a
 * SoundPool, so RowClickListener can select a row and play its sound. getView checks only the
 * radio of the selected index, and setSelected redraws the list, so at most one row appears
 * checked. release frees the pool.
 */
package de.solnotia.intercomlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

import java.util.HashMap;
import java.util.Map;

final class SoundSelectorAdapter extends ArrayAdapter {
    private Context context;
    private String[] sounds;
    private int selected;
    SoundPool soundPool;
    /**
     * Maps a row index to the SoundPool id returned by load; rows without an audio resource have
     * no entry.
     */
    Map soundIds;

    public SoundSelectorAdapter(Context context, String[] data) {
        super(context, R.layout.soundSelectorItem, data);

        this.loadSounds(context, data, 0);
    }

    private void loadSounds(Context context, String[] sounds, int current) {
        this.context = context;
        this.sounds = sounds;
        // Each load resets the selection to the first row.
        selected = 0;
        soundIds = new HashMap();
        //noinspection deprecation
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        TypedArray audio_resources = context.getResources().obtainTypedArray(R.array.ringtone_sounds);

        for (int i = 0; i < this.sounds.length; i++) {
            // Row i uses the i-th entry of ringtone_sounds; a missing or non-resource entry yields
            // -1 and is skipped.
            int audio_resource = audio_resources.getResourceId(i, -1);

            if (audio_resource != -1) {
                soundIds.put(i, soundPool.load(context, audio_resource, 1));
            }
        }
    }

    public final int getSelected() {
        return selected;
    }

    public final void setSelected(int i) {
        selected = i;
        notifyDataSetChanged();
    }

    public final void release() {
        soundPool.release();
        soundPool = null;
    }

    @Override
    public final int getCount() {
        return (sounds == null) ? 0 : sounds.length;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        RowHolder holder;

        if (v == null) {
            // The adapter's context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            v = inflater.inflate(R.layout.soundSelectorItem, parent, false);
            holder = new RowHolder();
            holder.label = (TextView) v.findViewById(R.id.soundName);
            holder.label.setTag(position);
            holder.radio = (RadioButton) v.findViewById(R.id.soundRadio);
            holder.radio.setTag(position);
            v.setTag(holder);
        } else
            holder = (RowHolder) v.getTag();

        holder.position = position;
        // A new listener is attached on each bind; it finds the row through the holder tag, so
        // reused views still report the current position.
        View.OnClickListener clickListener = new RowClickListener(this);
        v.setOnClickListener(clickListener);

        String data = sounds[position];
        holder.label.setText(data);
        holder.radio.setChecked(position == selected);

        return v;
    }

}

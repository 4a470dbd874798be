/*
 * Applies the handsfree switch: routes volume keys and audio to speaker or earpiece, saves the
 * choice in shared preferences and enables or disables the push-to-talk row to match.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.CompoundButton;

import de.solnotia.intercomlib.R;

final class SpeakerphoneCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment activity;

    SpeakerphoneCheckedListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean checked) {
        // One change that arrives while loading is set skips everything below and clears the flag,
        // so the next change is applied normally.
        if (activity.loading) {
            activity.loading = false;
            return;
        }

        activity.switchHandsfree.setChecked(checked);

        final AudioManager am = (AudioManager) activity.context.getSystemService(Context.AUDIO_SERVICE);
        // Checked maps volume keys to the media stream and turns the speakerphone on; unchecked
        // uses the voice call stream with the speakerphone off.
        final int streamType = checked ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        final boolean showHint = activity.getResources().getBoolean(R.bool.show_handsfree_hint);

        activity.getActivity().setVolumeControlStream(streamType);
        am.setSpeakerphoneOn(checked);
        if (showHint && !checked) {
            activity.showInfoDialog(R.string.handsfree_disabled_hint);
        }
        // Preferences live in a private file named after the app's package.
        final SharedPreferences prefs = activity.context.getSharedPreferences(activity.getActivity().getApplication().getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("handsfreeEnabled", checked);

        // push to talk is only available while handsfree is on
        if (activity.switchPush2Talk != null) {
            if (!checked) {
                activity.rowPush2TalkContainer.setClickable(false);
                activity.switchPush2Talk.setClickable(false);
                activity.rowPush2TalkContainer.setAlpha((float) 0.6);
                // Push-to-talk is unchecked before its state is saved, so with handsfree off
                // "push2talk" is always stored as false.
                activity.switchPush2Talk.setChecked(false);
            } else {
                activity.rowPush2TalkContainer.setClickable(true);
                activity.switchPush2Talk.setClickable(true);
                activity.rowPush2TalkContainer.setAlpha(1.0f);
            }
            edit.putBoolean("push2talk", activity.switchPush2Talk.isChecked());
        }
        // apply writes asynchronously, and both keys are stored in the same edit.
        edit.apply();
    }
}

/*
 * On a dialog row tap, and only when IntercomUtils.isPrimaryBrand passes for the app's resources,
 * cancels the dialog given to the adapter and starts a thread that plays the sound chosen by row
 * index.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class SoundClickListener implements View.OnClickListener {
    final DialogListAdapter adapter;
    final int index;

    SoundClickListener(DialogListAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if(IntercomUtils.isPrimaryBrand(adapter.context.getResources())) {
            if(adapter.dismissListener != null) {
                adapter.dismissListener.cancel();
            }

            String soundName;
            // Rows 0 to 2 map to fixed sound names; any other index, for example 3, plays
            // "silence".
            switch(this.index) {
                case 0:
                    soundName = "sirene1";
                    break;
                case 1:
                    soundName = "sirene2";
                    break;
                case 2:
                    soundName = "bark";
                    break;
                default:
                    soundName = "silence";
                    break;
            }

            // The ServerProxy call runs on a new thread, off the UI thread.
            new Thread(new SoundPlayTask(this, soundName)).start();
        }

    }
}

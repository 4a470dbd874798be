/*
 * Runnable that asks ServerProxy to play the chosen sound, passing the dialog adapter's context,
 * title, subtitle and repeat flag.
 */
package de.solnotia.intercomlib.adapters;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

final class SoundPlayTask implements Runnable {
    final SoundClickListener outer;
    final String soundName;

    SoundPlayTask(SoundClickListener outer, String soundName) {
        this.outer = outer;
        this.soundName = soundName;
    }

    @Override
    public final void run() {
        try {
            ServerProxy.getInstance().playSound(outer.adapter.context, outer.adapter.title, outer.adapter.subtitle,
                    this.soundName, -1, -1, (Peripheral)null, outer.adapter.repeat);
        } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("Something went wrong: ").append(e);
            e.printStackTrace();
        }
    }
}

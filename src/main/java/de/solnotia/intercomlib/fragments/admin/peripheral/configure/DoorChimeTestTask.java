/*
 * Asks the intercom to play a sound in the background through ServerProxy.playSound. The request
 * uses the intercom's user, password and HTTPS flag along with the given keycode, mode, repeat and
 * peripheral. The target button is disabled before the request starts. When it finishes, the
 * button is re-enabled if no condition was given or if the condition's canEnable returns false.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

import java.io.IOException;

public final class DoorChimeTestTask extends AsyncTask {
    private ButtonEnableCondition buttonEnabledCondition;
    private Context context;
    private IntercomActivity mainActivity;
    private Peripheral peripheral;
    private String soundKeycode;
    private int mode;
    private int repeat;
    private Button target;

    /**
     * mode is forwarded to playSound unchanged; both callers pass a chime volume in it.
     */
    public DoorChimeTestTask(ButtonEnableCondition condition, Context context, IntercomActivity mainActivity, Peripheral peripheral, String soundKeycode, int mode, int repeat, Button target) {
        this.buttonEnabledCondition = condition;
        this.context = context;
        this.mainActivity = mainActivity;
        this.peripheral = peripheral;
        this.soundKeycode = soundKeycode;
        this.mode = mode;
        this.repeat = repeat;
        this.target = target;
    }

    /**
     * An IOException becomes false, so a network failure still reaches onPostExecute and the
     * button handling.
     */
    private Boolean runTest() {
        try {
            return ServerProxy.getInstance().playSound(this.context, this.mainActivity.getIntercom().getUser(), this.mainActivity.getIntercom().getPassword(), this.soundKeycode, this.mode, this.repeat, this.peripheral, this.mainActivity.getIntercom().isHttpsSupported());
        } catch (IOException e) {
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return runTest();
    }

    @Override
    protected final void onPostExecute(Object res) {
        Boolean ok = (Boolean) res;
        // For example, a null condition re-enables the button, while a condition returning true
        // leaves it disabled.
        if (this.buttonEnabledCondition == null || !this.buttonEnabledCondition.canEnable()) {
            this.target.setEnabled(true);
        }
        ok.booleanValue();
    }

    @Override
    protected final void onPreExecute() {
        this.target.setEnabled(false);
    }
}

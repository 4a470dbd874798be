/*
 * Android service whose only job is to run one GcmHeartbeatTask thread. The running field keeps
 * repeated start commands from launching extra threads, and clearing it in onDestroy lets the
 * task's loop end and call stopSelf.
 */
package de.solnotia.intercomlib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GCMKeepAliveService extends Service {
    final static String TAG = GCMKeepAliveService.class.getSimpleName();
    boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = false;
    }

    @Override
    public void onDestroy() {
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            new Thread(new GcmHeartbeatTask(this)).start();
        }
        return START_STICKY;
    }
}

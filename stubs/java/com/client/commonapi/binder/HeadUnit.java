package com.client.commonapi.binder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a MirrorLink head unit (the host can't be had): the service binder an app binds to
 * through "com.mirrorlink.android.service.BIND". It keeps what the app tells it (notifications,
 * audio channel, microphone) for a test to read, and the test plays the driver and the car through
 * connect, launch, pressAction, setAudioOut and blockAudio. Like a MirrorLink server it starts the
 * app's in-car view with the action com.mirrorlink.android.app.LAUNCH: when the driver opens the app
 * and when a pressed notification action asks for it (LAUNCH_APP).
 */
public class HeadUnit extends h {
    /** The action a MirrorLink server starts an app with. */
    public static final String LAUNCH = "com.mirrorlink.android.app.LAUNCH";

    private final Context phone;
    private String appPackage;
    private az notificationListener;
    private q contextListener;
    private k connectionListener;
    private ai statusListener;

    private boolean notificationsSupported;
    private final List<Bundle> notifications = new ArrayList<Bundle>();
    private boolean audioContent;
    private int[] audioCategories = new int[0];
    private boolean microphone;
    private boolean established;

    /** A head unit connected to the phone whose context it starts apps with. */
    public HeadUnit(Context phone) {
        this.phone = phone;
    }

    @Override
    public synchronized bc a(String packageName, az listener) {
        appPackage = packageName;
        notificationListener = listener;
        return new bc() {
            @Override
            public void a(boolean supported) {
                synchronized (HeadUnit.this) {
                    notificationsSupported = supported;
                }
            }

            @Override
            public boolean a() {
                synchronized (HeadUnit.this) {
                    return notificationsSupported;
                }
            }

            @Override
            public int a(String title, String body, Uri icon, List<Bundle> actions) {
                synchronized (HeadUnit.this) {
                    Bundle notification = new Bundle();
                    notification.putString("title", title);
                    notification.putString("body", body);
                    notification.putParcelableArrayList("actions", new ArrayList<Bundle>(actions));
                    notifications.add(notification);
                    return notifications.size();
                }
            }
        };
    }

    @Override
    public synchronized s a(String packageName, q listener) {
        contextListener = listener;
        return new s() {
            @Override
            public void a(boolean content, int[] categories, boolean handleBlocking) {
                synchronized (HeadUnit.this) {
                    audioContent = content;
                    audioCategories = categories.clone();
                }
            }
        };
    }

    @Override
    public synchronized m a(String packageName, k listener) {
        connectionListener = listener;
        return new m() {
            @Override
            public boolean a() {
                synchronized (HeadUnit.this) {
                    return established;
                }
            }
        };
    }

    @Override
    public synchronized ak a(String packageName, ai listener) {
        statusListener = listener;
        return new ak() {
            @Override
            public boolean c() {
                synchronized (HeadUnit.this) {
                    return microphone;
                }
            }

            @Override
            public void a(boolean on, boolean voiceInput) {
                ai listener;
                synchronized (HeadUnit.this) {
                    microphone = on;
                    listener = statusListener;
                }
                if (listener != null) {
                    listener.c(on);
                }
            }
        };
    }

    /**
     * The car starts or ends the MirrorLink session.
     */
    public void connect(boolean sessionEstablished) {
        k listener;
        synchronized (this) {
            established = sessionEstablished;
            listener = connectionListener;
        }
        if (listener != null) {
            listener.a(sessionEstablished);
        }
    }

    /**
     * The driver opens the app on the head unit: its in-car view is started.
     */
    public void launch() {
        String app;
        synchronized (this) {
            app = appPackage;
        }
        phone.startActivity(new Intent(LAUNCH).setPackage(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The driver presses an action (1-based ACTION_ID) of a notification (1-based id); an action
     * with LAUNCH_APP then starts the app.
     */
    public void pressAction(int notificationId, int actionId) {
        az listener;
        boolean launch = false;
        synchronized (this) {
            listener = notificationListener;
            for (Bundle action : notifications.get(notificationId - 1).<Bundle>getParcelableArrayList("actions")) {
                launch |= action.getInt("ACTION_ID") == actionId && action.getBoolean("LAUNCH_APP");
            }
        }
        if (listener != null) {
            listener.a(notificationId, actionId);
        }
        if (launch) {
            launch();
        }
    }

    /**
     * The car opens or closes the audio output to the app.
     */
    public void setAudioOut(boolean open) {
        k listener;
        synchronized (this) {
            listener = connectionListener;
        }
        if (listener != null) {
            Bundle connections = new Bundle();
            connections.putInt("MEDIA_AUDIO_OUT", open ? 1 : 0);
            listener.a(connections);
        }
    }

    /**
     * The car blocks the app's audio (reason != 0) or unblocks it (reason 0).
     */
    public void blockAudio(int reason) {
        q listener;
        synchronized (this) {
            listener = contextListener;
        }
        if (listener != null) {
            if (reason != 0) {
                listener.a(reason);
            } else {
                listener.b();
            }
        }
    }

    /**
     * The notifications shown so far, each with "title", "body" and the "actions" bundles.
     */
    public synchronized List<Bundle> getNotifications() {
        return new ArrayList<Bundle>(notifications);
    }

    /**
     * Whether the app holds the audio channel, and its audio categories.
     */
    public synchronized boolean hasAudioContext() {
        return audioContent;
    }

    public synchronized int[] getAudioCategories() {
        return audioCategories.clone();
    }

    public synchronized boolean isMicrophoneOn() {
        return microphone;
    }
}

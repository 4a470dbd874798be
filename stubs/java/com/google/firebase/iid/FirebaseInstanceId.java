package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * Stand-in for Firebase's FirebaseInstanceId (the host SDK can't be had): hands out this
 * installation's push token, made once at random and kept in the app's preferences.
 */
public final class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid";
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] id = new byte[8];
            byte[] secret = new byte[96];
            SecureRandom random = new SecureRandom();
            random.nextBytes(id);
            random.nextBytes(secret);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    /**
     * The token, delivered to the task's listeners on the main thread.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Task.completed(new InstanceIdResult(getToken()));
    }
}

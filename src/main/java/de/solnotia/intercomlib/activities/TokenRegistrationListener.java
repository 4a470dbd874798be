package de.solnotia.intercomlib.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;
import de.solnotia.intercomlib.library.network.ServerProxy;

final class TokenRegistrationListener implements OnSuccessListener {
    final IntercomLiveFragment activity;
    TokenRegistrationListener(IntercomLiveFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException if the callback delivers anything but an
        // InstanceIdResult. The resulting value is saved with the app context.
        ServerProxy.getInstance().savePushKey(((InstanceIdResult) obj).getToken(), this.activity.getAppContext());
    }
}

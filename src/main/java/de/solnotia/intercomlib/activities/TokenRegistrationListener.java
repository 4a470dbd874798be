package de.solnotia.intercomlib.activities;

import com.google.android.gms.e.e;
import com.google.firebase.iid.b;
import de.solnotia.intercomlib.library.network.ServerProxy;

final class TokenRegistrationListener implements e {
    final IntercomLiveFragment activity;
    TokenRegistrationListener(IntercomLiveFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        // The cast throws ClassCastException if the callback delivers anything but b. The
        // resulting value is saved with the app context.
        ServerProxy.getInstance().savePushKey(((b) obj).a(), this.activity.getAppContext());
    }
}

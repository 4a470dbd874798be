/*
 * Confirms sign-out: it deselects the smartlock, signs out of the auth manager, then resets the
 * fragment's container. The smartlock must be set, since it is dereferenced first.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.content.DialogInterface;

final class SignOutClickListener implements DialogInterface.OnClickListener {

    final SmartlockWebFragment fragment;

    SignOutClickListener(SmartlockWebFragment smartlockWebFragment) {
        fragment = smartlockWebFragment;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        fragment.smartlock.setSelected(false);
        fragment.authManager.signOut();
        fragment.resetContainer();
    }
}

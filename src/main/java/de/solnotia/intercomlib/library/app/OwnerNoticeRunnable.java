/*
 * Pops the back stack of the owner's context with arguments null and -1; the context must be a
 * MainContainerActivity or the cast throws.
 */
package de.solnotia.intercomlib.library.app;

import de.solnotia.intercomlib.activities.MainContainerActivity;

final class OwnerNoticeRunnable implements Runnable {

    final SmartlockManager owner;

    OwnerNoticeRunnable(final SmartlockManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((MainContainerActivity) owner.context).popBackStack(null, -1);
    }
}

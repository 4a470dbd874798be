/*
 * On the UI thread, passes the refresh task's smartlock token, payload and type name back to
 * SmartlockManager.addSmartlock, with false.
 */
package de.solnotia.intercomlib.library.app;

final class RefreshTokenRunnable implements Runnable {

    final RefreshTokenTask owner;

    RefreshTokenRunnable(final RefreshTokenTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.addSmartlock(owner.smartlock.getToken(), owner.smartlock.getPayload(), owner.smartlock.getTypeName(), false, owner.smartlock);
    }
}

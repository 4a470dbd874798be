/*
 * Reloads the owner's saved logins when run, so the reload can be posted or scheduled like any
 * other Runnable.
 */
package de.solnotia.intercomlib.activities;

final class RefreshRunnable2 implements Runnable {
    final AdminLoginFragment owner;

    RefreshRunnable2(AdminLoginFragment adminLoginFragment) {
        this.owner = adminLoginFragment;
    }

    @Override
    public final void run() {
        this.owner.loadSavedLogins();
    }
}

/*
 * Mutable holder of a lock's enabled flag, visible flag and title, with plain getters and setters
 * and no checks.
 */
package de.solnotia.intercomlib.library.app;

public final class AppLockState {
    private boolean enabled;

    private String title;

    /**
     * Starts as visible, while enabled starts false and the title stays null until set.
     */
    private boolean visible = true;

    public AppLockState() {
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final String getTitle() {
        return this.title;
    }
}

/*
 * Holds one process-wide, mutable set of settings (an enabled flag, a host and a token), reached
 * through getInstance; the private constructor keeps it to the single instance created when the
 * class loads.
 */
package de.solnotia.intercomlib.models;

public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();
    private boolean enabled = false;
    /**
     * Host and token start as empty strings, not null, so the getters return null only after a
     * setter has stored null.
     */
    private String host = "";
    private String token = "";

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getToken() {
        return this.token;
    }
}

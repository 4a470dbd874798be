package de.solnotia.intercomlib.models;

/**
 * Holds access data of an Intercom.
 */
public final class AccessInfo {
    //~ Private fields -----------------------------------------------------------------------------

    private boolean active;
    /**
     * All fields start as null (active as false). The setters store values as given, with no
     * checks, so any getter can return null.
     */
    private String name;
    private String hash;
    private String id;
    /**
     * The getters return the stored strings exactly as set.
     */
    private String secret;

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Sets the name.
     *
     * @param  qrName  the name
     */
    public final void setName(final String qrName) {
        this.name = qrName;
    }

    /**
     * Sets the status.
     *
     * @param  qrActive  whether it is active (true) or not
     */
    public final void setActive(final boolean qrActive) {
        this.active = qrActive;
    }

    /**
     * Returns the status.
     *
     * @return   true if active
     */
    public final boolean getActive() {
        return active;
    }

    /**
     * Returns the name.
     *
     * @return   the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the Intercom id.
     *
     * @param  qrId  Intercom id
     */
    public final void setId(final String qrId) {
        this.id = qrId;
    }

    /**
     * Returns the Intercom id.
     *
     * @return   the id of the Intercom
     */
    public final String getId() {
        return id;
    }

    /**
     * Sets the secret.
     *
     * @param  qrSecret  Intercom secret
     */
    public final void setSecret(final String qrSecret) {
        this.secret = qrSecret;
    }

    /**
     * Returns the secret.
     *
     * @return   the secret of the Intercom
     */
    public final String getSecret() {
        return secret;
    }

    /**
     * Sets the hash.
     *
     * @param  qrHash  Intercom hash
     */
    public final void setHash(final String qrHash) {
        this.hash = qrHash;
    }

    /**
     * Returns the hash.
     *
     * @return   the hash of the Intercom
     */
    public final String getHash() {
        return hash;
    }
}

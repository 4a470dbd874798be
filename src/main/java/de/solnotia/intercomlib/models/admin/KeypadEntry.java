/*
 * Immutable value built from the cloud's page list. Some getters are named differently from their
 * fields: getPayload returns apiAction, getProgressMessage returns requestMsg, isPhotoRequired
 * returns takePhoto and isExtendedMode returns skippable.
 */
package de.solnotia.intercomlib.models.admin;

/**
 * One page of the external-keypad setup wizard, as listed in the cloud's model info ("pages").
 * A page with a request sends its api action to the device before the wizard moves on.
 */
public final class KeypadEntry {
    private final String url;
    private final boolean needsRequest;
    private final int timeout;
    private final String apiAction;
    private final String requestMsg;
    private final boolean takePhoto;
    private final boolean skippable;

    /**
     * Parameters come in field order. Swapping two booleans, e.g. takePhoto and skippable, still
     * compiles, so callers must keep this order.
     */
    public KeypadEntry(String url, boolean needsRequest, int timeout, String apiAction, String requestMsg,
            boolean takePhoto, boolean skippable) {
        this.url = url;
        this.needsRequest = needsRequest;
        // Stored as given; the class neither checks nor converts the value.
        this.timeout = timeout;
        this.apiAction = apiAction;
        this.requestMsg = requestMsg;
        this.takePhoto = takePhoto;
        this.skippable = skippable;
    }

    public final String getUrl() {
        return url;
    }

    public final boolean hasRequest() {
        return needsRequest;
    }

    public final int getTimeout() {
        return timeout;
    }

    /**
     * The api action sent to the device.
     */
    public final String getPayload() {
        return apiAction;
    }

    /**
     * The message shown while the request runs.
     */
    public final String getProgressMessage() {
        return requestMsg;
    }

    public final boolean isPhotoRequired() {
        return takePhoto;
    }

    /**
     * A skippable page shows the loading view, which can be tapped to move on.
     */
    public final boolean isExtendedMode() {
        return skippable;
    }
}

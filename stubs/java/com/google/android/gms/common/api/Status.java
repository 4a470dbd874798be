package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status (the host SDK can't be had): whether the call succeeded, its
 * status code and its message.
 */
public final class Status implements Result {
    public static final int SUCCESS = 0;
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }
}

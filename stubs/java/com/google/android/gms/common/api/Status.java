package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status (the host SDK can't be had), with the member names the callers
 * use: d() is success, b() the status code, e() the message.
 */
public final class Status implements Result {
    public static final int SUCCESS = 0;
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean d() {
        return code == SUCCESS;
    }

    public int b() {
        return code;
    }

    public String e() {
        return message;
    }
}

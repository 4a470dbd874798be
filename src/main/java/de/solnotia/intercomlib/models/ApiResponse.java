/*
 * Immutable holder, filled once through a constructor.
 */
package de.solnotia.intercomlib.models;

/**
 * The answer of the device reset start (reset_device.cgi?action=start): the HTTP status code, the
 * first body line (the owner e-mail address the device names) and the "token" header, which the
 * reset request sends back. Status -1 means the request failed.
 */
public final class ApiResponse {

    private final int statusCode;
    private final String email;
    /**
     * Holds the "token" header value; the two-argument constructor leaves it null.
     */
    private final String name;

    public ApiResponse(int statusCode, String email, String name) {
        this.statusCode = statusCode;
        this.email = email;
        this.name = name;
    }

    public ApiResponse(int statusCode, String email) {
        this(statusCode, email, null);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}

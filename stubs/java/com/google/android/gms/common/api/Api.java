package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api token (the host SDK can't be had): names an API a client is
 * built for.
 */
public final class Api {
    private final String name;

    /**
     * Play services' Api also takes a client builder and key.
     */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

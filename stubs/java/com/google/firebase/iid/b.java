package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance-id result under the name the callers use (the host SDK can't be
 * had): a() is the push token.
 */
public final class b {
    private final String token;

    b(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}

package com.google.android.gms.location;

import android.os.SystemClock;

/**
 * Stand-in for Play services' Geofence (the host SDK can't be had): a circular region identified by
 * its request id. The builder's a(int) sets the transition types.
 */
public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private int transitions;
        private double latitude;
        private double longitude;
        private float radius;
        private long expiration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * Sets the transition types (GEOFENCE_TRANSITION_* bits).
         */
        public Builder setTransitionTypes(int transitionTypes) {
            this.transitions = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expiration = durationMillis;
            return this;
        }

        public Geofence build() {
            long expiresAt = expiration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + expiration;
            return new Region(requestId, transitions, latitude, longitude, radius, expiresAt);
        }
    }

    /**
     * A built fence.
     */
    final class Region implements Geofence {
        final String requestId;
        final int transitions;
        final double latitude;
        final double longitude;
        final float radius;
        final long expiresAt;

        Region(String requestId, int transitions, double latitude, double longitude, float radius, long expiresAt) {
            this.requestId = requestId;
            this.transitions = transitions;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expiresAt = expiresAt;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }
    }
}

/*
 * Single-method callback through which a stream reports a changed rate.
 */
package de.solnotia.aval;

public interface RateListener {
    void onRateChanged(int mbps);
}

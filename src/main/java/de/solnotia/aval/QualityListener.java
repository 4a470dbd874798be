/*
 * Callback that receives a quality value together with a total feed count.
 */
package de.solnotia.aval;

public interface QualityListener {
    public void onQualityChanged(int quality, int totalFeeds);
}

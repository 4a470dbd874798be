/*
 * Single-method callback that receives a selected value as a plain Object.
 */
package de.solnotia.intercomlib.fragments;

public interface ValueCallback2 {
    void onResult(Object selectedValue);
}

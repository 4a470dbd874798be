/*
 * Run by PeripheralActionTask only when its peripheral action reports success.
 */
package de.solnotia.intercomlib.tasks;

public interface ActionCallback {
    void onSuccess();
}

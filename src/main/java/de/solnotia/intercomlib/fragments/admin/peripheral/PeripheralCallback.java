package de.solnotia.intercomlib.fragments.admin.peripheral;

import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

/**
 * Callback interface between fragments
 */
public interface PeripheralCallback
{
    /**
     * Peripheral selected -> edit
     * @param p 				Target peripheral
     */
    public abstract void onPeripheralSelected(Peripheral p);

    /**
     * Add new peripheral button clicked
     */
    public abstract void onAddClicked();
}

/*
 * Uid-based peripheral that starts disabled and is flagged as a door sensor.
 */
package de.solnotia.intercomlib.models.device.peripheral;

public class PeripheralDoorSensor extends PeripheralId {
	public PeripheralDoorSensor() {
		super();
		
		this.enabled = false;
		this.doorSensor = true;
	}
}

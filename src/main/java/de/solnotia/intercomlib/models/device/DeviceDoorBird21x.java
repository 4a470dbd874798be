/*
 * Device subtype that gets the usual resource-based names but starts disabled.
 */
package de.solnotia.intercomlib.models.device;

public class DeviceDoorBird21x extends Device {
	public DeviceDoorBird21x() {
		super();
		enabled = false;
	}
}

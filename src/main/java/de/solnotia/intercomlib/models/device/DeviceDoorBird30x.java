/*
 * Device subtype with no own behaviour; its class name selects its strings.
 */
package de.solnotia.intercomlib.models.device;

public class DeviceDoorBird30x extends Device {
}

/*
 * Outcomes of the keycode tasks, used to choose between the success path and a matching error
 * dialog.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

public enum ResultCode {
	OK, WRONG_INPUT, CODE_NOT_UNIQUE, DEVICE_ERROR, CODE_NOT_FOUND, MAX_REACHED_RING, MAX_REACHED_CODES;

}

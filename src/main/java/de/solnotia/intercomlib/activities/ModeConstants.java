/*
 * Two integer mode constants, 1 and 2, also collected in a private array.
 */
package de.solnotia.intercomlib.activities;

final class ModeConstants {
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;

	private final static int[] MODES = { MODE_FIRST, MODE_SECOND };

	protected ModeConstants() {
	}
}

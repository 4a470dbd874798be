/*
 * Named priority levels as stored by CamRunnable: NORMAL is 1 and HIGH is 2.
 */
package de.solnotia.aval;

public final class Priority {
	public static final int NORMAL = 1;
	public static final int HIGH = 2;
	private static final int[] VALUES = {
		NORMAL, HIGH
	};
}

/*
 * Reads and writes a reflected field, switching accessibility on just for the access and off again
 * afterwards. An IllegalAccessException leaves the read result null or the write not done.
 */
package de.solnotia.intercomlib.library.utils;

import java.lang.reflect.Field;

public final class FieldAccess {

	public static Object getFieldValue(Field field, Object instance, String goodstyle) {
		Object value = null;
		field.setAccessible(true);
		try {
			value = field.get(instance);
		}
		catch (IllegalAccessException e) {
			new StringBuilder("Could not determine field: ").append(field.getName());
		}
		field.setAccessible(false);
		return value;
	}


	public static void setFieldValue(Field field, Object instance, Object value, String orelse) {
		// A null instance throws NullPointerException here, before the field's accessibility is
		// changed.
		instance.getClass();
		field.setAccessible(true);
		try {
			field.set(instance, value);
		}
		catch (IllegalAccessException e) {
			new StringBuilder("Could not determine field: ").append(field.getName());
		}
		field.setAccessible(false);
	}
}

/*
 * Four kinds of action, as plain enum constants with no behavior.
 */
package de.solnotia.intercomlib.activities;

public enum ActionType {
  LIGHT,
  OPEN,
  HTTP,
  OPEN_PERIPHERAL
}

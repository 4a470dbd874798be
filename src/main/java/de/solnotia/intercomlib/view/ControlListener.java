/*
 * Empty interface; AnchoredMediaController keeps one in its listener field.
 */
package de.solnotia.intercomlib.view;

public interface ControlListener {
}

/*
 * Final subclass of Log2 that adds no members of its own.
 */
package de.solnotia.intercomlib.library.utils;

import de.solnotia.logging.Log2;

public final class LibraryBase extends Log2 { }

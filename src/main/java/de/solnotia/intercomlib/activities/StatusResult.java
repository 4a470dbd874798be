/*
 * Empty type; StatusRefreshTask casts its null result to it.
 */
package de.solnotia.intercomlib.activities;

final class StatusResult {
}

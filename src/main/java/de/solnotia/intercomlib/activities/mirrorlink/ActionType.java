/*
 * Lists the three actions an ActionTask can run.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

enum ActionType {
    LIGHT,
    OPEN,
    HTTP;
}

package de.solnotia.intercomlib.models;

/**
 * Enum for Tri state.
 */
public enum TriState {

    /**
     * True state.
     */
    TRUE,

    /**
     * False state.
     */
    FALSE,

    /**
     * Hidden state.
     */
    HIDDEN

}

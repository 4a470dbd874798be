/*
 * Single check that DoorChimeTestTask consults when deciding whether to re-enable its button.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

public interface ButtonEnableCondition {
    boolean canEnable();
}

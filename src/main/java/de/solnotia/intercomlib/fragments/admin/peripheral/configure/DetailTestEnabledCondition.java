/*
 * Returns true when the config's isRing is false. DoorChimeTestTask re-enables its button only
 * when this returns false, that is, when isRing is true.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

final class DetailTestEnabledCondition implements ButtonEnableCondition {
    final DetailDoorChimeTestClickListener outer;

    DetailTestEnabledCondition(DetailDoorChimeTestClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final boolean canEnable() {
        return !this.outer.fragment.peripheral2.isRing();
    }
}

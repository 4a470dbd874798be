package de.solnotia.intercomlib.tasks;

/**
 * Called by PeripheralLabelTask once it has rewritten its label range.
 */
public interface TaskCompleteListener {
    void onComplete();
}

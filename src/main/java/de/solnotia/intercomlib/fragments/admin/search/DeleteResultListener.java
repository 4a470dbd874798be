/*
 * Callback that DeleteUserTask uses to report whether a deletion succeeded.
 */
package de.solnotia.intercomlib.fragments.admin.search;

public interface DeleteResultListener {
    void onDeleteResult(boolean success);
}

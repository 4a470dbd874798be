/*
 * No-argument callback invoked after an operation succeeds, as SubmitRequestTask does.
 */
package de.solnotia.intercomlib.library.app;

public interface SuccessCallback {

    public void onSuccess();

}

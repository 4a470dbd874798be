/*
 * Turns an error status from the player into a string resource and posts ErrorUiTask to the
 * fragment's handler, so UI work runs on the handler's thread.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.aval.RateListener;
import de.solnotia.intercomlib.R;

final class ErrorCallback implements RateListener {
    final IntercomLiveFragment owner;

    ErrorCallback(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void onRateChanged(int s) {

        int errorMessage = R.string.connection_error;

        // The status is used 1-based: s of 1 reads element 0, and a value below 1 throws
        // ArrayIndexOutOfBoundsException. A mapped value of 1 chooses the detailed message; any
        // other value keeps the generic one.
        switch (IntercomEnumMappings.errorCodeMap[s - 1]) {
            case 1:
                errorMessage = R.string.connection_error_detail;
                break;
        }

        owner.handler.post(new ErrorUiTask(this, s, errorMessage));
    }
}

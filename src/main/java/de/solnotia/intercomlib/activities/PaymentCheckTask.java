/*
 * Checks on a background thread whether the intercom's internet subscription is paid, by
 * requesting its account URL and reading the response headers. checkPaidStatus yields TRUE, FALSE,
 * or null when the request failed. On the UI thread, onPostExecute turns a paid result into an
 * update of the intercom, its registry entry and the expiry label, followed by a confirmation
 * alert. A not-paid result gives a brand-specific message, and a failed check gives a failure
 * message.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import de.solnotia.logging.HttpAuthenticator;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.TimeoutThread;

final class PaymentCheckTask extends AsyncTask {
    final IntercomEditFragment activity;
    /**
     * Set only when the server reports paid, and read in onPostExecute to compute the subscription
     * end.
     */
    String paidUntil;

    private PaymentCheckTask(IntercomEditFragment activity) {
        this.paidUntil = null;
        this.activity = activity;
    }

    /**
     * The byte parameter is ignored; this constructor only delegates to the private one.
     */
    PaymentCheckTask(IntercomEditFragment activity, byte b) {
        this(activity);
    }

    /**
     * Three outcomes: TRUE when the server answers 200 with paidwan equal to "true" ignoring case,
     * FALSE on 200 with any other or absent paidwan, and null on any other status or any
     * exception.
     */
    private Boolean checkPaidStatus() {
        try {
            URL paymentUrl = activity.intercom.buildAccountUrl(activity.getAppContext());
            HttpURLConnection connection = (HttpURLConnection) paymentUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent",
                    IntercomUtils.buildUserAgent(activity.getAppContext()));

            HttpURLConnection authenticated = HttpAuthenticator.authenticate(connection);
            // The connection is handed to TimeoutThread with the same 5000 ms limit as the socket
            // timeouts and read back from it before the response code is queried.
            TimeoutThread timeoutThread = new TimeoutThread(authenticated, 5000, "Internet-Function-check");
            timeoutThread.start();
            HttpURLConnection result = timeoutThread.getConnection();

            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if ("true".equalsIgnoreCase(result.getHeaderField("paidwan"))) {
                    paidUntil = result.getHeaderField("paiduntil");
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            } else {
                String logTag = IntercomEditFragment.TAG8;
                new StringBuilder("payment url: response code:").append(result.getResponseCode());
            }
        } catch (Exception e) {
            String logTag = IntercomEditFragment.TAG8;
            new StringBuilder("payment url: exception:").append(e.toString());
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkPaidStatus();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean paidResult = (Boolean) result;

        // A cancelled task leaves the fragment untouched and shows nothing.
        if (isCancelled()) {
            return;
        }

        if (paidResult != null) {
            if (paidResult) {
                // Parses the header saved during the background step into the subscription date,
                // then stores the intercom in the registry and refreshes the save button.
                activity.intercom.setInternetAbo(DateUtils.parseMillis(paidUntil));
                IntercomRegistry.getInstance().addIntercom(activity.context, activity.intercom);
                activity.updateSaveButton();
                
                // The expiry label is set only when parsing produced a date, formatted as
                // day.month.year.
                if (activity.intercom.getInternetAbo() != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    String expiry = String.format(activity.getResources().getString(R.string.expiryDateFormat), 
                            dateFormat.format(activity.intercom.getInternetAbo()));
                    activity.expiryValueText.setText(expiry);
                }

                SimpleDateFormat paidDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Context context = activity.context;
                DialogUtils.showAlert(context, String.format(
                        context.getString(R.string.paymentConfirmedMessage),
                        paidDateFormat.format(activity.intercom.getInternetAbo())
                ));
            } else {
                int messageRes = R.string.notPaidMessage;
                
                // The brand checks run in order, so the first matching brand picks the message;
                // when none matches, the generic not-paid text stays.
                if (IntercomUtils.isResellerBrandNow()) {
                    messageRes = R.string.notPaidMessageSecondary;
                } else if (IntercomUtils.isIndoorStationBrandNow()) {
                    messageRes = R.string.notPaidMessageIndoorStation;
                } else if (IntercomUtils.isPartnerBrandNow()) {
                    messageRes = R.string.notPaidMessageTertiary;
                }
                DialogUtils.showMessageRes(activity.context, messageRes);
            }
        } else {
            // A null result from checkPaidStatus (non-200 status or exception) ends here.
            DialogUtils.showMessageRes(activity.context, R.string.paymentCheckFailedMessage);
        }
    }
}

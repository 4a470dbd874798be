/*
 * Refreshes one intercom's data from ServerProxy using its stored user, password and HTTPS flag,
 * and adds the returned intercom to IntercomRegistry. An InvalidAddressException leads to
 * MinVersionCheckUiTask on the UI thread; other failures are only logged or swallowed.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.exceptions.InvalidStateException;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;

final class ContactLookupTask implements Runnable {
    final IntercomListFragment activity;
    final Intercom contact;

    ContactLookupTask(IntercomListFragment frag, Intercom target) {
        this.activity = frag;
        this.contact = target;
    }

    @Override
    public void run() {
        try {
            Intercom updated = ServerProxy.getInstance().refreshUser(activity.context, contact.getUser(), contact.getPassword(), contact.isHttpsSupported());
            // A null result means nothing is added to the registry.
            if (updated != null) {
                IntercomRegistry.getInstance().addIntercom(activity.getAppContext(), updated);
            }
        } catch (InvalidStateException ise) {
            // An invalid state is only logged; the registry stays unchanged.
            ise.printStackTrace();
        } catch (InvalidAddressException e) {
            // The update check needs an attached activity; when the fragment is detached the
            // exception is dropped.
            if (activity.getActivity() != null) {
                activity.getActivity().runOnUiThread(new MinVersionCheckUiTask(this));
            }
        } catch (Exception e) {
            // Fail silently
        }
    }
}

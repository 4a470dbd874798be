/*
 * Lists one lock row per relay of an Intercom, using SwitchListFragment's row builder. setRelays
 * must be called before the fragment resumes, because populateRows runs from onResume and reads
 * the relay items. Each row takes its title and initial switch states from its item, and its
 * listener edits that relay.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Relay;

public final class RelayListFragment extends SwitchListFragment {

    private Intercom relays;

    public final void setRelays(Intercom intercom) {
        relays = intercom;
    }

    @Override protected final void populateRows() {
        // Add relay settings
        for (Map<String, Object> item : (List<Map<String, Object>>) relays.getRelayItems()) {
            Relay relay = (Relay) item.get("relay");
            addRow((String) item.get("title"), relay.isSecurityEnabled(),
                    relay.isBiometricsEnabled(), new RelayEditListener(this, relay));
        }
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        setTitleRes(R.string.relay_lock_title);
        return view;
    }
}

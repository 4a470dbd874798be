/*
 * Starts editing a relay's schedule when its row is clicked. It loads the owner's "relay" rule for
 * this relay's id and takes the event and parameter of the first action found in the loaded
 * groups. It then asks the activity to schedule that action, with a RelayCallbackListener to run
 * when done.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;

import de.solnotia.intercomlib.library.app.ActionListener;
import de.solnotia.intercomlib.library.app.TimetableActionGroup;
import de.solnotia.intercomlib.models.admin.Relay;

import java.util.Iterator;
import java.util.List;

final class RelayClickListener implements View.OnClickListener {

    final SettingsAdapter owner;
    final Relay settings;

    RelayClickListener(final SettingsAdapter owner, final Relay settings) {

        this.owner = owner;
        this.settings = settings;

    }

    @Override
    public void onClick(View view) {

        // Without a settings object on the owner the click does nothing.
        if (this.owner.settings != null) {

            // The id is passed as its decimal string, for example id 3 gives "3".
            String index = String.valueOf(this.settings.getId());
            this.owner.settings.loadRule("relay", index);

            // Use the first action found, if any
            boolean accepted = false;
            // Used when no group holds any action.
            String action = "relay";
            String value = "1";

            Iterator iterator = this.owner.settings
                .getGroups().iterator();
            while (iterator.hasNext()) {

                TimetableActionGroup entry = (TimetableActionGroup) iterator
                    .next();

                List actions = entry.getActions();
                Iterator actionIterator = actions.iterator();

                while (actionIterator.hasNext()) {

                    ActionListener action2 = (ActionListener) actionIterator
                        .next();
                    // Only the first action across all groups is taken; later ones are iterated
                    // but ignored.
                    if (!accepted) {
                        accepted = true;

                        action = action2.getEvent();
                        value = action2.getParam();

                    }

                }

            }

            // The fourth argument is passed as null.
            this.owner.activity.onScheduleAction(this.owner.settings, action, value, null,
                new RelayCallbackListener(this));

        }

    }

}

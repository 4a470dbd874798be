/*
 * Receives the picked keycode and records it as the fragment's keycode search.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.ValueCallback2;
import de.solnotia.intercomlib.models.admin.Keycode;

final class KeycodeSelectedCallback implements ValueCallback2 {
    final AddKeycodeAction parent;
    final String keycodeName;

    KeycodeSelectedCallback(AddKeycodeAction addKeycodeAction, String keycodeName) {
        parent = addKeycodeAction;
        this.keycodeName = keycodeName;
    }

    @Override
    public void onResult(Object result) {
        try {
            final Keycode selection = (Keycode) result;

            // A pick whose code equals the placeholder label is treated as no choice and stored as
            // "", which AddKeycodeAction turns back into the placeholder.
            if (!keycodeName.equals(selection.getCode())) {
                parent.activity.keycodeSearch = selection.getCode();
            } else {
                parent.activity.keycodeSearch = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

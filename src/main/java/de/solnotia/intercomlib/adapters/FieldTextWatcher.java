/*
 * Copies an EditText's text into a Relay's custom name on each edit and sets the SettingsAdapter's
 * editing flag. SettingsAdapter adds one of these for each row it binds.
 */
package de.solnotia.intercomlib.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.solnotia.intercomlib.models.admin.Relay;

/**
 * Watches edits in a field.
 */
final class FieldTextWatcher implements TextWatcher {

    final SettingsAdapter adapter;
    final Relay setting;
    final EditText editText;


    FieldTextWatcher(SettingsAdapter adapter, Relay setting, EditText editText) {
        this.adapter = adapter;
        this.setting = setting;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // The edit is applied only while the field's view id equals the relay id. SettingsAdapter
        // sets the editor's id to the relay id on binding, so a watcher left on a recycled field
        // for another relay does nothing.
        if(setting.getId() == editText.getId()) {
            setting.setCustomName(editText.getText().toString());
            adapter.setEditing(true);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start,
                                        final int count, final int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start,
                                    final int before, final int count) {
        // Both callbacks run for a single change, so the name is written twice per edit, both
        // times with the same text.
        if(setting.getId() == editText.getId()) {
            setting.setCustomName(editText.getText().toString());
            adapter.setEditing(true);
        }
    }
}

/*
 * Shows a list of ListItem rows with switches and hands the list back on confirm. Each row's
 * SwitchCheckListener writes switch changes straight into the items. The adapter holds the same
 * item objects, so the list passed to onItemsConfirmed is the one given to setItems, now carrying
 * the updated checked flags.
 */
package de.solnotia.intercomlib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import de.solnotia.intercomlib.R;

public final class ListSelectDialog extends Dialog implements View.OnClickListener {

    private ListView listView;
    private SwitchListAdapter adapter;
    private Button confirmButton;
    private Button cancelButton;
    private SelectionListener listener;
    private List items;

    public ListSelectDialog(Context context, SelectionListener listener) {
        super(context);

        setContentView(R.layout.listSelectDialog);
        listView = findViewById(R.id.dialogList);
        confirmButton = findViewById(R.id.dialogConfirmButton);
        cancelButton = findViewById(R.id.dialogCancelButton);
        this.listener = listener;
        this.adapter = new SwitchListAdapter(this, context, new ArrayList<ListItem>());
        listView.setAdapter(adapter);

        confirmButton.setText(R.string.confirm);
        cancelButton.setText(R.string.cancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Replaces the adapter's contents with the given items and keeps the list itself for the
     * confirm callback.
     */
    public void setItems(List items) {
        this.items = items;
        this.adapter.clear();
        this.adapter.addAll(items);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            listener.onItemsConfirmed(items);
            dismiss();
        } else if (v == cancelButton) {
            cancel();
        }
    }
}

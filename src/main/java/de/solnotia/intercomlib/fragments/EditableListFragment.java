/*
 * Shows an editable list of strings: init wraps each string in an EditableListItem, onCreateView
 * binds them to a swipe-to-delete recycler, and a dialog adds or replaces entries. The caller's
 * EditableListCallback validates dialog input and receives the list back as plain strings whenever
 * changes are committed, which happens on an item action and when the view is destroyed. init must
 * run before onCreateView, because the adapter is built on the items list.
 */
package de.solnotia.intercomlib.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EditableListFragment extends BaseFragment2 {
    protected String title;
    protected String hint;
    protected TextWatcher watcher;
    protected List items;
    protected EditableListCallback callback;
    protected SwipeToDeleteAdapter adapter;
    private boolean initialized;
    private RecyclerView recyclerView;

    /**
     * Converts items back to their string values in list order; every element must be an
     * EditableListItem or the cast fails.
     */
    private static List toStrings(List items) {
        List result = new ArrayList();
        Iterator i = items.iterator();
        while (i.hasNext()) {
            result.add(((EditableListItem) i.next()).toString());
        }
        return result;
    }

    /**
     * Applies the adapter's pending swipe deletions first so the strings reported to the callback
     * already reflect them.
     */
    private void commitChanges() {
        adapter.commitPendingDeletes();
        adapter.notifyDataSetChanged();
        callback.onItemsChanged(toStrings(items));
    }

    /**
     * Replaces any previous items; each value must be a String, or the cast fails.
     */
    public final void init(EditableListCallback callback2, List values, String hint2,
                           TextWatcher watcher2) {
        callback = callback2;
        items = new ArrayList();
        for (Object value : values) {
            EditableListItem item = new EditableListItem(this, (String) value);
            items.add(item);
        }
        hint = hint2;
        watcher = watcher2;
    }

    /**
     * With fill true the field is prefilled with the item at index and the save listener replaces
     * that slot; with fill false it starts empty and the save appends. The dialog is not
     * cancelable, so it closes only through its buttons.
     */
    protected final void showEditDialog(boolean fill, int index) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.dk);
        EditText inputField = new EditText(getActivity());
        if (fill) {
            inputField.setText(((EditableListItem) items.get(index)).toString());
        }
        inputField.setHint(hint);
        inputField.addTextChangedListener(watcher);
        dialogBuilder.setView(inputField).setCancelable(false).
                setPositiveButton(R.string.dN, new SaveItemClickListener(this, inputField, fill, index)).
                setNegativeButton(R.string.dm, new DismissClickListener(this));
        AlertDialog dialog = dialogBuilder.create();
        // Asks for the keyboard to appear together with the dialog so typing can start at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // The positive button exists only once the dialog is shown, so its initial state is set
        // after show(); an empty field that fails validation starts with the button disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(callback.isValid(inputField.getText().toString()));
        // Added after show() because the watcher reads the dialog's positive button on every
        // change.
        inputField.addTextChangedListener(new ButtonEnableWatcher(this, dialog));
        inputField.requestFocus();
    }

    @Override
    public final void setTitle2(String titleText) {
        title = titleText;
    }

    @Override
    public final boolean onItemAction(int id) {
        // Commits pending deletes and notifies the callback before the base handling.
        commitChanges();
        return super.onItemAction(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before super.onCreateView, which inflates layoutRes.
        setLayoutRes(R.layout.ax);
        super.onCreateView(inflater, container, savedInstanceState);
        if (title != null) {
            getActivity().setTitle(title);
        }
        recyclerView = (RecyclerView) findViewSafe(R.id.he);
        recyclerView.setLayoutManager(new NonScrollingLayoutManager(this, getActivity(), LinearLayoutManager.VERTICAL, false));
        // A new adapter is built on each view creation over the same items list, so edits carry
        // over when the view is recreated.
        adapter = new SwipeToDeleteAdapter(items, R.layout.bh);
        adapter.markChanged(true);
        adapter.setDeleteCallback(new EditableItemListener(this));
        if (!initialized) {
            // Set up the animator, swipe helper and dividers only once
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            SwipeToDeleteAdapter.attachSwipeHelper(adapter, recyclerView);
            SwipeToDeleteAdapter.addDividers(recyclerView, context);
            initialized = true;
        }
        Button addButton = (Button) findViewSafe(R.id.hd);
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(new AddItemClickListener(this));
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Commits before the view goes away so pending swipe deletions and edits reach the
        // callback.
        commitChanges();
        super.onDestroyView();
    }
}

/*
 * Lists the keypad models of one ModelGroup for a device. setActivity, setKeypadStore and
 * setDevice must be called before onCreateView. onCreateView reads the models from the store,
 * shows them through a StyledListAdapter and attaches KeypadItemClickListener. That listener reads
 * the adapter, device, store and activity fields directly.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.adapters.StyledListAdapter;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.ModelGroup;

import java.util.List;

public final class KeypadListFragment extends AdminFragment {

	StyledListAdapter adapter;
	Intercom device;
	ModelGroup keypadStore;
	private ListView listView;
	private List keypads;

	public final void setActivity(IntercomActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public final void setKeypadStore(ModelGroup store) {
		this.keypadStore = store;
	}

	public final void setDevice(Intercom device) {
		this.device = device;
	}

	@Override
	public final String getTitle() {
		return getString(R.string.model_list_title);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Set before the base onCreateView so that the base class inflates the model list layout.
		setLayoutRes(R.layout.fragment_model_list);

		this.view = super.onCreateView(inflater, container, savedInstanceState);

		// keypadStore must be set by now, because its models back the adapter.
		this.keypads = keypadStore.getModels();
		this.listView = (ListView) findViewSafe(R.id.model_list);
		this.adapter = new StyledListAdapter(getContext(), R.layout.model_list_item,
				this.keypads);
		this.listView.setAdapter(this.adapter);

		this.listView
				.setOnItemClickListener(new KeypadItemClickListener(this));

		return this.view;
	}
}

/*
 * Handles a tap on an entry in the keypad model list. Any entry other than the not-listed model
 * starts an AdminKeycodeTask with the device, activity, context, store and chosen entry. The
 * not-listed model instead pushes a SetupPagerFragment that holds one generic KeypadEntry.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.admin.KeypadEntry;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.tasks.AdminKeycodeTask;

final class KeypadItemClickListener implements AdapterView.OnItemClickListener {
	final KeypadListFragment fragment;

	KeypadItemClickListener(KeypadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int location,
			long id) {
		ModelEntry selectedVendor = (ModelEntry) this.fragment.adapter.getItem(location);
		// A null item also takes the task branch; only a non-null entry whose id3 is
		// notlistedmodel goes to the pager.
		if (selectedVendor == null
				|| !"notlistedmodel".equals(selectedVendor.getId3())) {
			AdminKeycodeTask task = new AdminKeycodeTask();
			task.setAccount(this.fragment.device);
			task.setHost(this.fragment.mainActivity);
			task.setContext(this.fragment.context);
			task.setAdmin(this.fragment.keypadStore);
			task.setSession((ModelEntry)this.fragment.adapter.getItem(location));
			// The thread pool executor lets this task run in parallel with other AsyncTasks
			// instead of waiting on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			SetupPagerFragment pagerFragment = new SetupPagerFragment();
			// The single entry carries the not_listed_model text as its label, and the chosen
			// model is passed on through setModel.
			KeypadEntry entry = new KeypadEntry(this.fragment.getString(R.string.not_listed_model),
					false, -1, null, null, false, false);
			KeypadEntry[] array = { entry };
			pagerFragment.setItems(array);
			pagerFragment.setDevice(this.fragment.device);
			pagerFragment.setActivity(this.fragment.mainActivity);
			pagerFragment.setManufacturer(this.fragment.keypadStore);
			pagerFragment.setModel(selectedVendor);
			this.fragment.mainActivity.pushFragment(pagerFragment);
		}
	}
}

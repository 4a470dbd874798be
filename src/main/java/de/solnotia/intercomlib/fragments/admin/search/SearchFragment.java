/*
 * Search screen for transponders. Building the view attaches the list adapter, shows a progress
 * dialog and asks the main activity to prepare, and resuming fades in four images one after
 * another. Results arrive through two callbacks, and both clear and refill the shared transponders
 * list before notifying the adapter. onListLoaded drops unnamed entries, removes duplicates and
 * sorts by date. onItemsLoaded merges names from the main activity's items, drops unnamed entries,
 * dismisses the dialog and reports the list back.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.UserListAdapter;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.models.admin.Transponder;

import java.util.List;

public final class SearchFragment extends TransponderListFragment {
    private TextView emptyView;

    /**
     * The animation runs after delay milliseconds on the looper of the thread that creates the
     * Handler.
     */
    private void startDelayedAnimation(ImageView imageView, long delay) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeIn);
        new Handler().postDelayed(new AnimateRunnable(this, imageView, fadeInAnimation), delay);
    }

    @Override
    public final void onListLoaded(List list) {
        new StringBuilder("notified: ").append(this);
        this.transponders.clear();
        this.transponders.addAll(Transponder.filterUnnamed(list));
        // Duplicates are removed only after unnamed entries are dropped, and sorting by date comes
        // last.
        Transponder.removeDuplicates(this.transponders);
        Transponder.sortByDate(this.transponders);
        this.adapter.notifyDataSetChanged();
        updateEmptyView();
        // Ends the pull-to-refresh indicator; onItemsLoaded does not do this.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public final String getTitle() {
        return getString(R.string.searchTitle);
    }

    @Override
    public final void onItemsLoaded(List list) {
        // Names are merged before the unnamed filter runs, so a name supplied by the merge counts
        // when filtering; unlike onListLoaded, there is no duplicate removal or sorting here.
        List<Transponder> transponders = Transponder.filterUnnamed(Transponder.mergeNames(list, this.mainActivity.getItems()));
        DialogHelper.dismissDialog();
        this.transponders.clear();
        for (Transponder transponder : transponders) {
            this.transponders.add(transponder);
        }
        // The main activity receives the filtered list, not the raw input.
        this.mainActivity.onListChanged(transponders);
        this.adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The adapter is created here, so neither load callback may run before onCreateView.
        this.adapter = new UserListAdapter(getActivity(), R.layout.searchListItem, Transponder.removeDuplicates(this.transponders), true, this.schedule);
        ((RelativeLayout) findViewSafe(R.id.searchLayout)).setVisibility(View.VISIBLE);
        this.listView.setAdapter(this.adapter);
        this.emptyView = (TextView) findViewSafe(R.id.searchText);
        this.emptyView.setText(getActivity().getString(R.string.searchDescription));
        this.listView.setOnItemClickListener(new ListItemClickListener(this));
        updateEmptyView();
        // This dialog is dismissed in onItemsLoaded, not in onListLoaded.
        DialogHelper.showProgressDialog(this.context, getString(R.string.searchProgress), false);
        this.mainActivity.onPrepare();
        return this.view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ImageView imageView1 = (ImageView) findViewSafe(R.id.searchImage1);
        ImageView imageView2 = (ImageView) findViewSafe(R.id.searchImage2);
        ImageView imageView3 = (ImageView) findViewSafe(R.id.searchImage3);
        ImageView imageView4 = (ImageView) findViewSafe(R.id.searchImage4);
        // Delays of 500 to 800 ms in 100 ms steps stagger the four fade-ins.
        startDelayedAnimation(imageView1, 500);
        startDelayedAnimation(imageView2, 600);
        startDelayedAnimation(imageView3, 700);
        startDelayedAnimation(imageView4, 800);
    }
}

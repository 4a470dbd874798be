package de.solnotia.intercomlib.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment;

/**
 * Loads are gated by the loading flag. Once a refresh or next-page load starts, no further one is
 * triggered until stopRefresh clears it.
 */
public abstract class RefreshableListFragment extends BaseFragment
implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{

    private static final String TAG = "gz";

    /**
     * The swipe layout.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The content view.
     */
    private RelativeLayout contentLayout;

    /**
     * The list.
     */
    private ListView listView;

    /**
     * The emty text view.
     */
    private TextView emptyText;

    /**
     * The current loading status of this fragment.
     */
    private Boolean loading = Boolean.FALSE;

    /**
     * Indicates if the fragment should automatically load the next data.
     */
    private Boolean autoLoadEnabled = Boolean.TRUE;

    /**
     * Force a refresh of the object list, showing the loading indicator.
     */
    protected final void startRefresh()
    {
        // Setting loading also keeps a swipe or scroll from starting a second load while this one
        // runs.
        this.loading = Boolean.TRUE;
        this.swipeRefresh.setRefreshing(true);
    }

    /**
     * Stop the current refresh action and hide the loading indicator.
     */
    protected void stopRefresh()
    {
        // Subclasses must reach this when their load finishes, otherwise swipe refresh and
        // auto-loading stay disabled.
        this.loading = Boolean.FALSE;
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Set the list view's adapter
     */
    protected final void setListAdapter(final ListAdapter adapter)
    {
        this.listView.setAdapter(adapter);
    }

    /**
     * Set the auto load feature
     */
    protected final void setAutoLoadEnabled(final Boolean enable)
    {
        // enable must not be null, since onScroll unboxes it.
        this.autoLoadEnabled = enable;
    }

    /**
     * Set the text of the empty view
     */
    protected final void setEmptyText(final String text)
    {
        this.emptyText.setText(text);
    }

    /**
     * Scroll to the top of the list.
     */
    protected final void scrollToTop()
    {
        this.listView.setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout resource is set before super.onCreateView, and the views below are looked up
        // only afterwards.
        this.setLayoutRes(R.layout.refreshable_list_fragment);

        super.onCreateView(inflater, container, savedInstanceState);

        this.contentLayout = (RelativeLayout) this.findViewSafe(R.id.list_content);

        this.swipeRefresh = (SwipeRefreshLayout) this.findViewSafe(R.id.list_swipe_refresh);
        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        this.listView = (ListView) this.findViewSafe(R.id.list_view);
        this.emptyText = (TextView) this.findViewSafe(R.id.list_empty_text);

        this.listView.setOnScrollListener(this);
        this.listView.setOnItemClickListener(this);

        this.swipeRefresh.setClickable(true);
        this.swipeRefresh.setOnRefreshListener(this);
        // The empty text starts hidden. Once it is the empty view, the ListView shows it only
        // while the adapter has no items.
        this.emptyText.setVisibility(View.GONE);
        this.listView.setEmptyView(this.emptyText);

        return this.view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long row)
    {
        new StringBuilder("item selected on position: ").append(itemIndex);
    }

    @Override
    public final void onRefresh()
    {
        // A swipe while loading is ignored. Subclasses override onRefreshData rather than this
        // final method.
        if (!this.loading) {
            this.loading = Boolean.TRUE;
            this.onRefreshData();
        }
    }

    /**
     * Called when a refresh of the list is performed.
     */
    public void onRefreshData()
    {
    }

    /**
     * Called when the last entry of the list was reached, requesting the loading of the next page if one exists.
     */
    public void onLoadNextPage()
    {

    }

    @Override
    public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount)
    {
        if (this.autoLoadEnabled && !this.loading) {
            // Fires only when the list is longer than one screen and the last visible item is
            // within one screen of the end. With 50 items and 10 visible, it loads once the first
            // visible index reaches 30.
            if (totalItemCount > visibleItemCount
                    && firstVisibleItem + visibleItemCount >= totalItemCount - visibleItemCount) {
                this.loading = Boolean.TRUE;
                this.onLoadNextPage();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // ignore
    }

}

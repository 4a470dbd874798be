/*
 * Rebinds the gallery fragment once it is attached; ImageGalleryFragment.onShow posts it to the
 * fragment's view. On the first run, marked by a null executor, it creates the item list, thread
 * pool, adapter and selection listener. It then shows the intercom choice dialog, loads demo
 * items, starts an archive reload, or marks the archive as not active. On later runs it only
 * reattaches the existing adapter and listener to the new gallery widget and moves the thumbnails
 * into the new layout. The static reloading flag on the fragment suppresses one attached pass and
 * is cleared after it.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Runnable to reload the gallery view.
 */
final class GalleryReloader implements Runnable {

    /**
     * The fragment to operate on.
     */
    final ImageGalleryFragment fragment;

    /**
     * Constructs a new object instance and associates the fragment.
     *
     * @param fragment the fragment to operate on
     */
    GalleryReloader(final ImageGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A detached fragment is skipped entirely and the reloading flag stays as it is, so it
        // still applies to the next attached run.
        if (fragment.isAdded() && fragment.getActivity() != null) {
            // When reloading is set, all rebinding is skipped for this pass; the flag is reset at
            // the end of the method.
            if (!ImageGalleryFragment.reloading) {
                if (IntercomUtils.isPrimaryBrandNow()) {
                    // accept user interaction
                    final TabClickListener listener = new TabClickListener(fragment);
                    if (fragment.leftButton != null) {
                        fragment.leftButton.setOnClickListener(listener);
                        fragment.middleButton.setOnClickListener(listener);
                        fragment.rightButton.setOnClickListener(listener);
                        fragment.registerForContextMenu(fragment.gallery);
                    }
                }

                // A null executor means no setup has happened yet, or onDestroyView dropped it
                // while the fragment was inactive; this decides between full setup and rebinding.
                if (fragment.executor == null) {
                    fragment.items = new ArrayList();
                    fragment.executor = Executors.newCachedThreadPool();

                    fragment.adapter2 = new PictureAdapter(fragment);
                    fragment.setupGallery(true);
                    fragment.gallery.setAdapter(fragment.adapter2);
                    fragment.itemSelectedListener = new GalleryItemSelectedListener(fragment);
                    fragment.gallery.setOnItemSelectedListener(fragment.itemSelectedListener);

                    fragment.tabletLayout = fragment.getResources().getBoolean(R.bool.tabletLayout);
                    if (!IntercomUtils.isPrimaryBrandNow()) {
                        fragment.reopenImageCache("id");
                    }

                    // activityStarted is called only when the running count is zero, so showing
                    // the gallery again does not call it a second time.
                    if (fragment.dataManager.getRunningActivities() == 0) {
                        fragment.dataManager.activityStarted();
                    }

                    // without intercoms show the choice dialog, otherwise load demo or archive items
                    if (fragment.intercomStore.getIntercoms().size() == 0) {
                        fragment.dataManager.showChoiceDialog(fragment, false, true);
                    } else if (fragment.dataManager.isDemoActive()) {
                        fragment.loadDemoItems();
                    } else {
                        // don't load any pictures if the archive is not allowed on newer cameras
                        if (fragment.intercomStore.getActiveIntercom(true).getCameraVersion() < 108
                                || fragment.intercomStore.getActiveIntercom(true).isAllowArchive()) {
                            fragment.adapter2.notifyDataSetChanged();
                            fragment.reloadItems(null);
                        } else {
                            fragment.loadState = PictureState.NOT_ACTIVE;
                            fragment.adapter2.notifyDataSetChanged();
                        }
                    }

                    if (IntercomUtils.isPrimaryBrandNow()) {
                        fragment.updateModeIcon();
                    }
                } else {
                    // The view was recreated, so the kept adapter and listener are attached to the
                    // new gallery widget and the existing thumbnails are moved instead of
                    // reloaded.
                    fragment.gallery.setAdapter(fragment.adapter2);
                    fragment.gallery.setOnItemSelectedListener(fragment.itemSelectedListener);
                    fragment.setupGallery(false);

                    // new instance requires adapter notification
                    fragment.adapter2.notifyDataSetChanged();
                    // Restores the previously selected picture without animation.
                    fragment.gallery.setSelection(fragment.selectedIndex, false);
                }
                if (fragment.hasSavedState) fragment.showOverlay();
            }
            ImageGalleryFragment.reloading = false;
        }
    }

}

/*
 * Shows camera pictures of the active intercom in a gallery widget. For the primary brand it also
 * has a thumbnail strip, mode buttons and an auto-hiding bottom panel. onCreateView looks up the
 * widgets; onShow posts a GalleryReloader that builds or rebinds the adapter, executor and item
 * list, and reloadItems runs an ArchiveDownloadTask on that executor to fetch archive pictures.
 * Entries go into the shared items list, which both the adapter and the thumbnail strip read.
 * Bitmaps created along the way are tracked in thumbBitmaps and galleryBitmaps so that
 * releaseBitmaps and onDestroyView can recycle them. Selecting an intercom clears the items,
 * rebuilds the strip and reloads, and every thumbnail or overlay change restarts a background
 * auto-hide task.
 */
package de.solnotia.intercomlib.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.ImageCache;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.tasks.SavePictureTask;
import de.solnotia.intercomlib.view.BitmapEntry;
import de.solnotia.intercomlib.view.CustomHorizontalScrollView;
import de.solnotia.intercomlib.view.InterceptedGallery;
import de.solnotia.intercomlib.view.ZoomableImageView;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * ImageGalleryFragment provides utilities to browse through and manage
 * pictures made by cameras connected to an intercom.
 */
public final class ImageGalleryFragment extends IntercomListFragment {

    /**
     * The current instance.
     */
    protected static ImageGalleryFragment instance;

    /**
     * Gallery widget.
     */
    InterceptedGallery gallery;

    /**
     * Item adapter.
     */
    PictureAdapter adapter2;
    /**
     * Loaded pictures. Synchronized.
     */
    List items;
    /**
     * Loaded thumbnails.
     */
    List thumbBitmaps;
    /**
     * Loaded gallery bitmaps.
     */
    List galleryBitmaps;
    /**
     * The first button in doorbird mode.
     */
    ImageButton leftButton;
    /**
     * The middle button in doorbird mode.
     */
    ImageButton middleButton;
    /**
     * The right button in doorbird mode.
     */
    ImageButton rightButton;
    /**
     * Thumbnail strip.
     */
    LinearLayout thumbnailStrip;
    /**
     * Thumbnail strip scroll view.
     */
    CustomHorizontalScrollView scrollView;
    /**
     * Caption text view.
     */
    TextView captionView;
    /**
     * Placeholder thumbnail.
     */
    Bitmap placeholderBitmap;
    /**
     * Fallback bitmap.
     */
    Bitmap fallbackBitmap;
    boolean pending;
    /**
     * Animator list for item strip.
     */
    ArrayList animatorList;
    /**
     * Animator set for item strip.
     */
    AnimatorSet animatorSet;
    /**
     * True if a thumbnail is selected.
     */
    boolean thumbSelected;
    /**
     * Selected view mode.
     */
    int viewMode;
    /**
     * Default width of thumbnails (in pixels).
     */
    int thumbWidth;
    /**
     * Current thumbnail count.
     */
    int thumbCount;
    /**
     * Zoom view.
     */
    ZoomableImageView zoomView;
    /**
     * True if the cache is active.
     */
    boolean cacheActive;

    /**
     * The runnable to make sure it can be cancelled.
     */
    TimedTaskBase refreshTask;
    /**
     * Auto hide thread.
     */
    private Thread refreshThread;
    /**
     * True if we are in tablet layout mode.
     */
    boolean tabletLayout;
    /**
     * The current index.
     */
    int selectedIndex = 0;
    /**
     * The current loading state.
     */
    PictureState loadState = PictureState.LOADING;

    /**
     * Reloading flag. Skips the next gallery reload when set.
     */
    static boolean reloading;

    /**
     * Demo manager.
     */
    DemoController dataManager = DemoController.getInstance();
    /**
     * Image cache.
     */
    ImageCache imageCache = null;
    /**
     * Backgrounded executor task.
     */
    ArchiveDownloadTask loadTask = new ArchiveDownloadTask(this, null, null);
    /**
     * Executor for submitting jobs to the background threads.
     */
    ExecutorService executor;
    /**
     * Item selection listener.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * Data change listener.
     */
    DataSetObserver dataObserver = new GalleryDataObserver(this);
    /**
     * Bottom bar layout.
     */
    LinearLayout bottomBar;
    /**
     * True if the panel is shown.
     */
    private boolean panelShown;
    /**
     * Left offset that centers a mode button in the button bar, measured on the first layout.
     */
    int centerOffset;
    /**
     * Placeholder resources.
     */
    private Integer[] placeholderIds = {
            R.drawable.galleryPlaceholder,
            R.drawable.galleryPlaceholderAlt,
            R.drawable.galleryPlaceholderExtra
    };

    /**
     * Constructs a new object instance and sets the current instance.
     */
    public ImageGalleryFragment() {
        // Each new fragment replaces the static instance, so it refers to the most recently
        // constructed one.
        instance = this;
    }

    /**
     * Updates mode button states.
     */
    final void updateModeButtons() {
        // All three mode buttons must exist. Mode 0 means no mode has been chosen yet, so
        // setupViews selects the first mode; the two known modes each mark their own button, and
        // any other value leaves the buttons as they are.
        if (IntercomUtils.isPrimaryBrandNow() && leftButton != null && middleButton != null && rightButton != null) {
            if (viewMode == 0) {
                setupViews();
            } else if (viewMode == ModeConstants.MODE_SECOND) {
                leftButton.setSelected(false);
                middleButton.setSelected(true);
                rightButton.setSelected(false);
            } else if (viewMode == ModeConstants.MODE_FIRST) {
                leftButton.setSelected(true);
                middleButton.setSelected(false);
                rightButton.setSelected(false);
            }
        }
    }

    /**
     * Saves the current image to the filesystem. Crops and resizes it for doorbird.
     */
    final void saveCurrentImage() {
        // Any exception, such as a selectedIndex outside the items list or a failing crop, ends in
        // a failure toast instead of propagating.
        try {
            BitmapEntry ce = (BitmapEntry) items.get(selectedIndex);
            Bitmap bitmap = ce.getBitmap();
            if (IntercomUtils.isPrimaryBrand(context.getResources())) {
                // For the primary brand the picture is cropped for the active intercom and then
                // resized. The intermediate crop goes into galleryBitmaps so it is recycled later,
                // and the resized copy is the bitmap that gets saved.
                bitmap = IntercomUtils.cropBitmap(bitmap, intercomStore.getActiveIntercom(true));
                Bitmap resized = IntercomUtils.resizeBitmap(bitmap);
                if (bitmap != null) galleryBitmaps.add(bitmap);
                bitmap = resized;
            } else {
                bitmap = ce.getBitmap();
            }

            // DateFormat.format also accepts a Number as epoch milliseconds, so the id is read as
            // a capture time and the name becomes localUser_yyyy.MM.dd_HH.mm.ss.
            final DateFormat df = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
            final String fn = intercomStore.getActiveIntercom(true).getLocalUser() + "_" + df.format(ce.getId());

            BitmapSaveCallback listener = new BitmapSaveCallback(this, bitmap);
            SavePictureTask savePicture = new SavePictureTask();
            savePicture.setContext(context);
            savePicture.setFileName(fn);
            savePicture.setBitmap(bitmap);
            savePicture.setListener(listener);
            // Saving runs on the shared AsyncTask thread pool; BitmapSaveCallback receives the
            // result together with the saved bitmap.
            savePicture.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            DialogUtils.showShortToastRes(context, R.string.savePictureFailed);
            ex.printStackTrace();
        }
    }

    /**
     * Recycles gallery bitmaps.
     */
    private void recycleGalleryBitmaps() {
        if (galleryBitmaps != null) {
            new StringBuilder("recycleGalleryBitmaps: ").append(thumbBitmaps.size()).append(" bitmaps");
            for (Bitmap bitmap : (List<Bitmap>) galleryBitmaps) bitmap.recycle();
            galleryBitmaps.clear();
        }
    }

    /**
     * Recycles bitmaps.
     */
    final void releaseBitmaps() {
        // Gallery bitmaps are recycled first, then thumbnails, then the entries are cleared. Views
        // still showing these bitmaps must be rebuilt before drawing, because a recycled bitmap
        // cannot be drawn.
        recycleGalleryBitmaps();
        if (thumbBitmaps != null) {
            new StringBuilder("recycleBitmaps: ").append(thumbBitmaps.size()).append(" bitmaps");
            for (Bitmap bitmap : (List<Bitmap>) thumbBitmaps) bitmap.recycle();
            thumbBitmaps.clear();
        }
        if (items != null) {
            for (final Object item : items) {
            }
            items.clear();
        }
        // For non-primary brands an existing cache is cleared and a new one named "id" is opened
        // in its place.
        if (!IntercomUtils.isPrimaryBrandNow() && imageCache != null) {
            // don't reopen cache for doorbird users
            reopenImageCache("id");
        }
    }

    /**
     * Clears the image cache.
     */
    private void releaseImageCache() {
        // The cache is cleared only while cacheActive is set; an error during clearing is printed
        // and ignored, so the caller's reload goes on.
        if (cacheActive) {
            try {
                if (imageCache != null) {
                    imageCache.clear();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Triggers a data refresh.
     */
    final void notifyDataChanged() {
        // Besides the adapter's own observers, GalleryDataObserver is invoked directly so it also
        // reacts to state-only changes such as NOT_ACTIVE.
        adapter2.notifyDataSetChanged();
        dataObserver.onChanged();
    }

    /**
     * Configures the mode icon.
     */
    final void updateModeIcon() {
        if (leftButton != null) {
            // Read as a double negation: the type-six icon is used only when the store and the
            // active intercom exist and that intercom is type six. Every other case, including a
            // null store, gets the default icon.
            if (!(intercomStore == null
                    || intercomStore.getActiveIntercom(true) == null
                    || !intercomStore.getActiveIntercom(true).isTypeSix())) {
                leftButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.modeIconTypeSix));
            } else {
                leftButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.modeIconDefault));
            }
        }
    }

    /**
     * Marks the thumbnail to the passed index.
     *
     * @param index the position to mark image at
     */
    private void highlightThumbnail(final int index) {
        // The strip holds a padding view, then the thumbnails, then a second padding view, so
        // thumbnail n sits at child n+1 and the loop runs from 1 to count-2. Example: with three
        // thumbnails there are five children; index 1 lights child 2 and dims children 1 and 3.
        if (thumbnailStrip != null && index < thumbnailStrip.getChildCount() - 1) {
            for (int i = 1; i < thumbnailStrip.getChildCount() - 1; i++) {
                View v = thumbnailStrip.getChildAt(i);
                v = v.findViewById(R.id.thumbnailFrame);
                if (i - 1 == index) {
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.thumbnailHighlight));
                    v.setAlpha(1f);
                    thumbSelected = true;
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.thumbnailDimmed));
                    v.setAlpha(0.5f);
                }
            }
            // A negative index dims every thumbnail and leaves the gallery where it is; an index
            // equal to selectedIndex does not move it either.
            if (index >= 0 && index != selectedIndex) {
                gallery.setSelection(index, false);
            }

            // The caption is built from the entry at selectedIndex, and the update is posted
            // through the caption view.
            final BitmapEntry ce = (BitmapEntry) adapter2.getItem(selectedIndex);
            if (ce != null) {
                captionView.post(new DateLabelUpdater(this, ce));
            }

            // Every highlight change restarts the auto-hide timer.
            updateLandscapeView();
        }
    }

    /**
     * Scrolls the thumbnail strip to the passed index and marks the thumbnail there.
     *
     * @param index    the thumbnail position
     * @param duration the scroll animation duration in milliseconds
     */
    void scrollToThumbnail(final int index, final long duration) {
        if (IntercomUtils.isPrimaryBrandNow()) {
            // The leading padding view is half the scroll view wide, so scrolling to the
            // thumbnail's left edge plus half its width centres it. Example: thumbWidth 120 and
            // index 2 give 120*2 + 60 = 300.
            final int scrollX = thumbWidth * index + thumbWidth / 2;
            if (animatorList == null) {
                animatorList = new ArrayList();
            } else {
                animatorList.clear();
            }
            // Animates the scroll view's scrollX property to the target over the given duration.
            animatorList.add(ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration));
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorList);
            animatorSet.start();
            highlightThumbnail(index);
        }
    }

    /**
     * Adds a thumbnail to the image strip.
     *
     * @param ce the cached image entry
     */
    void addThumbnail(BitmapEntry ce) {
        if (thumbnailStrip == null || getActivity() == null) return;

        Bitmap bitmap = ce.loadBitmap(true);
        Bitmap thumbnail = null;
        final Intercom intercom = intercomStore.getActiveIntercom(true);

        // Without a loaded bitmap, the placeholder is used when no intercom is active, the
        // intercom supports video, or the id is 0; in any other case bitmap stays null.
        if (bitmap == null && (intercom == null || intercom.isVideoSupport() || ce.getId() == 0)) {
            bitmap = placeholderBitmap;
        }

        if (bitmap != null) {
            // Crop doorbird images
            final Bitmap cropped = IntercomUtils.cropBitmap(bitmap, intercom);
            // Returns before a position is counted, so thumbCount only counts thumbnails that are
            // actually built.
            if (cropped.isRecycled()) return;

            // The crop and the loaded source go into galleryBitmaps for later recycling. The
            // shared placeholder and fallback bitmaps, and whichever bitmap became the thumbnail,
            // are left out.
            thumbnail = IntercomUtils.resizeBitmap(cropped);
            if (cropped != null && cropped != thumbnail) galleryBitmaps.add(cropped);
            if (bitmap != placeholderBitmap && bitmap != fallbackBitmap && bitmap != thumbnail) galleryBitmaps.add(bitmap);
            bitmap = thumbnail;
        }

        // create thumbnail
        final int position = thumbCount;
        // position is taken before the increment, so the first thumbnail gets 0;
        // PositionClickListener uses it to map a click back to an entry.
        thumbCount++;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.galleryThumbnail, thumbnailStrip, false);
        // The width comes once from the inflated layout and is reused by scrollToThumbnail;
        // setupGallery(true) resets it to 0 so it is measured again.
        if (thumbWidth == 0) {
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            thumbWidth = params.width;
        }

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.thumbnailImage);
        final TextView date = (TextView) itemView.findViewById(R.id.thumbnailDate);

        // The date label is hidden with no intercom, with a video-capable intercom, or when the id
        // is 0; otherwise the id is formatted as a timestamp.
        if (intercom == null || intercom.isVideoSupport() || ce.getId() == 0) {
            date.setVisibility(View.GONE);
        } else {
            // set the date label
            date.setVisibility(View.VISIBLE);
            final String label = GeneralUtils.getDateFormat().format(new Date(ce.getId()));
            date.setText(label);
        }

        // set image view
        if (intercom != null && !intercom.isVideoSupport() && ce.getId() != 0) {
            // don't display the thumbnail
            imageView.setVisibility(View.INVISIBLE);
        } else if (bitmap != null) {
            // A shown thumbnail is kept in thumbBitmaps so releaseBitmaps can recycle it.
            thumbBitmaps.add(bitmap);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(placeholderBitmap);
        }

        itemView.setOnClickListener(new PositionClickListener(this, position));

        // Inserting at index 1 puts the item right after the leading padding view, so the newest
        // thumbnail appears first in the strip.
        if (thumbnailStrip.getChildCount() > 0) {
            // insert after the leading padding view
            thumbnailStrip.addView(itemView, 1);
        }
        thumbnailStrip.invalidate();
        // Adding a thumbnail restarts the auto-hide timer.
        updateLandscapeView();
    }

    /**
     * Reloads image cache.
     *
     * @param name the cache name to use
     */
    void reopenImageCache(String name) {
        // Only non-primary brands clear the old cache before it is replaced; the primary brand
        // just swaps in a new ImageCache under the given name.
        if (!IntercomUtils.isPrimaryBrandNow()) {
            if (imageCache != null) {
                imageCache.clear();
            }
        }
        imageCache = new ImageCache(context, name, 0, Bitmap.CompressFormat.JPEG, 80);
    }

    /**
     * Sets up the thumbnail strip and its listeners.
     *
     * @param flag true if all items are to be invalidated, false to just swap data
     */
    void setupGallery(final boolean flag) {
        // Only the primary brand has a thumbnail strip; other brands return at once.
        if (!IntercomUtils.isPrimaryBrandNow()) return;

        if (bottomBar != null && panelShown) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        LinearLayout bLayout;
        // With flag false the layout was rebuilt. The children are copied out and detached first,
        // because a view that still has a parent cannot be added to another layout; they are then
        // added in their original order, padding views included.
        if (!flag) {
            // move the existing thumbnails into the current layout
            bLayout = (LinearLayout) findViewSafe(R.id.thumbnailStrip);
            final List views = new ArrayList();
            for (int i = 0; i < thumbnailStrip.getChildCount(); i++) {
                views.add(thumbnailStrip.getChildAt(i));
            }
            thumbnailStrip.removeAllViews();
            for (final Object child : views) {
                bLayout.addView(((View) child));
            }
            thumbnailStrip = bLayout;
        } else {
            thumbnailStrip = (LinearLayout) findViewSafe(R.id.thumbnailStrip);
            // reset thumb counters
            thumbCount = 0;
            // A full setup starts counting positions from 0 again and measures the thumbnail width
            // anew on the next addThumbnail.
            thumbWidth = 0;
        }
        if (thumbnailStrip == null) return;
        panelShown = true;
        // The placeholder is decoded again when it is missing or was recycled by releaseBitmaps,
        // and it is tracked in thumbBitmaps for the next release.
        if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
            placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnailPlaceholder);
            thumbBitmaps.add(placeholderBitmap);
        }

        bottomBar = (LinearLayout) findViewSafe(R.id.galleryBottomBar);

        scrollView = (CustomHorizontalScrollView) findViewSafe(R.id.thumbnailScrollView);
        captionView = (TextView) findViewSafe(R.id.galleryCaption);

        final Intercom currentIntercom = intercomStore.getActiveIntercom(true);

        // The caption is shown only without an intercom or for a video-capable one.
        if (currentIntercom != null && !currentIntercom.isVideoSupport()) {
            captionView.setVisibility(View.INVISIBLE);
        } else {
            captionView.setVisibility(View.VISIBLE);
        }

        // Each padding view is half the scroll view wide, so the first and last thumbnails can
        // scroll to the centre. Before layout the width is 0, and a full setup then adds no
        // padding views.
        final int width = scrollView.getWidth();
        final int twidth = width / 2;
        final int theight = (int) getResources().getDimension(R.dimen.thumbnailStripHeight);

        if (flag) {
            thumbnailStrip.removeAllViews();
            if (twidth > 0) {
                // add two empty padding views so thumbnails can be centered
                for (int i = 0; i < 2; i++) {
                    final View dv = new View(context);
                    dv.setBackgroundColor(ContextCompat.getColor(context, R.color.thumbnailDimmed));
                    dv.setAlpha(0.5f);

                    final LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(twidth, theight);
                    dv.setLayoutParams(dp);

                    thumbnailStrip.addView(dv);
                }
            }
        } else {
            // update empty view sizes
            final View firstView = thumbnailStrip.getChildAt(0);
            // Expects the moved strip to still hold padding views at both ends; they are resized
            // to the new width.
            firstView.setLayoutParams(new LinearLayout.LayoutParams(twidth, theight));
            final View lastView = thumbnailStrip.getChildAt(thumbnailStrip.getChildCount() - 1);
            lastView.setLayoutParams(new LinearLayout.LayoutParams(twidth, theight));
        }

        // The listeners are created anew because the scroll view may be a new instance after the
        // layout was rebuilt.
        scrollView.setScrollListener(new ScrollPositionListener(this));
        scrollView.setOnTouchListener(new GalleryTouchListener(this));
        scrollView.setEdgeListener(new ScrollSettleListener(this));

        gallery.setOnItemClickListener(new NoOpItemClickListener(this));
    }

    /**
     * Reloads gallery items.
     *
     * @param filter the picture type to load, or null
     */
    void reloadItems(final String filter) {
        final Intercom intercom = intercomStore.getActiveIntercom(true);
        releaseImageCache();

        // reopen the cache for the current user
        reopenImageCache(intercom != null ? intercom.getLocalUser() : intercomStore.getActiveIntercom(false).getLocalUser());

        // Cameras at version 108 or above skip loading and get NOT_ACTIVE when the filter is
        // "motion" and manipulation or archive access is not allowed, or when there is no filter
        // and archive access is not allowed. Any other filter value, or an older camera, goes on
        // to load.
        if ("motion".equals(filter) && intercomStore != null && intercom != null && intercom.getCameraVersion() >= 108 && (!intercom.isAllowManipulation() || !intercom.isAllowArchive())
                || filter == null && intercomStore != null && intercom != null && intercom.getCameraVersion() >= 108 && !intercom.isAllowArchive()) {
            loadState = PictureState.NOT_ACTIVE;
            notifyDataChanged();
        } else if (executor != null) {
            // An AsyncTask can run only once, so the previous task is cancelled and a new instance
            // is created for each load.
            loadTask.cancel(true);
            loadTask = new ArchiveDownloadTask(this, intercomStore.getActiveIntercom(false), filter);
            loadTask.executeOnExecutor(executor);
        }
    }

    /**
     * Turns the gallery overlay on or off.
     *
     * @param hide true to hide the bottom panel, false to show it
     */
    private void setOverlayVisible(final boolean hide) {
        // A true argument hides the panel. Showing is refused while the strip has no thumbnails.
        if (thumbnailStrip != null) {
            if (!hide && thumbCount == 0) return;

            if (getActivity() != null && !hide && bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }

            // don't restart the same animation
            if (getActivity() != null && (hide && panelShown || !hide
                    && !panelShown)) {
                // panelShown holds the target state, so a repeated call with the same value does
                // not restart the slide. Hiding moves the bar down by its height plus 10 pixels,
                // and showing returns it to 0.
                panelShown = !hide;
                final int distance = bottomBar.getHeight();
                bottomBar.animate().translationY(hide ? distance + 10 : 0);
                if (!hide) updateLandscapeView();
            }
        }
    }

    /**
     * Removes the highlight from all thumbnails.
     */
    void clearThumbnailHighlights() {
        // Skips the padding views at both ends, as highlightThumbnail does.
        for (int i = 1; i < thumbnailStrip.getChildCount() - 1; i++) {
            final View v = thumbnailStrip.getChildAt(i).findViewById(R.id.thumbnailFrame);
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.thumbnailDimmed));
            v.setAlpha(0.5f);
        }
        thumbSelected = false;
    }

    /**
     * Loads demo items to the gallery and thumbnail strip.
     */
    public final void loadDemoItems() {
        // Builds two entries from bundled drawables, each re-encoded as a JPEG at quality 100 and
        // given the current time as its id.
        if (dataManager.isDemoActive()) {
            reopenImageCache("demo");
            loadState = PictureState.OK;
            final Bitmap demoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demoPicture);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            demoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final Date date = new Date();
            final Timestamp ts = new Timestamp(date.getTime());
            final BitmapEntry ce = new BitmapEntry(ts.getTime(), byteArray, imageCache,
                    "demo", "1");

            final Bitmap demoBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.demoPictureSecond);
            final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            demoBitmap2.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream2);
            final byte[] byteArray2 = byteArrayOutputStream2.toByteArray();
            final Date date2 = new Date();
            final Timestamp ts2 = new Timestamp(date2.getTime());
            final BitmapEntry ce2 = new BitmapEntry(ts2.getTime(), byteArray2, imageCache,
                    "demo", "1");
            // The primary brand stores the pictures in reverse order and selects the last item,
            // while other brands select the first, so both open on the first demo picture.
            if (IntercomUtils.isPrimaryBrandNow()) {
                items.add(ce2);
                items.add(ce);
            } else {
                items.add(ce);
                items.add(ce2);
            }
            // setting thumbnails
            addThumbnail(ce);
            addThumbnail(ce2);
            adapter2.notifyDataSetChanged();
            if (IntercomUtils.isPrimaryBrandNow()) {
                gallery.setSelection(items.size() - 1, false);
            } else {
                gallery.setSelection(0, false);
            }
            // The decoded source bitmaps go into galleryBitmaps so they are recycled with the
            // rest.
            galleryBitmaps.add(demoBitmap);
            galleryBitmaps.add(demoBitmap2);
            showOverlay();
        }
    }

    @Override
    public final void onConfigChanged(Configuration config) {
        super.onConfigChanged(config);
        updateModeIcon();
    }

    @Override
    protected final void onIntercomSelected(final Intercom intercom) {
        // For the primary brand the reload also runs when the same intercom is picked again.
        if (intercom != intercomStore.getActiveIntercom(true) || IntercomUtils.isPrimaryBrandNow()) {
            intercomStore.setActiveIntercom(intercom);
            selectedPosition = intercomStore.getIntercoms().indexOf(intercom);
            // The list is cleared while locked on itself, so other code that synchronizes on items
            // never sees it half cleared.
            synchronized (items) {
                for (final Object item : items) {
                }
                items.clear();
            }
            // Thumbnails are rebuilt from scratch before the new items load.
            setupGallery(true);
            if (dataManager.isDemoActive()) {
                loadDemoItems();
            } else {
                reloadItems(null);
            }
            adapter2.notifyDataSetChanged();
            if (!IntercomUtils.isPrimaryBrandNow()) {
                gallery.setSelection(0, false);
            }
            if (IntercomUtils.isPrimaryBrandNow()) {
                updateModeIcon();
            }
        }
    }

    @Override
    public final void onCallStateChanged(boolean callActive) {
    }

    /**
     * Restarts the auto hide task.
     */
    public final void updateLandscapeView() {
        // hide overlay after a while
        stopRefresh();
        // The previous task is marked finished and its thread interrupted first; each call then
        // starts a fresh thread.
        refreshTask = new GalleryAutoHideTask(this);
        refreshThread = new Thread(refreshTask);
        refreshThread.start();
    }

    /**
     * Stops the current refresh task.
     */
    protected final void stopRefresh() {
        if (refreshTask != null) {
            refreshTask.markFinished(true);
        }
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        updateModeButtons();
        setTitleRes(R.string.galleryTitle);
        // Posting defers the reload until the view's message queue runs it.
        view.post(new GalleryReloader(this));
    }

    @Override
    public final void onHide() {
        super.onHide();
    }

    public final void updateItemIcons() {
        // hides the overlay
        setOverlayVisible(true);
    }

    public final void showOverlay() {
        // panelShown is cleared first, so setOverlayVisible runs the show animation even when the
        // panel already counted as shown.
        panelShown = false;
        // shows the overlay
        setOverlayVisible(false);
    }

    public final void toggleOverlay() {
        if (panelShown) {
            setOverlayVisible(true);
        } else {
            showOverlay();
        }
    }

    @Override
    protected final void setupViews() {
        if (IntercomUtils.isPrimaryBrandNow()) {
            if (leftButton != null) leftButton.setSelected(true);
            if (middleButton != null) middleButton.setSelected(false);
            if (rightButton != null) rightButton.setSelected(false);
            viewMode = ModeConstants.MODE_FIRST;
        }
    }

    /**
     * Moves the gallery to the first entry.
     */
    public final void scrollToFirst() {
        gallery.setSelection(0, true);
    }

    /**
     * Moves the gallery to the previous entry.
     */
    public final void scrollToPrevious() {
        // count from 0
        int index = gallery.getSelectedItemPosition();
        // move to previous if not at first item
        index = index <= 0 ? 0 : index - 1;
        gallery.setSelection(index, true);
    }

    /**
     * Moves the gallery to the next entry.
     */
    public final void scrollToNext() {
        // count from 0
        int index = gallery.getSelectedItemPosition();
        // With an empty gallery the selected position is -1 and count is 0, so the index becomes
        // -1.
        final int count = gallery.getCount();
        // move to next if not at last item
        index = index < count - 1 ? index + 1 : count - 1;
        gallery.setSelection(index, true);
    }

    /**
     * Moves the gallery to the last entry.
     */
    public final void scrollToLast() {
        // With an empty gallery this selects -1.
        final int count = gallery.getCount();
        gallery.setSelection(count - 1, true);
    }

    @Override
    protected final int getListViewId() {
        return R.id.galleryList;
    }

    @Override
    public final void reloadData() {
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem item) {
        // The item id matches the gallery because onCreateContextMenu adds the item with the id of
        // the view it was opened on.
        if (item != null && item.getItemId() == gallery.getId()) {
            final FragmentActivity activity = getActivity();
            // make sure the WRITE_EXTERNAL_STORAGE permission is
            // granted
            if (IntercomUtils.requestPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    1653)) {
                // carry out export
                saveCurrentImage();
            }
            // The event is consumed even while the permission is still pending; the outcome then
            // arrives in onRequestPermissionsResult under the same request code, 1653.
            return true;
        }
        return false;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Saving is offered only after pictures loaded with state OK and when the active intercom
        // supports video.
        if (loadState == PictureState.OK && intercomStore != null && gallery != null) {
            final Intercom intercom = intercomStore.getActiveIntercom(true);
            // check if video support exists
            if (intercom != null && intercom.isVideoSupport()) {
                gallery.triggerHaptic(HapticFeedbackConstants.LONG_PRESS);
                menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.savePicture);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup group, Bundle savedInstanceState) {
        view = null;
        setLayoutRes(R.layout.galleryFragment);
        super.onCreateView(inflater, group, savedInstanceState);
        // The bitmap lists outlive view recreation, so they are created only once per fragment
        // instance.
        if (thumbBitmaps == null) thumbBitmaps = new ArrayList();
        if (galleryBitmaps == null) galleryBitmaps = new ArrayList();
        if (!IntercomUtils.isPrimaryBrandNow()) {
            // set the default error text
            final TextView link = (TextView) findViewSafe(R.id.errorText);
            link.setText(getString(R.string.galleryErrorText));
        }

        toggleLayout = (LinearLayout) findViewSafe(R.id.galleryToggleLayout);
        titleView = (TextView) findViewSafe(R.id.galleryTitle);
        gallery = (InterceptedGallery) findViewSafe(R.id.gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setGestureListener(this);
        gallery.setSpacing(0);

        if (!IntercomUtils.isPrimaryBrandNow()) {
            findViewSafe(R.id.galleryBack).setOnClickListener(new BackClickListener(this));
            findViewSafe(R.id.galleryNext).setOnClickListener(new NextClickListener(this));
            findViewSafe(R.id.galleryPlay).setOnClickListener(new PlayClickListener(this));
            findViewSafe(R.id.galleryShare).setOnClickListener(new ShareClickListener(this));
            findViewSafe(R.id.galleryOverlayArea).setOnClickListener(new NoOpClickListener(this));
        } else {
            // The primary brand registers a global layout listener and looks up the three mode
            // buttons, then applies the current mode at once.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new GalleryLayoutListener(this));
            leftButton = (ImageButton) findViewSafe(R.id.modeButtonLeft);
            middleButton = (ImageButton) findViewSafe(R.id.modeButtonMiddle);
            rightButton = (ImageButton) findViewSafe(R.id.modeButtonRight);

            updateModeButtons();
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Gallery bitmaps are recycled every time the view is destroyed; everything else is
        // released only when the fragment is not active.
        recycleGalleryBitmaps();
        if (!active) {
            releaseBitmaps();
            loadTask.cancel(true);
            if (items != null && dataManager.isDemoActive()) {
                adapter2.notifyDataSetChanged();
            }
            if (!IntercomUtils.isPrimaryBrandNow()) {
                // do not reset demo if we are in a doorbird
                dataManager.clearDemo(context, false);
            }
            // A null executor makes the next GalleryReloader run a full setup.
            executor = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        // Pairs with the request code used in onContextItemSelected; GalleryDismissCallback is
        // passed in to handle a granted result.
        IntercomUtils.notifyIfPermissionGranted(requestCode, grantResults,
                1653, new GalleryDismissCallback(this));
    }

    @Override
    public final void onLayoutChanged() {
    }

    @Override
    public final void onTalkStarted() {
    }

    @Override
    public final void onTalkEnded() {
    }

    /**
     * Registers gallery for a context menu.
     */
    public final void registerGalleryContextMenu() {
        registerForContextMenu(gallery);
    }

    /**
     * Remove gallery to be used for a context menu.
     */
    public final void unregisterGalleryContextMenu() {
        unregisterForContextMenu(gallery);
    }
}

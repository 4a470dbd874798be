/*
 * Feeds a gallery list with one row per picture in the fragment's shared item list, and caches
 * each processed bitmap by entry id. getCount reports at least one row, so a status row can appear
 * when the list is empty. getItem and getItemId read the list under its lock, returning null and 0
 * beyond its end. getView reads the fragment's load state to set the progress, message and title
 * views, and for three states cancels the fragment's load task and empties its list. It then
 * decodes, crops and resizes a picture the first time its id is seen, caches the result, and picks
 * between it, a placeholder or a fallback image.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.view.BitmapEntry;
import de.solnotia.intercomlib.view.ZoomableImageView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Adapter for the fragment's pictures. Keeps a cache of the processed
 * bitmap of each picture, keyed by its id.
 */
public final class PictureAdapter extends BaseAdapter {
  /**
   * A null value is stored when decoding fails or yields nothing, so getView tests indexOfKey
   * rather than get to tell whether an id was already processed; entries stay until clearCache
   * runs, so a picture keeping its id keeps its old bitmap.
   */
  private LongSparseArray<Bitmap> bitmapCache = new LongSparseArray<>();

  /**
   * Fragment containing this adapter.
   */
  final ImageGalleryFragment fragment;

  /**
   * Creates a new photo adapter.
   *
   * @param fragment Fragment containing this adapter.
   */
  public PictureAdapter(final ImageGalleryFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Clear thumbnail cache.
   */
  public void clearCache() {
    // After clearing, the next getView for each row decodes and processes its picture again.
    if (bitmapCache != null) {
      bitmapCache.clear();
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public int getCount() {
    synchronized (fragment.items) {
      // An empty list still counts as one row, so getView runs for position 0 with a null entry
      // and can show the state message; e.g. 0 items gives 1, 3 items gives 3.
      return fragment.items.isEmpty() ? 1 : fragment.items.size();
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public Object getItem(int position) {
    synchronized (fragment.items) {
      // Position 0 of an empty list lands here and yields null, which getView treats as the status
      // row.
      if (position < fragment.items.size()) {
        return fragment.items.get(position);
      } else {
        return null;
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public long getItemId(int position) {
    BitmapEntry item = (BitmapEntry) getItem(position);
    if (item == null) {
      // Null entries, such as the lone status row, get id 0, which getView also treats as having
      // no timestamp.
      return 0;
    } else {
      return item.getId();
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  @SuppressWarnings("deprecation")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Without an activity there is no inflater to build the row from, so an empty view is
    // returned.
    if (fragment.getActivity() == null) {
      return new View(fragment.getContext());
    }

    View view;
    if (convertView == null) {
      LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
      view = inflater.inflate(R.layout.pictureItem, null);
    } else {
      view = convertView;
    }

    ZoomableImageView imageView = view.findViewById(R.id.pictureImage);

    imageView.setScaleType(ImageView.ScaleType.MATRIX);

    Intercom intercom = fragment.intercomStore.getActiveIntercom(true);

    View progressBar = view.findViewById(R.id.pictureProgress);

    TextView messageText = view.findViewById(R.id.pictureMessage);
    // The title lives in the fragment rather than the row, so it may be null and each write is
    // guarded; every row rendered rewrites the same title.
    TextView titleText = (TextView) fragment.findViewSafe(R.id.pictureTitle);

    LinearLayout dateTimeRow = view.findViewById(R.id.pictureDateTime);
    TextView date = view.findViewById(R.id.pictureDate);
    TextView time = view.findViewById(R.id.pictureTime);

    final BitmapEntry entry = (BitmapEntry) getItem(position);

    // For intercoms without video support the entry id is read as milliseconds since the epoch; a
    // null entry or id 0 hides the date and time row.
    if (intercom != null && !intercom.isVideoSupport() && entry != null && entry.getId() != 0) {
      dateTimeRow.setVisibility(View.VISIBLE);
      Date d = new Date(entry.getId());

      date.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(d));
      time.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(d));
    } else {
      dateTimeRow.setVisibility(View.GONE);
    }

    int title;

    Bitmap image = null;

    new StringBuilder("getView, item = ").append(entry).append(", state: ").append(fragment.loadState);

    switch (fragment.loadState) {
      case LOADING:
        // The spinner is shown only with at least one stored intercom and demo mode off; otherwise
        // its visibility is left unchanged.
        if (fragment.intercomStore.getIntercomCount() > 0 && !DemoController.getInstance().isDemoActive()) {
          progressBar.setVisibility(View.VISIBLE);
        }

        messageText.setVisibility(View.GONE);

        if (titleText != null) {
          title = R.string.picturesLoading;
          titleText.setText(title);
        }
        break;
      case OK:
        progressBar.setVisibility(View.GONE);
        // In demo mode the hint goes on position 0 for the primary brand and position 1 otherwise,
        // formatted with "50" or "20" respectively.
        if (DemoController.getInstance().isDemoActive()
            && ((IntercomUtils.isPrimaryBrandNow() && position == 0) || (!IntercomUtils.isPrimaryBrandNow() && position == 1))) {
          messageText.setVisibility(View.VISIBLE);
          messageText.setText(String.format(fragment.getResources().getString(R.string.demoPictureHint), IntercomUtils.isPrimaryBrandNow() ? "50" : "20"));
        } else {
          if (DemoController.getInstance().isDemoActive()) {
            messageText.setVisibility(View.GONE);
          } else {
            progressBar.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
          }
        }
        break;
      case NOT_PAID:
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        // The default text is replaced by the first matching brand check, tested in this order.
        int message = R.string.notPaid;

        if (IntercomUtils.isResellerBrandNow()) {
          message = R.string.notPaidOemBrand;
        } else if (IntercomUtils.isIndoorStationBrandNow()) {
          message = R.string.notPaidIndoorStation;
        } else if (IntercomUtils.isPartnerBrandNow()) {
          message = R.string.notPaidLicenseBrand;
        }

        messageText.setText(message);
        if (titleText != null) {
          title = R.string.noConnection;
          titleText.setText(title);
        }
        break;
      case NO_CONNECTION:
        progressBar.setVisibility(View.GONE);
        if (IntercomUtils.isPrimaryBrandNow()) {
          // For the primary brand only the row at list size minus one carries the message, e.g.
          // position 3 in a list of 4.
          if (position == fragment.items.size() - 1) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(R.string.noConnection);
            if (titleText != null) {
              title = R.string.noConnection;
              titleText.setText(title);
            }
          } else {
            messageText.setVisibility(View.GONE);
          }
        } else {
          messageText.setVisibility(View.VISIBLE);
          messageText.setText(R.string.noConnection);
          if (titleText != null) {
            title = R.string.noConnection;
            titleText.setText(title);
          }
        }
        break;

      case NO_PICTURES:
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(R.string.noPictures);
        if (titleText != null) {
          titleText.setText("");
        }
        break;

      case NO_INTERCOM:
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(R.string.noIntercom);
        if (titleText != null) {
          title = R.string.noConnection;
          titleText.setText(title);
        }
        break;

      case ADD_ON_CAM:
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(R.string.addOnCam);
        if (titleText != null) {
          title = R.string.noConnection;
          titleText.setText(title);
        }
        break;

      case NOT_ACTIVE:
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        // NOT_ACTIVE, NO_CLOUD and NO_SUPPORT stop loading and empty the shared list while
        // rendering, so later getCount calls report the single status row; entry was read before
        // the clear, so this call still uses it.
        if (fragment.loadTask != null) {
          fragment.loadTask.cancel(true);
        }
        fragment.updateItemIcons();
        fragment.items.clear();
        messageText.setText(R.string.notActive);
        if (titleText != null) {
          titleText.setText("");
        }
        break;

      case NO_CLOUD:
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        if (fragment.loadTask != null) {
          fragment.loadTask.cancel(true);
        }
        fragment.updateItemIcons();
        fragment.items.clear();
        // The noSupport text is shown when the active intercom lacks video support; with no active
        // intercom or with video support, noCloud is shown.
        messageText.setText(intercom == null || intercom.isVideoSupport() ? R.string.noCloud : R.string.noSupport);
        if (titleText != null) {
          titleText.setText("");
        }
        break;

      case NO_SUPPORT:
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        if (fragment.loadTask != null) {
          fragment.loadTask.cancel(true);
        }
        fragment.updateItemIcons();
        fragment.items.clear();
        messageText.setText(R.string.noSupport);
        if (titleText != null) {
          titleText.setText("");
        }
        break;
    }

    // For a null entry the primary brand clears the image and returns, while other brands decode
    // the placeholder resource on every call.
    if (entry == null) {
      if (IntercomUtils.isPrimaryBrandNow()) {
        imageView.setImageDrawable(null);
        return view;
      } else {
        image = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.picturePlaceholder);
      }
    } else {
      // Each id is processed once; if getBitmap runs out of memory, null is cached and that id
      // stays without an image until clearCache.
      if (bitmapCache.indexOfKey(entry.getId()) < 0) {
        Bitmap temp = null;

        try {
          temp = entry.getBitmap();
        } catch (OutOfMemoryError err) {
          err.printStackTrace();
        }

        // Cropping and resizing happen only with a decoded bitmap and an active intercom, and only
        // for the primary brand or when the hashed MAC is not a known prefix.
        if (temp != null && fragment.intercomStore != null && fragment.intercomStore.getActiveIntercom(true) != null && (IntercomUtils.isPrimaryBrandNow() || !MacAddress.isKnownMacPrefix(fragment.intercomStore.getActiveIntercom(true).getHashedMac()))) {
          temp = IntercomUtils.cropBitmap(temp, fragment.intercomStore.getActiveIntercom(true));
          Bitmap oldTemp = temp;
          temp = IntercomUtils.resizeBitmap(temp);

          // The cropped intermediate is recycled only when resizing produced a new bitmap; if
          // resize returned the same object it is kept, since that is the one cached.
          if (oldTemp != null && oldTemp != temp) {
            oldTemp.recycle();
          }
        }

        bitmapCache.put(entry.getId(), temp);
      }

      image = bitmapCache.get(entry.getId());

      // For intercoms without video support, entries with a nonzero id get no cached image and
      // fall to the fallback bitmap or the noPicture message below.
      if (entry.getId() != 0 && intercom != null && !intercom.isVideoSupport()) {
        image = null;
      }

      if (image != null) {
        // A recycled bitmap cannot be drawn, so the image is cleared instead.
        if (image.isRecycled()) {
          imageView.setImageDrawable(null);
          return view;
        }
        // Records the bitmap in the fragment's thumbBitmaps before it is shown.
        fragment.thumbBitmaps.add(image);
        // A primary-brand, non-fisheye active intercom sets the bitmap here and returns; every
        // other case sets the same bitmap at the end.
        if (IntercomUtils.isPrimaryBrandNow() && fragment.intercomStore != null && fragment.intercomStore.getActiveIntercom(true) != null && !fragment.intercomStore.getActiveIntercom(true).isFishEye()) {
          imageView.setImageBitmap(image);
          return view;
        }
      } else {
        progressBar.setVisibility(View.GONE);
        if (!IntercomUtils.isPrimaryBrandNow()) {
          messageText.setVisibility(View.VISIBLE);
          messageText.setText(R.string.noPicture);

          if (!IntercomUtils.isPrimaryBrandNow()) {
            imageView.setImageResource(R.drawable.picturePlaceholder);
            return view;
          } else {
            imageView.setImageDrawable(null);
          }
          return view;
        } else {
          // The primary brand shows fallbackBitmap center-cropped for intercoms without video
          // support, else placeholderBitmap under the matrix scale type set above.
          if (intercom != null && !intercom.isVideoSupport()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image = fragment.fallbackBitmap;
          } else {
            image = fragment.placeholderBitmap;
          }
        }
      }
    }

    // Reached with the decoded placeholder resource, a cached bitmap, or the fragment's fallback
    // or placeholder bitmap.
    imageView.setImageBitmap(image);

    return view;
  }
}

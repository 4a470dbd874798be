/*
 * Downloads the active intercom's picture archive on a background thread and hands each image to
 * the gallery fragment as it arrives. The request URL depends on the camera version, the layout
 * and the ring filter. The reply is read as a stream of length-prefixed JPEGs, with timestamp
 * lines when the Version header is 2. Images already in the image cache are skipped there and
 * published from the cache afterwards. The returned HTTP-style code decides the fragment's final
 * load state.
 */
package de.solnotia.intercomlib.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ImageCache;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.JpegMetadata;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.view.BitmapEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ArchiveDownloadTask extends AsyncTask {
	/**
	 * intercom is compared by user in onProgressUpdate and cleared in onPostExecute; ringId is
	 * chosen in downloadArchive and tags every entry and cache lookup.
	 */
	Intercom intercom = null;
	String filterRingType = null, ringId = null;
	/**
	 * Cache keys for ringId, replaced by loadCachedNames; remote images whose key is listed here
	 * are not published.
	 */
	List cachedNames = new ArrayList();

	final ImageGalleryFragment view;
	/**
	 * removedCount comes from pruning the cache, the added counters count published entries, and
	 * remoteCount holds the X-CountAll header.
	 */
	int removedCount = 0;
	int addedCachedCount = 0;
	int addedRemoteCount = 0;
	int remoteCount = 0;
	/**
	 * Stays null when no intercom is active, which makes publishCachedImages do nothing.
	 */
	Intercom currentIntercom = null;

	public ArchiveDownloadTask(ImageGalleryFragment view, Intercom intercom, String filterRingType) {
		this.view = view;
		this.intercom = intercom;
		this.filterRingType = filterRingType;
	}

	/**
	 * Returns 410 with no active intercom, 415 for an add-on camera, the server's code on a non-OK
	 * reply, 200 after a full read and 404 after any exception.
	 */
	private Integer downloadArchive() {
		DataInputStream httpStream = null;
		try {
			currentIntercom = view.intercomStore.getActiveIntercom(false);

			if (null == currentIntercom) {
				return HttpURLConnection.HTTP_GONE;
			}
			if (currentIntercom.isAddOnCamera()) {
				return HttpURLConnection.HTTP_UNSUPPORTED_TYPE;
			}

			HttpURLConnection c;
			String archiveURL = null;
			String request = null, requestSeparator = null;
			// Version 101 or higher in tablet layout uses the history endpoint, whose URL already
			// has a query, so parameters are joined with & instead of starting with ?.
			if (currentIntercom.getCameraVersion() >= 101 && view.tabletLayout) {
				archiveURL = "/schedule?action=history";
				requestSeparator = "&";
			}
			else {
				archiveURL = ServerProxy.getInstance().buildLocalPath(currentIntercom, "viewer", "archive.cgi");
				requestSeparator = "?";
			}
			// Lists the doorbell value then each distinct phone number, e.g. doorbell 1 and
			// numbers [1, 2, 2] give ring=1,2.
			if (currentIntercom.isSipActive() && !"motion".equals(filterRingType)) {
				Set<String> doorbellSet = new HashSet<String>();
				request = requestSeparator + "ring=" + currentIntercom.getDoorbellValue();
				doorbellSet.add(currentIntercom.getDoorbellValue());
				ringId = currentIntercom.getDoorbellValue();
				for (String number : (ArrayList<String>) currentIntercom.getPhoneNumberList()) {
					if (!doorbellSet.contains(number)) {
						request += "," + number;
						doorbellSet.add(number);
					}
				}
			}
			else {
				// A single ring id is requested: motion selects the second view mode, anything
				// else the doorbell and the first mode.
				if (filterRingType != null && "motion".equals(filterRingType)) {
					ringId = filterRingType;
					view.viewMode = ModeConstants.MODE_SECOND;
				}
				else {
					ringId = currentIntercom.getDoorbellValue();
					view.viewMode = ModeConstants.MODE_FIRST;
				}
				request = requestSeparator + "ring=" + ringId;
			}
			archiveURL += request;
			if (IntercomUtils.isPrimaryBrandNow() && view.getActivity()!=null) {
				view.getActivity().runOnUiThread(new ArchiveRefreshRunnable(this));
			}

			if (currentIntercom.getCameraVersion() >= 101 && view.tabletLayout) {
				// from= carries the newest cached timestamp for ringId divided by 1000, or 0 if
				// the cache lookup throws.
				archiveURL += requestSeparator + "th=" + currentIntercom.getTokenHash();
				if (IntercomUtils.isPrimaryBrandNow()) {
					long timestamp = 0;
					try {
						timestamp = view.imageCache.latestTimestamp(ringId) / 1000L;
					}
					catch (Exception e) {
						e.printStackTrace();
						timestamp = 0;
					}
					archiveURL += "&from=" + timestamp;
				}
				c = ServerProxy.getInstance().openConnectionWithMode(currentIntercom.getUser(), currentIntercom.getPassword(), archiveURL,
						view.getAppContext(), ConnectionMode.HISTORY, currentIntercom.isHttpsSupported());
			} else {
				c = ServerProxy.getInstance().openDefaultConnection(currentIntercom.getUser(), currentIntercom.getPassword(), archiveURL,
						view.getAppContext(), currentIntercom.isHttpsSupported());
			}

			// Only cached images are shown, and the code is passed on so onPostExecute can map
			// codes such as 402.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				loadCachedNames();
				publishCachedImages();
				return c.getResponseCode();
			}

			remoteCount = 0;
			try {
				// A missing or non-numeric header leaves remoteCount at 0, which turns off the
				// completeness check in onPostExecute.
				remoteCount = Integer.parseInt(c.getHeaderField("X-CountAll"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Cache entries older than the server's oldest image (seconds scaled to
				// milliseconds) are removed before the names are listed, so pruned images are not
				// republished.
				long lastTimestamp = Long.parseLong(c.getHeaderField("oldestimagetime"));
				this.removedCount = view.imageCache.removeEntries(ringId, lastTimestamp * 1000L);
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}

			loadCachedNames();
			httpStream = new DataInputStream(new BufferedInputStream(c.getInputStream()));

			int ch;
			StringBuilder sb = new StringBuilder();
			byte[] image;
			JpegMetadata jpegMetadata = null;

			// Each line ends at a single CR or LF. End of stream at the start of a line ends the
			// loop normally, while end of stream inside a line throws EOFException.
			boolean v2 = "2".equalsIgnoreCase(c.getHeaderField("Version"));
			readLoop:
			while (true) {
				long timeStamp = 0;
				if (v2) {
					/* Read timestamp */
					if (isCancelled()) throw new InterruptedException();
					sb.setLength(0);
					do {
						ch = httpStream.read();
						if (ch == -1) {
							if (sb.length() == 0) {
								break readLoop;
							}
							else {
								throw new EOFException();
							}
						}
						if (ch == '\r' || ch == '\n') {
							break;
						}
						sb.append((char) ch);
					} while (true);
					// A zero timestamp falls back to the one parsed from the JPEG metadata.
					timeStamp = Long.parseLong(sb.toString()) * 1000L;
				}
				if (isCancelled()) throw new InterruptedException();
				/* Read length */
				sb.setLength(0);
				do {
					ch = httpStream.read();
					if (ch == -1) {
						if (sb.length() == 0) {
							break readLoop;
						}
						else {
							throw new EOFException();
						}
					}
					if (ch == '\r' || ch == '\n') {
						break;
					}
					sb.append((char) ch);
				} while (true);
				// A non-numeric length throws NumberFormatException, ending the whole download
				// with 404.
				image = readImage(httpStream, Integer.parseInt(sb.toString()));

				jpegMetadata = new JpegMetadata();
				jpegMetadata.parse(image);

				// Without video support an empty byte array is stored instead of the image.
				BitmapEntry entry = new BitmapEntry(timeStamp != 0 ? timeStamp : jpegMetadata.getTimestamp(),
						null != currentIntercom && !currentIntercom.isVideoSupport() ? new byte[0] : image, view.imageCache,
						currentIntercom.getLocalUser(), ringId);
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}

				// Already cached images are published by publishCachedImages instead, so each
				// picture appears once.
				if (!cachedNames.contains(entry.cacheKey(false))) {
					publishProgress(new BitmapEntry[]{entry});
					addedRemoteCount++;
				}
			}
			publishCachedImages();
			try {
				httpStream.close();
			}
			catch (IOException e) {
				e.getMessage();
			}
			return HttpURLConnection.HTTP_OK;
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag, then falls through to publish cached images and return
			// 404.
			Thread.currentThread().interrupt();
		}
		catch (IOException ioex) {
			Log.w("ArchiveView", "Download Task IOException: " + ioex);
		}
		catch (Exception e) {
			// any other failure is reported as 404 below
		}
		finally {
			if (httpStream != null) {
				try {
					httpStream.close();
				}
				catch (IOException e) {
					e.getMessage();
				}
			}
		}
		// If the failure came before loadCachedNames ran, cachedNames is still the empty initial
		// list.
		publishCachedImages();
		return HttpURLConnection.HTTP_NOT_FOUND;
	}

	/**
	 * Loops because read may return fewer bytes than asked. The buffer starts at no more than
	 * 8192, so a large declared length is not allocated up front.
	 */
	private static byte[] readImage(DataInputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid image length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n == -1) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Each name becomes an entry with null data, timestamped from the name; nothing is published
	 * while the local user is errorImage.
	 */
	private void publishCachedImages() {

		if (currentIntercom != null) {
			try {
				for (Object obj : cachedNames) {
					String name = (String) obj;
					if (!"errorImage".equals(currentIntercom.getLocalUser())) {
						publishProgress(new BitmapEntry[]{new BitmapEntry(ImageCache.getTimestamp(name), null, view.imageCache,
								currentIntercom.getLocalUser(), ringId)});
						addedCachedCount++;
					}
				}
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * On failure the previous list is kept.
	 */
	private void loadCachedNames() {
		try {
			cachedNames = view.imageCache.listEntries(ringId);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return downloadArchive();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer response = (Integer) result;

		// 200 distinguishes an empty gallery; any unlisted code, including 404, means no
		// connection.
		switch (response) {
			case HttpURLConnection.HTTP_OK:
				view.loadState = view.items.size() > 0 ? PictureState.OK : PictureState.NO_PICTURES;
			break;

			case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
				view.loadState = PictureState.ADD_ON_CAM;
			break;

			case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
				view.loadState = PictureState.NOT_PAID;
			break;

			case HttpURLConnection.HTTP_GONE:
				view.loadState = PictureState.NO_INTERCOM;
			break;

			// For the primary brand, an error picture is JPEG-encoded and appended as an entry
			// with user errorImage and ring id 1.
			default:
				view.loadState = PictureState.NO_CONNECTION;
				if (IntercomUtils.isPrimaryBrandNow()) {
					Bitmap bm = BitmapFactory.decodeResource(view.getResources(), R.drawable.error_image);
					ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
					byte[] b = byteArrayBitmapStream.toByteArray();

					Date date = new Date();

					BitmapEntry entry = new BitmapEntry(0, b, view.imageCache, "errorImage", "1");
					view.items.add(entry);
					view.galleryBitmaps.add(bm);
				}
			break;
		}
		intercom = null;
		view.notifyDataChanged();

		// Reapplies on the UI thread the view mode matching the filter, after selecting the last
		// item.
		if (view.items != null && view.thumbnailStrip != null) {
			view.gallery.setSelection(view.items.size() - 1, false);
			view.showOverlay();
			if (filterRingType != null && "motion".equals(filterRingType)) {
				view.viewMode = ModeConstants.MODE_SECOND;
			}
			else {
				view.viewMode = ModeConstants.MODE_FIRST;
			}
			view.updateModeButtons();
		}
		/* Check if all items were recived and if not delete cache */
		if (remoteCount > 0 && remoteCount != view.items.size()) {
			// A remoteCount of 0 never sets this flag.
			view.cacheActive = true;
		}

	}

	@Override
	protected final void onPreExecute() {

		// Resets the fragment before loading. The no-video bitmap is decoded only when it is
		// missing or recycled.
		view.loadState = PictureState.LOADING;
		view.cacheActive = false;
		view.releaseBitmaps();
		view.adapter2.clearCache();
		view.placeholderBitmap = BitmapFactory.decodeResource(view.context.getResources(), R.drawable.placeholder);
		view.thumbBitmaps.add(view.placeholderBitmap);
		Intercom intercom = view.intercomStore.getActiveIntercom(true);
		if (intercom != null && ! intercom.isVideoSupport()) {
			if (view.fallbackBitmap == null || view.fallbackBitmap.isRecycled()) {
				view.fallbackBitmap = BitmapFactory.decodeResource(view.context.getResources(), R.drawable.no_video);
				view.thumbBitmaps.add(view.fallbackBitmap);
			}
		}
		view.stopRefresh();
		view.updateItemIcons();
	}

	@Override
	protected final void onProgressUpdate(Object[] progress) {

		// Each publishProgress call passes a one-element array.
		BitmapEntry entry = ((BitmapEntry[]) progress)[0];
		// Drops entries when the store has no intercom or its intercom no longer has this task's user.
		Intercom activeIntercom = view.intercomStore.getActiveIntercom(false);
		if (entry != null && activeIntercom != null && intercom.getUser().equals(activeIntercom.getUser())) {
			synchronized (view.items) {
				// Tablet layout skips duplicates and re-sorts, reversing when a thumbnail strip
				// exists; phone layout appends every entry.
				if (!view.tabletLayout || !view.items.contains(entry)) {
					view.items.add(entry);
					if (view.tabletLayout) {
						Collections.sort(view.items);
						if (view.thumbnailStrip != null) {
							Collections.reverse(view.items);
							view.addThumbnail(entry);
						}
					}
					view.loadState = PictureState.OK;
					view.notifyDataChanged();
					// The first thumbnail shows the overlay and stops the refresh.
					if (view.thumbCount == 1) {
						view.showOverlay();
						view.stopRefresh();
					}
				}
			}
		}
	}
}

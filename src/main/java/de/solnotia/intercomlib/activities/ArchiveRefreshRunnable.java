/*
 * Runnable posted to the UI thread so the download task can refresh the gallery's mode buttons.
 */
package de.solnotia.intercomlib.activities;

final class ArchiveRefreshRunnable implements Runnable {
	final ArchiveDownloadTask task;

	ArchiveRefreshRunnable(ArchiveDownloadTask downloadTask) {
		task = downloadTask;
	}

	@Override
	public final void run() {
		task.view.updateModeButtons();
	}
}

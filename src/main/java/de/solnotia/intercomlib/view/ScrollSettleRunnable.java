/*
 * Detects when horizontal scrolling has stopped by comparing the current scroll offset with the
 * one saved at the previous check.
 */
package de.solnotia.intercomlib.view;

final class ScrollSettleRunnable implements Runnable {
	final CustomHorizontalScrollView scrollView;
	
	ScrollSettleRunnable(final CustomHorizontalScrollView view) {
		scrollView = view;
	}
	
	@Override
	public final void run() {
		final int newCheck = scrollView.getScrollX();
		// lastScrollY holds the last horizontal offset. Equal offsets mean no movement in the
		// interval, so the listener is told; otherwise the offset is saved and the check runs
		// again after checkIntervalMs.
		if (scrollView.lastScrollY - newCheck == 0 ) {
			if (scrollView.edgeListener != null) {
				scrollView.edgeListener.onScrollStop();
			}
		} else {
			scrollView.lastScrollY = scrollView.getScrollX();
			scrollView.postDelayed(scrollView.scrollCheckTask, scrollView.checkIntervalMs);
		}
	}
}

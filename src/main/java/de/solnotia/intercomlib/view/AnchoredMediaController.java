/*
 * MediaController subclass that adds a fullscreen button to the top-right corner once it has an
 * anchor view. On devices below Jelly Bean MR2 it also moves the controller window by reflection
 * after each show. setAnchorView must run before the button exists. The reflection in show needs
 * the superclass to have already filled its private anchor, decor, layout-params and
 * window-manager fields.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import java.lang.reflect.Field;

import de.solnotia.intercomlib.R;

public final class AnchoredMediaController extends MediaController {
	/**
	 * Chooses the exit or enter fullscreen icon in setAnchorView; this class never sets it, so it
	 * stays false and the enter icon is used.
	 */
	private boolean expanded;
	/**
	 * Package-private so AnchoredControllerClickListener can read it when the fullscreen button is
	 * clicked.
	 */
	ControlListener listener;
	/**
	 * Used to inflate the fullscreen button layout in setAnchorView.
	 */
	Context context;
	
	protected AnchoredMediaController(final Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void setAnchorView(final View view) {
		super.setAnchorView(view);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Pins the button to the top-right corner of the controller frame.
		frameParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// Inflated from the context that the controller was created with.
		ImageButton fullscreenIcon = (ImageButton) LayoutInflater.from(context)
				.inflate(R.layout.fullscreen_button, null);
		// Converts padding from density-independent units to pixels: at density 2.0 the button
		// gets 40px top and 20px right padding.
		final float density = getResources().getDisplayMetrics().density;
		fullscreenIcon.setPadding(0, (int) (20 * density), (int) (10 * density), 0);
		fullscreenIcon.setImageResource(expanded ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen_enter);
		// Every call to setAnchorView inflates and adds another button, and each one's clicks go
		// back to this controller.
		fullscreenIcon.setOnClickListener(new AnchoredControllerClickListener(this));
		addView(fullscreenIcon, frameParams);
	}

	@Override
	public final void show(final int timeout) {
		super.show(timeout);
		// Only API levels below 18 get the manual repositioning; newer devices keep the superclass
		// placement.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// The private MediaController fields are looked up by name; if one is missing or a
			// cast fails, the exception is printed and the default placement stays.
			try {
				Field anchor = MediaController.class.getDeclaredField("mAnchor");
				anchor.setAccessible(true);
				View anchorView = (View) anchor.get(this);
				Field decor = MediaController.class.getDeclaredField("mDecor");
				decor.setAccessible(true);
				View decorView = (View) decor.get(this);
				Field decorParams = MediaController.class
						.getDeclaredField("mDecorLayoutParams");
				decorParams.setAccessible(true);
				WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorParams
						.get(this);
				Field windowManager = MediaController.class
						.getDeclaredField("mWindowManager");
				windowManager.setAccessible(true);
				WindowManager windowManagerObj = (WindowManager) windowManager
						.get(this);
				int[] anchorPos = new int[2];

				// align the controller window with the bottom edge of the anchor view
				anchorView.getLocationOnScreen(anchorPos);
				// Measures the decor within the anchor's bounds so its measured height can be used
				// to place the window.
				decorView.measure(
						MeasureSpec.makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));
				decorView.setPadding(0, 0, 0, 0);
				layoutParams.verticalMargin = 0.0f;
				layoutParams.horizontalMargin = 0.0f;
				layoutParams.width = anchorView.getWidth();
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParams.x = anchorPos[0];
				// Example: an anchor at y=300 with height 600 and a decor height of 120 gives
				// y=780, so the controller's bottom edge lines up with the anchor's bottom edge.
				layoutParams.y = anchorPos[1] + anchorView.getHeight() - decorView.getMeasuredHeight();
				// Moves the window that super.show already added to the window manager, so this
				// has to follow the super call.
				windowManagerObj.updateViewLayout(decorView, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

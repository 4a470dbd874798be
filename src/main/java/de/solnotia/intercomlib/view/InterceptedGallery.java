/*
 * A Gallery that sends each touch either to the zoomable image of the selected item or to the
 * Gallery's own scrolling, and reports taps and drags to an ImageGalleryFragment. Within a
 * gesture, ACTION_DOWN resets the accumulated movement and each MOVE adds the absolute x and y
 * deltas. Once both totals reach 20 px, showOverlay is called; an UP with both totals below 20 px
 * calls toggleOverlay. A fling is turned into a single dpad key press, so it moves at most one
 * item. Haptic feedback is suppressed except through triggerHaptic.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.ImageGalleryFragment;

public class InterceptedGallery extends Gallery {

    /**
     * This must be set before the first touch. Otherwise the calls on it throw, and the catch in
     * onTouchEvent falls back to plain Gallery handling.
     */
    ImageGalleryFragment gestureListener;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean swiping;
    private float totalDeltaX = 0;
    private float totalDeltaY = 0;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Distance in pixels that each axis total must reach.
     */
    private float swipeThreshold = 20;

    @SuppressWarnings("UnusedDeclaration")
    public InterceptedGallery(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public InterceptedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public InterceptedGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calls the superclass directly, because the overrides below return false without acting.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final void triggerHaptic (int c) {
        // the overrides below suppress the Gallery's own haptic feedback
        super.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0);
    }

    @SuppressWarnings("UnusedDeclaration")
    public final void setGestureListener (ImageGalleryFragment listener) {
        gestureListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final int keyCode;

        // A finger moving right gives DPAD_LEFT (previous item), and a finger moving left gives
        // DPAD_RIGHT. The velocity is ignored.
        if(e2.getX() > e1.getX()) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else  {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning onTouchEvent's result means the gallery takes the gesture from its children
        // whenever that handling consumes the event.
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        try {
            // With two pointers, the event always goes to the image so a pinch reaches it.
            int pc   = event.getPointerCount();
            // If no item is selected, this throws and the catch falls back to Gallery handling.
            ZoomableImageView imageView = (ZoomableImageView)getSelectedView().findViewById(R.id
                    .pictureImage);

            if (swiping && event.getAction() == MotionEvent.ACTION_MOVE) {
                // A lastX of 0 marks the first move after down, so no delta is taken from the
                // origin. For example, moves at x 100, 130, 115 add 30 and then 15, giving
                // totalDeltaX 45.
                if (lastX > 0) {
                    totalDeltaX += Math.abs(lastX - event.getX());
                    totalDeltaY += Math.abs(lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                // Both axes must reach the threshold. A 200 px horizontal drag with 5 px of
                // vertical drift never shows the overlay. Once reached, every further move calls
                // showOverlay again.
                if (totalDeltaX >= swipeThreshold && totalDeltaY >= swipeThreshold) {
                    gestureListener.showOverlay();
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN && !swiping) {
                swiping = true;
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = 0;
                lastY = 0;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                swiping = false;
                // A press and release with under 20 px of movement on either axis counts as a tap.
                if (totalDeltaX < swipeThreshold && totalDeltaY < swipeThreshold) {
                    gestureListener.toggleOverlay();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                swiping = false;
            }

            // The image takes the event while zoomed away from its edge or during a pinch.
            // Otherwise the gallery scrolls and gets its context menu back.
            if(imageView != null && (pc == 2 || !imageView.isAtEdge())) {
                gestureListener.unregisterGalleryContextMenu();
                // The image's touch listener is called with a null view.
                return imageView.getTouchListener().onTouch(null, event);
            } else {
                gestureListener.registerGalleryContextMenu();
                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
            // Any failure, such as a missing listener, image or selected item, falls back to
            // Gallery handling.
            e.printStackTrace();
            return super.onTouchEvent(event);
        }

    }

    @Override
    public boolean performHapticFeedback(int feedbackConstant) {
        // Both overloads return false, so the Gallery's own feedback, such as on selection change,
        // never fires.
        return false;
    }

    @Override
    public boolean performHapticFeedback(int feedbackConstant, int flags) {
        return false;
    }

}

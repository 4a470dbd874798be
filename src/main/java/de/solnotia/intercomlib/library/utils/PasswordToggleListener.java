/*
 * Touch listener for a password field that shows a show/hide icon as a compound drawable on its
 * right or left side. A press inside the icon area flips the field between masked and visible
 * password input types, swaps the icon, and puts the cursor back where it was. Touches outside
 * that area, or on an empty field, return false so the field handles them normally.
 */
package de.solnotia.intercomlib.library.utils;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import de.solnotia.intercomlib.R;

final class PasswordToggleListener implements View.OnTouchListener
{
    final EditText editText;
    final boolean rightSide;
    /**
     * Cursor position read at the start of each touch, so it can be restored after the input type
     * and drawable are changed.
     */
    private int selectionStart;

    PasswordToggleListener(final EditText input, final boolean isRightHandIcon)
    {
        super();
        this.editText = input;
        this.rightSide = isRightHandIcon;
        this.selectionStart = 0;
    }


    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        this.selectionStart = this.editText.getSelectionStart();
        // On an empty field nothing is toggled and the touch is not consumed.
        if (this.editText.getText().length() > 0)
        {
            Rect bounds = new Rect();
            // Global screen bounds are used because getRawX is also measured in screen
            // coordinates.
            this.editText.getGlobalVisibleRect(bounds);
            if (this.rightSide)
            {
                // Index 2 is the right drawable, which must be set. The hit area reaches back
                // twice its width from the right edge. For example, bounds.right 1000 with a 48 px
                // icon accepts raw X from 904 upward.
                if (event.getRawX() >= (bounds.right - (this.editText.getCompoundDrawables()[2].getBounds().width() * 2)))
                {
                    // Only ACTION_DOWN toggles; moves and the final up inside the area are still
                    // consumed, so one press flips the state once.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // The field counts as masked only if its type equals exactly the
                        // text-password combination. Any other type, including the visible one,
                        // switches back to masked.
                        if (this.editText.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT))
                        {
                            this.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_shown, 0);
                            this.editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        } else
                        {
                            this.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_hidden, 0);
                            this.editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        }

                        // The default typeface is set after each type change, so both states use
                        // the same face.
                        this.editText.setTypeface(Typeface.DEFAULT);
                        // The icon just set is drawn at alpha 100 out of 255.
                        this.editText.getCompoundDrawables()[2].setAlpha(100);
                    }
                    // The cursor is restored for every consumed action, not only for ACTION_DOWN.
                    this.editText.setSelection(this.selectionStart);
                    return true;
                }
            } else
            {
                // Left side: index 0 is the left drawable. The hit area spans twice its width plus
                // the left padding from the left edge. For example, left 0, icon 48 and padding 16
                // accept raw X up to 112.
                if (event.getRawX() <= (bounds.left + (this.editText.getCompoundDrawables()[0].getBounds().width() * 2) + this.editText.getPaddingLeft()))
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        if (this.editText.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT))
                        {
                            this.editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_shown, 0, 0, 0);
                            this.editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        } else
                        {
                            this.editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password_hidden, 0, 0, 0);
                            this.editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        }
                        this.editText.setTypeface(Typeface.DEFAULT);
                        this.editText.getCompoundDrawables()[0].setAlpha(100);
                    }
                    this.editText.setSelection(this.selectionStart);
                    return true;
                }
            }
        }
        // The touch was outside the icon area or the field was empty.
        return false;
    }

}

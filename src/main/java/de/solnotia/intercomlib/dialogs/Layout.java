/*
 * Plain holder for text, four paddings, gravity, margin, and a width and height. Only the paddings
 * and gravity have setters, so text and margin keep their defaults unless a field is assigned
 * directly.
 */
package de.solnotia.intercomlib.dialogs;

public final class Layout {

    String   text          = null;
    int      paddingLeft   = 0;
    int      paddingTop    = 0;
    int      paddingRight  = 0;
    int      paddingBottom = 0;

    int      gravity       = 0;

    @SuppressWarnings(value = {
            "unused" })
    int      margin        = 0;

    int width;

    int height;


    public Layout() {
        // The no-arg form defaults to width 7 and height 10.
        this(7, 10);
    }


    public Layout(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public final void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }


    public final void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }


    public final void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }


    public final void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }
}

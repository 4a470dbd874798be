/*
 * A typeface span, plus a helper that wraps runs of characters the default font cannot draw in
 * spans using a bundled fallback font. init must be called first: it stores the context and loads
 * the fallback from the asset LinLibertineR.ttf, and applyFallback reads both. For each non-ASCII
 * code unit, applyFallback draws it on a blank bitmap and treats an unchanged bitmap as a missing
 * glyph. The resulting spans apply the fallback typeface for both measuring and drawing, faking
 * bold or italic that the fallback lacks.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class UTF16FontHandler extends TypefaceSpan {

    private final Typeface typeface;
    private static Context appContext;
    private static Typeface fallbackFont;

    public static void init(Context context) {
        appContext = context;
        fallbackFont = Typeface.createFromAsset(appContext.getAssets(), "LinLibertineR.ttf");
    }

    private UTF16FontHandler(final String family, final Typeface type) {
        super(family);
        this.typeface = type;
    }

    /**
     * Styles the paint's current typeface has but the new one lacks are faked. For example, an old
     * BOLD_ITALIC (3) with a new NORMAL (0) gives fakeStyle 3, so both fake bold and a -0.25 skew
     * are set. These flags are only ever turned on here.
     */
    private static void applyTypeface(final Paint paint, final Typeface type) {
        final Typeface oldType = paint.getTypeface();
        final int oldStyle = oldType != null ? oldType.getStyle() : 0;
        final int fakeStyle = oldStyle & ~type.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(type);
    }

    @Override
    public void updateDrawState(final TextPaint paint) {
        // Drawing and measuring use the same change, so measured widths match the drawn text.
        applyTypeface(paint, this.typeface);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    public static Spannable applyFallback(String name) {
        Spannable sb = new SpannableString(name);

        int start = 0;
        boolean isSubstitute = false;
        for (int i=0; i<name.length(); i++) {
            // Only code units above 0x7F are tested; an ASCII character closes any open run. Each
            // half of a surrogate pair is tested on its own.
            if (name.charAt(i) < 0x0 || name.charAt(i) > 0x7f) {
                String char_ = String.valueOf(name.charAt(i));

                float scale = appContext.getResources().getDisplayMetrics().density;
                Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
                // Blank reference copy taken before drawing; comparing it with the drawn bitmap
                // afterwards reveals whether any pixel changed.
                Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, false);

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setColor(Color.rgb(0, 0, 0));
                // 14 scaled by density; for example, 14 * 3.0 gives 42 px at density 3.
                paint.setTextSize((int)(14 * scale));
                Rect bounds = new Rect();
                paint.getTextBounds(char_, 0, char_.length(), bounds);
                // Centers the glyph's bounds inside the 200 by 80 bitmap.
                int x = (bitmap.getWidth() - bounds.width()) / 2;
                int y = (bitmap.getHeight() + bounds.height()) / 2;

                // a character that leaves the bitmap blank has no glyph in the default font
                canvas.drawText(char_, x, y, paint);
                boolean isDifferent = !bitmap2.sameAs(bitmap);

                bitmap2.recycle();
                bitmap.recycle();

                // Missing glyph: a run is opened at i if none is open, and continue skips the
                // closing step below.
                if (!isDifferent) {
                    if (!isSubstitute) {
                        isSubstitute = true;
                        start = i;
                    }
                    continue;
                }
            }
            // A drawable or ASCII character closes the open run. The span ends at i+1, so it also
            // covers this character. For example, missing glyphs at 2 and 3 with a drawable one at
            // 4 give a span over indices 2 to 4.
            if (isSubstitute) {
                sb.setSpan(new UTF16FontHandler("", fallbackFont), start, i+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                isSubstitute = false;
            }
        }

        // A run still open at the end of the loop spans to the end of the string.
        if (isSubstitute) {
            sb.setSpan(new UTF16FontHandler("", fallbackFont), start, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return sb;
    }
}

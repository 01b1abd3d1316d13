/*
 * The constructor fixes the text and the paint once. The intrinsic size methods measure that text
 * with the same paint, so a TextView gives the drawable bounds that fit it, and draw() places the
 * text inside them. Alpha and colour filter are passed straight to the paint.
 */
package com.app.rtt.payments;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable that draws a short text (such as a currency) in the given colour and size in sp,
 * sized to fit the text, for use as a compound drawable of a TextView.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(Resources res, String text, int color, float textSizeSp) {
        this.text = text;
        paint.setColor(color);
        // Sp are converted with the display's scaled density, so the size follows the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, res.getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        // For bounds from 0 to 100 with ascent -20 and descent 5, the baseline is 50 + 7.5 = 57.5,
        // so the glyphs span 37.5 to 62.5.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The text's baseline sits so that its ascent and descent are centred in the bounds.
        float baseline = getBounds().exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, getBounds().left, baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The ascent is negative, so ascent -20 and descent 5 give a height of 25.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because only the glyphs are painted and the rest of the bounds shows
        // through.
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a round avatar: a filled circle in a color derived from the hash of the given text, with
 * the text's initials in white centered on it. The constructor computes the color, initials, text
 * size and intrinsic size once, and draw only reads them, apart from setting the text paint to
 * half that size on each call. setAlpha and setColorFilter act on the circle paint alone, so the
 * initials stay plain white.
 */
package com.app.rtt.profile;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.lib.logger.Logger;

public class AvatarDefaultDrawable extends Drawable {
    private Resources resources;
    private Paint mPaint;
    private Paint textPaint;
    private float textSize;
    private String mText="";
    private int color, mIntrinsicWidth, mIntrinsicHeight;
    private int size;

    public AvatarDefaultDrawable(Resources res, CharSequence text) {
        resources = res;
        // Masking with 0xcccccc caps each channel at 0xCC, and the fixed FF alpha makes the color
        // opaque; for example, hash 0x12345678 gives #FF044448. A negative hash is masked the same
        // way to a non-negative six-digit value.
        String colorCode = String.format("#FF%06X",(0xcccccc & text.hashCode()));
        Logger.v("AvatarDefaultDrawable",colorCode,false);
        color = Color.parseColor(colorCode);
        // Initials are the upper-cased first letter of each space-separated word, so "ann lee"
        // gives "AL".
        String[] splitted = text.toString().split(" ");
        if (splitted!=null){
            for (String splitstr : splitted) {
                // skip empty parts left by leading or repeated spaces
                if (splitstr!=null && !splitstr.isEmpty()){
                    mText +=splitstr.substring(0,1).toUpperCase();
                }
            }
        }else {
            mText = text.toString().toUpperCase().substring(0,1);
        }
        // One initial gets 40sp and two or more get 37sp; an empty text leaves mText empty and
        // also takes 37.
        if (mText.length()==1){
            size=40;
        }else {
            size=37;
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setTextAlign(Paint.Align.CENTER);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics());
        mPaint.setTextSize(textSize);
        textPaint.setTextSize(textSize);
        // The intrinsic width is the measured initials at full text size plus 10 px, and the
        // intrinsic height is the font's line spacing.
        mIntrinsicWidth = (int) (textPaint.measureText(mText, 0, mText.length())+10);
        mIntrinsicHeight = textPaint.getFontMetricsInt(null);
    }
    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = getBounds();
        mPaint.setColor(color);
        final Rect rect = new Rect();
        // The radius is the larger of the two intrinsic half-sizes, so the circle is centered on
        // the bounds but not fitted to them.
        int size  = Math.max(mIntrinsicHeight/2,mIntrinsicWidth/2);
        canvas.drawCircle(bounds.centerX(),bounds.centerY(), size, mPaint);
        textPaint.setTextSize(textSize/2);

        textPaint.getTextBounds(mText.toString(),0,mText.length(),rect);
        // this.size is the 40 or 37 field, not the local radius, so the baseline sits 20 or 18 px
        // below the center.
        canvas.drawText(mText, 0, mText.length(), bounds.centerX(), bounds.centerY()+this.size/2, textPaint);
    }

    @Override
    public void setAlpha(final int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return mPaint.getAlpha();
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }
}

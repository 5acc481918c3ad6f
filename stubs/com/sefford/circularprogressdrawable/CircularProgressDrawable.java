// Stand-in for the outside library "CircularProgressDrawable" (com.sefford): holds only the members the app calls.
package com.sefford.circularprogressdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Outline circle, a centre circle scaled by circleScale, and a progress arc (degrees) on the ring. */
public class CircularProgressDrawable extends Drawable {
    private static final float INDETERMINATE_SWEEP = 90f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int ringWidth, outlineColor, ringColor, centerColor;
    private float circleScale = 1f;
    private float progress;
    private boolean indeterminate;
    private int alpha = 255;

    CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    public float getCircleScale() { return circleScale; }

    public void setCircleScale(float circleScale) { this.circleScale = circleScale; invalidateSelf(); }

    public float getProgress() { return progress; }

    /** In degrees; values past 360 wrap around. */
    public void setProgress(float progress) { this.progress = progress; invalidateSelf(); }

    public void setIndeterminate(boolean indeterminate) { this.indeterminate = indeterminate; invalidateSelf(); }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        float half = ringWidth / 2f;
        float radius = Math.min(b.width(), b.height()) / 2f - half;
        if (radius <= 0) return;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        setPaintColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        setPaintColor(centerColor);
        canvas.drawCircle(cx, cy, Math.max(0f, (radius - half) * circleScale), paint);

        paint.setStyle(Paint.Style.STROKE);
        setPaintColor(ringColor);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress is read as degrees here; the library's setProgress takes a 0 to 1 fraction.
        float turn = progress % 360f;
        if (indeterminate) {
            canvas.drawArc(arcBounds, -90f + turn, INDETERMINATE_SWEEP, false, paint);
        } else {
            // An exact multiple of 360 (other than 0) means a full ring, not an empty one.
            float sweep = (turn == 0f && progress != 0f) ? 360f : turn;
            canvas.drawArc(arcBounds, -90f, sweep, false, paint);
        }
    }

    /** Applies the drawable's alpha on top of the colour's own alpha. */
    private void setPaintColor(int color) {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setAlpha(int alpha) { this.alpha = alpha; invalidateSelf(); }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); invalidateSelf(); }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    public static class Builder {
        private int ringWidth, outlineColor, ringColor, centerColor;

        public Builder setRingWidth(int ringWidth) { this.ringWidth = ringWidth; return this; }

        public Builder setOutlineColor(int outlineColor) { this.outlineColor = outlineColor; return this; }

        public Builder setRingColor(int ringColor) { this.ringColor = ringColor; return this; }

        public Builder setCenterColor(int centerColor) { this.centerColor = centerColor; return this; }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }
}

// Stand-in for the outside library "circleprogress" (com.github.lzyzsd): holds only the members the app calls.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A circle filled from the bottom in proportion to progress/max, with the percentage centred. */
public class CircleProgress extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int finishedColor = Color.rgb(66, 145, 241);
    private int unfinishedColor = Color.rgb(204, 204, 204);
    private int max = 100;
    private int progress;

    public CircleProgress(Context context) { this(context, null); }

    public CircleProgress(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * Layout attributes in attrs are ignored here, unlike the library, which reads its styling
     * from them.
     */
    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
    }

    public void setFinishedColor(int color) { finishedColor = color; invalidate(); }

    public void setUnfinishedColor(int color) { unfinishedColor = color; invalidate(); }

    public void setTextColor(int color) { textPaint.setColor(color); invalidate(); }

    /** Values above zero only; progress is clamped to the new max. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            setProgress(progress);
        }
    }

    public int getMax() { return max; }

    /** Clamped to 0..max. */
    public void setProgress(int progress) {
        // Clamps to 0..max here, unlike the library, which wraps values above max with a modulo.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() { return progress; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        float r = size / 2f;
        // Fill level as a height from the bottom; the chord at that height bounds the filled segment.
        float level = size * progress / max;
        float angle = (float) Math.toDegrees(Math.acos((r - level) / r));
        fillPaint.setColor(unfinishedColor);
        canvas.drawArc(oval, 90f + angle, 360f - 2f * angle, false, fillPaint);
        fillPaint.setColor(finishedColor);
        canvas.drawArc(oval, 90f - angle, 2f * angle, false, fillPaint);
        String label = Math.round(100f * progress / max) + "%";
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, oval.centerX(), baseline, textPaint);
    }
}

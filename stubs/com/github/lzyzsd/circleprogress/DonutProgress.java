// Stand-in for the outside library "circleprogress" (com.github.lzyzsd): holds only the members the app calls.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Ring progress: grey ring, coloured arc for progress/max from 12 o'clock, centred text. */
public class DonutProgress extends View {
    /**
     * Max is fixed at 100 here, unlike the library's DonutProgress, which lets callers set it.
     */
    private static final int MAX = 100;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int finishedColor = Color.rgb(66, 145, 241);
    private int unfinishedColor = Color.rgb(204, 204, 204);
    private int progress;
    private String text;

    public DonutProgress(Context context) { this(context, null); }

    public DonutProgress(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * Layout attributes in attrs are ignored here, unlike the library, which reads its styling
     * from them.
     */
    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(finishedColor);
    }

    public void setFinishedStrokeColor(int color) { finishedColor = color; invalidate(); }

    public void setTextColor(int color) { textPaint.setColor(color); invalidate(); }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        // Clamps here, unlike the library, which wraps values above max with a modulo.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() { return progress; }

    public void setText(String text) { this.text = text; invalidate(); }

    public String getText() { return text; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        ringPaint.setColor(unfinishedColor);
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(finishedColor);
        canvas.drawArc(oval, -90f, 360f * progress / MAX, false, ringPaint);
        String label = text != null ? text : progress + "%";
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, oval.centerX(), baseline, textPaint);
    }
}

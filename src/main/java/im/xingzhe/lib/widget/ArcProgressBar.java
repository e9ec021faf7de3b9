/*
 * Draws a 270-degree gauge that stays round at any view size. onDraw takes the shorter side of the
 * padded area as a square and centres it. It then draws the grey track, the coloured fill over it,
 * and the value text centred in the square. The setters only store a value or colour and call
 * invalidate, so every change shows up on the next onDraw. The paints are set up once in the
 * constructor, with stroke and text sizes scaled by screen density.
 */
package im.xingzhe.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc (270 degrees, gap at the bottom) filled in proportion to current / max, with the
 * current value written in its middle. A negative current value shows an empty arc and "--".
 */
public class ArcProgressBar extends View {

    /**
     * Canvas angles run clockwise from three o'clock, so starting at 135 and sweeping 270 ends at
     * 45; this leaves a 90-degree gap centred at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float maxValue = 100f;
    private float currentValue = -1f;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.LTGRAY);
        // Copying the track paint gives the fill the same stroke style, round cap and width. The
        // track must be fully set up before this line, so only the colour differs afterwards.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    /**
     * Colours the value text and the filled part of the arc.
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so pulling the oval in by half its width keeps
        // the whole stroke inside the square; at density 2 the stroke is 12px and the inset 6px.
        float inset = trackPaint.getStrokeWidth() / 2;
        // The shorter padded side becomes the square so the arc stays circular. With a 200x120
        // content area, size is 120 and the square moves 40px right of the left padding.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        String text = "--";
        if (currentValue >= 0) {
            // The ratio is capped at 1, and a max of zero or below gives 0 instead of dividing.
            // For example, 25 of 100 sweeps 67.5 degrees, and 150 of 100 sweeps the full 270.
            float ratio = maxValue > 0 ? Math.min(currentValue / maxValue, 1f) : 0f;
            if (ratio > 0) {
                canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, progressPaint);
            }
            // The cast truncates, so 42.9 is shown as 42.
            text = String.valueOf((int) currentValue);
        }
        // Ascent is negative and descent positive, so subtracting half their sum puts the middle
        // of the glyphs on the arc's centre line.
        float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, arcRect.centerX(), baseline, textPaint);
    }
}

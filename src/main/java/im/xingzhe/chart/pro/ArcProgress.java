package im.xingzhe.chart.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arc of a road type's share (RoadSectionChildProView): an open ring (gap at the bottom) whose
 * finished part shows the progress out of 100. The colour setters leave the redraw to the caller.
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 288f;
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int finishedStrokeColor = Color.WHITE;
    private int unfinishedStrokeColor = Color.argb(0x33, 0xFF, 0xFF, 0xFF);
    private float progress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setFinishedStrokeColorNotInvalidate(int color) {
        finishedStrokeColor = color;
    }

    public void setUnfinishedStrokeColorNotInvalidate(int color) {
        unfinishedStrokeColor = color;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float start = 270 - ARC_ANGLE / 2;
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(bounds, start, ARC_ANGLE, false, paint);
        if (progress > 0) {
            paint.setColor(finishedStrokeColor);
            canvas.drawArc(bounds, start, ARC_ANGLE * progress / MAX, false, paint);
        }
    }
}

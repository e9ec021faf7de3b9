/* Stand-in for WaveLoadingView (me.itangqi.waveloadingview), which no registry here serves: a circle
 * half filled with a still wave line on the fill's top. The app only
 * shows it; it calls none of its members. */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    /**
     * The fill is fixed at half and drawn still, and every attribute is ignored. In the library
     * the wave moves, and the level comes from setProgressValue or the wlv_progressValue
     * attribute.
     */
    private static final int PROGRESS = 50;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.rgb(33, 150, 243));
        wavePaint.setColor(Color.argb(160, 33, 150, 243));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        clip.reset();
        clip.addCircle(w / 2, h / 2, r, Path.Direction.CW);
        float level = h / 2 + r - 2 * r * PROGRESS / 100f, amplitude = r / 10f;
        wave.reset();
        wave.moveTo(0, level);
        for (int x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / (r * 2)));
        }
        wave.lineTo(w, h);
        wave.lineTo(0, h);
        wave.close();
        int save = canvas.save();
        canvas.clipPath(clip);
        canvas.drawPath(wave, wavePaint);
        canvas.restoreToCount(save);
        canvas.drawCircle(w / 2, h / 2, r - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}

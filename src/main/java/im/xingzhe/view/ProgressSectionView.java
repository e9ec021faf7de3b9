/*
 * Draws a filled rounded bar from the left edge over the full view height; its width is the
 * progress value converted from dp to pixels. setProgress redraws at once, while setColor and
 * setRadius only take effect on the next redraw. Each constructor creates the anti-aliased paint
 * that onDraw uses.
 */
package im.xingzhe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import im.xingzhe.util.DensityUtils;

public class ProgressSectionView extends View {

    Context context;
    private Paint paint;
    /**
     * Bar width in dp, not a fraction: 50 draws a bar 50 dp wide, whatever the view width.
     */
    float progress = 0L;
    /**
     * Corner radius passed unchanged to drawRoundRect as both x and y radius.
     */
    float radius = 4L;
    int color = Color.BLACK;

    public ProgressSectionView(Context context) {
        super(context);
        this.context = context;
        this.paint = new Paint(1);
    }

    public float getProgress() {
        return this.progress;
    }

    @SuppressLint({"NewApi", "DrawAllocation"})
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(2);
        // The rect spans from 0 to the converted width; a progress of 0 gives an empty rect.
        RectF rectF = new RectF(0f, 0f, (float) DensityUtils.dp2px(this.progress), (float) this.getHeight());
        canvas.drawRoundRect(rectF, this.radius, this.radius, this.paint);
    }

    /**
     * The value is stored and later passed as is to Paint.setColor.
     */
    public void setColor(@ColorRes int color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public ProgressSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint(1);
    }

    public ProgressSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.paint = new Paint(1);
    }
}

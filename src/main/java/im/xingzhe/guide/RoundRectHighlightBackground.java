/*
 * Darkens the canvas outside a rounded rectangle that matches the target. A white dashed rounded
 * outline is stroked 20 pixels outside it. Positions come from global visible rects, and only the
 * widget's vertical offset is removed, through a canvas translation.
 */
package im.xingzhe.guide;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class RoundRectHighlightBackground extends BaseGuideBackground {

    private final Rect targetRect = new Rect();
    private final Rect widgetRect = new Rect();
    private final Point targetPoint = new Point();
    private final Point widgetPoint = new Point();

    public RoundRectHighlightBackground(GuideTarget target, GuideWidget callback) {
        super(target, callback);
    }

    @Override
    public void onDraw(Canvas canvas, GuideTarget target, GuideWidget callback) {
        canvas.save();

        target.getGlobalVisibleRect(targetRect, targetPoint);
        callback.getView().getGlobalVisibleRect(widgetRect, widgetPoint);

        // Moves the canvas up by the widget's global top so the target's global y lines up. x is
        // left in global coordinates.
        canvas.translate(0, -widgetPoint.y);

        Path path = new Path();
        RectF rectF = new RectF(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
        path.addRoundRect(rectF, 50, 50, Path.Direction.CCW);

        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(getBackgroundColor());

        int padding = 20;
        // For example, a target rect from (100,200) to (300,260) gives a dashed outline from
        // (80,180) to (320,280).
        RectF pathRectF = new RectF(targetRect.left - padding, targetRect.top - padding,
                targetRect.right + padding, targetRect.bottom + padding);
        Path pathDash = new Path();
        pathDash.addRoundRect(pathRectF, 50, 50, Path.Direction.CCW);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(0xFFFFFFFF);
        // Alternating 4-pixel dashes and 4-pixel gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        canvas.drawPath(pathDash, paint);


        // Restoring undoes both the translation and the clip before the children are drawn.
        canvas.restore();
    }
}

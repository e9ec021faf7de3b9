/*
 * Shades the guide canvas except for a rounded-rectangle hole over the target. It then rings the
 * hole with a white dashed outline set 20 pixels outside it, all within one save/restore pair.
 */
package im.xingzhe.guide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class GapSurroundShadowBackground extends GuideShadowBackground{

  public GapSurroundShadowBackground(Target target, GuideWidget callback) {
      super(target, callback);
  }

  /**
   * Scratch rects and offsets reused across draws and refilled by each onDraw.
   */
  private final Rect tempRectTarget = new Rect();
  private final Rect tempRectParent = new Rect();

  private final Point offsetTarget = new Point();
  private final Point offsetParent = new Point();

  @Override
  public void onDraw(Canvas canvas, Target target, GuideWidget guideWidget) {
    canvas.save();

    target.getGlobalVisibleRect(tempRectTarget,offsetTarget);
    guideWidget.getView().getGlobalVisibleRect(tempRectParent,offsetParent);
    // Only the widget's vertical offset is removed, so the target's global coordinates line up
    // with the widget canvas on y; x is used as-is.
    canvas.translate(0,-offsetParent.y);

    Path path = new Path();
    // Hole corners are rounded with a 50 px radius on both axes.
    path.addRoundRect(new RectF(tempRectTarget.left,tempRectTarget.top,tempRectTarget.right,tempRectTarget.bottom),50, 50, Path.Direction.CCW);

    canvas.clipPath(path, Region.Op.DIFFERENCE);

    canvas.drawColor(getShadowColor());


    // The outline grows 20 px on every side: a target spanning x 100..300 gives 80..320. It lies
    // outside the hole, so the DIFFERENCE clip still lets it show.
    RectF rectF = new RectF(tempRectTarget.left - 20, tempRectTarget.top - 20, tempRectTarget.right + 20, tempRectTarget.bottom + 20);
    Path pathInandOut = new Path();
    pathInandOut.addRoundRect(rectF,50, 50, Path.Direction.CCW);

    // A new 2 px anti-aliased white stroke, with 4 px dashes and 4 px gaps, is built on every
    // draw.
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
    paint.setStrokeWidth(2);
    paint.setColor(Color.WHITE);
    //设置路径效果
    paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));//虚线

    canvas.drawPath(pathInandOut, paint);

    canvas.restore();
  }


}

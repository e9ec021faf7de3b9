/*
 * An image view that draws bitmap watermarks over its image and lets the user move, scale, rotate
 * and delete them by touch. Each Watermark keeps its own Matrix, which maps the bitmap's original
 * bounds into view coordinates, plus the mapped corners and bounding box used for hit tests and
 * for the dashed frame. onTouchEvent grabs a watermark on down, then drags it, turns it by its
 * corner handle, or pinch-scales it with a second finger. A GestureDetector fed the same events
 * handles taps, which delete through the close icon or show and hide frames. Every edit sets the
 * changed flag, which the caller reads and resets.
 */
package im.xingzhe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.App;
import im.xingzhe.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 可操作添加编辑水印（图片）的WatermarkView
 */
public class WatermarkView extends AppCompatImageView {

    public static final int DATA_WATERMARK      = -1;
    public static final int CLASSIC_WATERMARK   = -2;

    private GestureDetector gestureDetector;
    /**
     * Handles taps only. The close icon is drawn only while the frame is visible, so it counts
     * only then. The loop stops at the first close hit, and watermarks after it in the list keep
     * their frame state for this tap.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Set only when some frame's visibility actually flipped, so taps that change nothing
            // cause no redraw.
            boolean redraw = false;
            float x = e.getX();
            float y = e.getY();
            Watermark tapMarker = null;
            for (Watermark watermark : watermarks) {
                if (watermark.isEditable()) {
                    if (Watermark.hitCloseArea(watermark, x, y) && !Watermark.isFrameHidden(watermark)) {
                        tapMarker = watermark;
                        redraw = true;
                        break;
                    } else if (Watermark.hitTouchRect(watermark, x, y)) {
                        if (Watermark.applyHideFrame(watermark, false)) {
                            redraw = true;
                        }
                    } else {
                        if (Watermark.applyHideFrame(watermark, true)) {
                            redraw = true;
                        }
                    }
                }
            }

            // delete watermark
            if (tapMarker != null) {
                // With no listener the watermark is removed without asking. A listener that
                // returns false vetoes the delete, and the tap falls through to the redraw check.
                if (mOnDeleteWatermarkListener == null
                        || mOnDeleteWatermarkListener.delete(tapMarker)) {
                    watermarks.remove(tapMarker);
                    setChanged(true);
                    postInvalidate();
                    return true;
                }
            }

            if (redraw) {
                postInvalidate();
            }

            return super.onSingleTapUp(e);
        }
    };

    /**
     * Reference point for the current gesture: the previous finger position for drag deltas and
     * for the scale and angle changes around the center.
     */
    private PointF lastPoint;
    /**
     * Last pinch distance between two fingers. Pinch scaling runs only while it is above zero, and
     * -1 turns it off. It starts at 0.
     */
    private float distance;
    private List<Watermark> watermarks;
    /**
     * Watermark grabbed by the current gesture; null between gestures.
     */
    private Watermark editMarker;
    private OnDeleteWatermarkListener mOnDeleteWatermarkListener;

    private boolean changed;      //whether the watermark has changed

    public WatermarkView(Context context) {
        super(context);
        init(context);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The point (x, y) becomes the watermark's center. Tappable watermarks get close and edit
     * icons, decoded on each call, and are editable. The rest are never hit by touch and never
     * draw a frame. Hiding every other frame leaves only the new one framed.
     */
    public Watermark addWatermark(Bitmap bmp, int x, int y, boolean tappable) {
        Watermark watermark = null;
        if (tappable) {
            Bitmap closeBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_watermarker_close);
            Bitmap editBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_watermarker_edit);
            watermark = new Watermark(getContext(), bmp, new PointF(x, y), true, closeBmp, editBmp);
        } else {
            watermark = new Watermark(getContext(), bmp, new PointF(x, y));
        }

        for (Watermark w : watermarks) {
            Watermark.applyHideFrame(w, true);
        }
        Watermark.applyHideFrame(watermark, false);

        // New watermarks go to the head of the list, so the tap and drag hit tests, which stop at
        // the first match, reach the newest one first. onDraw paints from the tail, so the head is
        // painted last, on top.
        watermarks.add(0, watermark);
        setChanged(true);
        postInvalidate();

        return watermark;
    }

    /**
     * Marks the view changed even when the list was already empty.
     */
    public void clearWatermark() {
        watermarks.clear();
        setChanged(true);
        postInvalidate();
    }

    public OnDeleteWatermarkListener getOnDeleteWatermarkListener() {
        return mOnDeleteWatermarkListener;
    }

    /**
     * whether the watermark has changed
     */
    public boolean isChanged() {
        return changed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = watermarks.size() - 1; i >= 0; i--) {
            watermarks.get(i).onDraw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                 onActionDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third or later finger landing is ignored.
                if (event.getPointerCount() > 2) {
                    break;
                } else if (editMarker != null
                        && Watermark.hitTouchRect(editMarker, event.getX(1), event.getY(1))) {
                    // A pinch starts only when the second finger lands inside the grabbed
                    // watermark. It is measured from the first finger's last position. Otherwise
                    // the distance keeps its previous value.
                    distance = distance(lastPoint.x, lastPoint.y, event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int save = 0;
                // If three fingers were down and a lifted finger is index 0 or 1, the pinch
                // carries on between the two fingers left. When index 2 lifts, the distance stays
                // as it was. In every other case the pinch ends.
                if (event.getPointerCount() > 2 && editMarker != null && Watermark.hitTouchRect(editMarker, event.getX(2), event.getY(2))) {
                    if (event.getActionIndex() == 0) {
                        distance = distance(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                    } else if (event.getActionIndex() == 1){
                        distance = distance(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                    }
                } else {
                    distance = -1;
                    if (event.getActionIndex() == 0) {
                        // When finger 0 lifts, lastPoint follows finger 1, so a one-finger drag
                        // goes on from the finger still down.
                        save = 1;
                    }
                }
                lastPoint.set(event.getX(save), event.getY(save));
                if (editMarker != null) {
                    // Pinch scaling about a midpoint moves the watermark without updating its
                    // cached center. Refreshing it here keeps later rotation and scaling pivoted
                    // on the real center.
                    Watermark.refreshCenter(editMarker);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (editMarker == null) {
                        // No watermark is grabbed yet, so hit-testing is retried. A drag that
                        // starts outside and slides onto a watermark then picks it up.
                        onActionDown(event);
                    } else {
                        onActionMove(event);
                    }
                } else if (editMarker != null && distance > 0) {
                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    float distance = distance(x1, y1, x2, y2);
                    // Ratio of the new finger gap to the old one. For example, fingers going from
                    // 100 px to 120 px apart scale by 1.2 about their midpoint.
                    float scale = distance / this.distance;
                    editMarker.scale(scale, (x1 + x2) / 2, (y1 + y2) / 2);
                    this.distance = distance;
                    lastPoint.set(x1, y1);
                    setChanged(true);
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Brings the center up to date and releases the watermark. editState keeps its
                // last value until the next grab.
                if (editMarker != null) {
                    Watermark.refreshCenter(editMarker);
                    editMarker = null;
                }

                break;
        }

        // Every event also reaches the detector after the handling above, so a tap that grabbed a
        // watermark on down still runs onSingleTapUp.
        gestureDetector.onTouchEvent(event);

        // Always consumes the event, so the view keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Marks the view changed even when the watermark was not in the list.
     */
    public boolean removeWatermark(Watermark watermark) {
        boolean remove = watermarks.remove(watermark);
        setChanged(true);
        postInvalidate();
        return remove;
    }

    /**
     * whether the watermark has changed
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setOnDeleteWatermarkListener(OnDeleteWatermarkListener mOnDeleteWatermarkListener) {
        this.mOnDeleteWatermarkListener = mOnDeleteWatermarkListener;
    }

    private void init(Context context) {
        watermarks = new LinkedList<>();
        gestureDetector = new GestureDetector(context, gestureListener);
        lastPoint = new PointF();
    }

    /**
     * Scans from the head, so the newest editable watermark under the finger wins. Its corner
     * handle is checked before its body, and only while the frame is visible. Non-editable
     * watermarks are skipped. With no hit, editMarker is left untouched.
     */
    private void onActionDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        for (Watermark watermark : watermarks) {
            if (watermark.isEditable()) {
                if (Watermark.hitScaleArea(watermark, x, y) && !Watermark.isFrameHidden(watermark)) {
                    editMarker = watermark;
                    Watermark.applyEditState(watermark, Watermark.STATE_SCALE_ROTATE);
                    lastPoint.set(x, y);
                    return;
                }else if (Watermark.hitTouchRect(watermark, x, y)) {
                    editMarker = watermark;
                    Watermark.applyEditState(watermark, Watermark.STATE_MOVE);
                    lastPoint.set(x, y);
                    return;
                }
            }
        }
    }

    /**
     * Marks the view changed on every call with a grabbed watermark, even when its state is
     * neither move nor scale-rotate.
     */
    private void onActionMove(MotionEvent event) {
        if (editMarker == null) return;
        float x = event.getX();
        float y = event.getY();
        if (Watermark.readEditState(editMarker) == Watermark.STATE_MOVE) {
            editMarker.move(x - lastPoint.x, y - lastPoint.y);
            lastPoint.set(x, y);
            this.postInvalidate();
        } else if (Watermark.readEditState(editMarker) == Watermark.STATE_SCALE_ROTATE) {
            // For example, with the center at (100,100), a last point of (150,100) and a current
            // point of (100,160), the scale is 60/50 = 1.2 and the angle is 90 degrees.
            PointF center = editMarker.getCenter();
            PointF current = new PointF(x, y);
            float scale = calScale(center, lastPoint, current);
            float angle = calDegrees(center, lastPoint, current);
            Watermark.scaleBy(editMarker, scale);
            editMarker.rotate(angle);
            lastPoint.set(x, y);
            this.postInvalidate();
        }

        setChanged(true);
    }

    /**
     * Signed change in angle, in degrees, of the finger around the center. Because atan2 lies in
     * (-π, π], crossing the negative x axis gives a value near ±360. That rotates to the same
     * place as the small angle.
     */
    private float calDegrees(PointF center, PointF p1, PointF p2) {
        double a1 = Math.atan2(p2.y - center.y, p2.x - center.x);
        double a2 = Math.atan2(p1.y - center.y, p1.x - center.x);
        float angle = (float) ((a1 - a2) * 180.0 / Math.PI);
        return angle;
    }

    /**
     * Ratio of the finger's distance from the center now to before. If the previous point sits
     * exactly on the center, the divisor is zero and the result is infinite or NaN.
     */
    private float calScale(PointF center, PointF p1, PointF p2) {
        double old = Math.sqrt(Math.pow(p1.x - center.x, 2) + Math.pow(p1.y - center.y, 2));
        double now = Math.sqrt(Math.pow(p2.x - center.x, 2) + Math.pow(p2.y - center.y, 2));
        float scale = (float) (now / old);
        return scale;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float distance = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
        return distance;
    }

    /**
     * A bitmap placed in view coordinates by a Matrix. After every transform, calRect maps the
     * fixed original bounds to the four corners and the bounding box. The static helpers only
     * forward to the private instance methods.
     */
    public static class Watermark {
        private static final int STATE_NONE = 0;
        private static final int STATE_MOVE = 1;
        private static final int STATE_SCALE_ROTATE = 2;

        /**
         * Set when the view grabs this watermark and read on each move; nothing here resets it to
         * STATE_NONE.
         */
        private int editState = STATE_NONE;

        private Bitmap img;
        /**
         * Holds the PointF passed in, not a copy. updateCenter changes it in place, and getCenter
         * returns the same object.
         */
        private PointF centerPos;
        private Matrix matrix;
        /**
         * Bitmap bounds at (0,0,width,height), never changed. Every transform is applied to these.
         */
        private RectF originalRect;
        /**
         * Axis-aligned bounding box of the transformed bitmap. On a rotated watermark it also
         * covers empty corner space, so touches there count as hits.
         */
        private RectF rect;
        private PointF leftTop;
        private PointF rightTop;
        private PointF leftBottom;
        private PointF rightBottom;
        private boolean editable;
        private Bitmap closeBmp;
        private Bitmap editBmp;
        private Paint paint;
        private Path framePath;
        private boolean hideFrame = false;

        private static int readEditState(Watermark watermark) {
            return watermark.getEditState();
        }

        private static boolean hitCloseArea(Watermark watermark, float x, float y) {
            return watermark.inCloseArea(x, y);
        }

        private static boolean hitScaleArea(Watermark watermark, float x, float y) {
            return watermark.inScaleArea(x, y);
        }

        private static boolean hitTouchRect(Watermark watermark, float x, float y) {
            return watermark.inTouchRect(x, y);
        }

        private static boolean isFrameHidden(Watermark watermark) {
            return watermark.isHideFrame();
        }

        private static void scaleBy(Watermark watermark, float scale) {
            watermark.scale(scale);
        }

        private static void applyEditState(Watermark watermark, int editState) {
            watermark.setEditState(editState);
        }

        private static boolean applyHideFrame(Watermark watermark, boolean hide) {
            return watermark.setHideFrame(hide);
        }

        private static void refreshCenter(Watermark watermark) {
            watermark.updateCenter();
        }

        private Watermark(Context context, Bitmap img, PointF centerPos) {
            this(context, img, centerPos, false, null, null);
        }

        /**
         * The icon bitmaps are null for non-editable watermarks. The view reads them only for
         * editable ones.
         */
        private Watermark(Context context, Bitmap img, PointF centerPos, boolean editable, Bitmap closeBmp, Bitmap editBmp) {
            this.img = img;
            this.centerPos = centerPos;
            this.editable = editable;
            this.closeBmp = closeBmp;
            this.editBmp = editBmp;

            matrix = new Matrix();

            float width = img.getWidth();
            float height = img.getHeight();
            // Puts the bitmap's center on centerPos. For example, a 200x100 bitmap at center
            // (300,400) gets its top-left corner at (200,350).
            matrix.postTranslate(centerPos.x - width / 2, centerPos.y - height / 2);

            originalRect = new RectF(0, 0, width, height);
            rect = new RectF(originalRect);


            leftTop = new PointF(originalRect.left, originalRect.top);
            rightTop = new PointF(originalRect.right, originalRect.top);
            leftBottom = new PointF(originalRect.left, originalRect.bottom);
            rightBottom = new PointF(originalRect.right, originalRect.bottom);
            calRect();

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtils.dp2px(context, 1F));

            // Dashes 3 dp on and 2 dp off, with a phase of 1, on a 1 dp white stroke.
            PathEffect effect = new DashPathEffect(new float[] { DensityUtils.dp2px(App.getContext(), 3F), DensityUtils.dp2px(App.getContext(), 2F) }, 1);
            paint.setPathEffect(effect);
            framePath = new Path();
        }

        public PointF getCenter() {
            return centerPos;
        }

        private int getEditState() {
            return editState;
        }

        public boolean isEditable() {
            return editable;
        }

        /**
         * Translating shifts the center too, so it is recomputed here, unlike rotate and the
         * pivoted scale.
         */
        public void move(float tx, float ty) {
            matrix.postTranslate(tx, ty);
            calRect();
            updateCenter();
        }

        /**
         * The frame joins the four mapped corners, so it follows rotation. The close icon is
         * centered on the top-left corner and the edit icon on the bottom-right.
         */
        public void onDraw(Canvas canvas) {
            canvas.drawBitmap(img, matrix, null);
            if (editable && !hideFrame) {
                framePath.reset();
                framePath.moveTo(leftTop.x , leftTop.y);
                framePath.lineTo(rightTop.x , rightTop.y);
                framePath.lineTo(rightBottom.x , rightBottom.y);
                framePath.lineTo(leftBottom.x , leftBottom.y);
                framePath.lineTo(leftTop.x , leftTop.y);
                canvas.drawPath(framePath, paint);
                canvas.drawBitmap(closeBmp, leftTop.x - closeBmp.getWidth() / 2F, leftTop.y - closeBmp.getHeight() / 2F, null);
                canvas.drawBitmap(editBmp, rightBottom.x - editBmp.getWidth() / 2F, rightBottom.y - editBmp.getHeight() / 2F, null);
            }
        }

        /**
         * Rotating about the center leaves the center where it is, so only the corners are
         * remapped.
         */
        public void rotate(float angle) {
            matrix.postRotate(angle, centerPos.x, centerPos.y);
            calRect();
        }

        /**
         * With a pivot other than the center this moves the center, and centerPos stays stale
         * until updateCenter runs.
         */
        public void scale(float scale, float px, float py) {
            matrix.postScale(scale, scale, px, py);
            calRect();
        }

        public void setEditable(boolean edit) {
            this.editable = edit;
        }

        /**
         * The box reaches a full icon width and height on each side of the top-left corner, twice
         * the icon's size. A 40x40 icon gives an 80x80 box.
         */
        private boolean inCloseArea(float x, float y) {
            float width = closeBmp.getWidth() / 1F;
            float height = closeBmp.getHeight() / 1F;
            return leftTop.x - width < x && leftTop.x + width > x
                    && leftTop.y - height < y && leftTop.y + height > y;
        }

        /**
         * Dividing by 0.8 widens the box to 1.25 icon sizes on each side of the bottom-right
         * corner. A 40 px icon gives a 100 px box.
         */
        private boolean inScaleArea(float x, float y) {
            float width = editBmp.getWidth() / 0.8F;
            float height = editBmp.getHeight() / 0.8F;
            return rightBottom.x - width < x && rightBottom.x + width > x
                    && rightBottom.y - height < y && rightBottom.y + height > y;
        }

        /**
         * Strict comparisons, so a touch exactly on an edge is not a hit.
         */
        private boolean inTouchRect(float x, float y) {
            return rect.left < x && rect.right > x
                    && rect.top < y && rect.bottom > y;
        }

        private boolean isHideFrame() {
            return hideFrame;
        }

        /**
         * Pivoting on the center keeps the center fixed, so no center update is needed.
         */
        private void scale(float scale) {
            matrix.postScale(scale, scale, centerPos.x, centerPos.y);
            calRect();
        }

        private void setEditState(int editState) {
            this.editState = editState;
        }

        /**
         * Returns whether the value actually changed, so callers redraw only on a real change.
         */
        private boolean setHideFrame(boolean hideFrame) {
            if (hideFrame == this.hideFrame) {
                return false;
            }
            this.hideFrame = hideFrame;
            return true;
        }

        /**
         * The center of the original bounds, mapped through the current matrix.
         */
        private void updateCenter() {
            float[] dst = new float[2];
            matrix.mapPoints(dst, new float[] {(originalRect.left + originalRect.right) / 2, (originalRect.top + originalRect.bottom) / 2});
            centerPos.x = dst[0];
            centerPos.y = dst[1];
        }

        private void calRect() {
            // mapRect stores the bounding box, not the rotated shape. The corners are mapped one
            // by one below, reusing dst.
            matrix.mapRect(rect, originalRect);

            float[] dst = new float[2];
            matrix.mapPoints(dst, new float[] {originalRect.left, originalRect.top});
            leftTop.x = dst[0];
            leftTop.y = dst[1];

            matrix.mapPoints(dst, new float[] {originalRect.right, originalRect.top});
            rightTop.x = dst[0];
            rightTop.y = dst[1];

            matrix.mapPoints(dst, new float[] {originalRect.left, originalRect.bottom});
            leftBottom.x = dst[0];
            leftBottom.y = dst[1];

            matrix.mapPoints(dst, new float[] {originalRect.right, originalRect.bottom});
            rightBottom.x = dst[0];
            rightBottom.y = dst[1];
        }

    }

    public interface OnDeleteWatermarkListener {
        /**
         * Returning true lets the view remove the watermark; false keeps it.
         */
        boolean delete(Watermark watermark);
    }
}

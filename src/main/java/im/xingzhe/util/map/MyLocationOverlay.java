/*
 * Marks the user's position on an osmdroid map as a white disc with a colored core, an optional
 * translucent accuracy circle, and an arrow for heading or compass mode. Callers push state
 * through the setters, and the map's draw pass reads it. Nothing is drawn until a location is set.
 * In SOS mode the colors turn red, two pulsing rings replace the accuracy circle and arrow, and
 * each frame schedules the next redraw so the pulse keeps moving.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import im.xingzhe.R;
import im.xingzhe.util.DensityUtil;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

/**
 *  MyLocationOverlay，地图上自己的位置标识。
 *  支持SOS模式
 */
public class MyLocationOverlay extends Overlay{

    private static final float SOS_UPDATE_PERIOD = 800; // SOS模式：动画更新间隔 单位：millisecond
    /**
     * Full span of the SOS pulse in pixels; the two ring radii drawn in SOS mode always add up to
     * this value.
     */
    private static final int SOS_RADIUS = DensityUtil.dp2px(40);
    protected final Paint mPaint = new Paint();
    protected final Paint mAccuracyPaint = new Paint();
    protected GeoPoint mLocation;
    private final Point screenCoords = new Point();
    protected Bitmap DIRECTION_ARROW;
    protected float mBearing;
    private int mAccuracy = 0;
    private boolean mShowAccuracy = true;

    // 是否开启指南针模式，指南针模式方向箭头不随方向改变
    private boolean compassMode = false;

    private boolean sosMode = false; // 是否SOS模式
    /**
     * Given in dp here and converted to pixels once in the constructor, e.g. 7 at density 2
     * becomes 14 px.
     */
    private float radius = 7;
    private int blueCenter = Color.parseColor("#00a0e9");
    private int redCenter = Color.parseColor("#f3352b");
    private float DIRECTION_ARROW_HALF_W;
    private float DIRECTION_ARROW_HALF_H;

    private Rect mScreenBound = new Rect();
    private Rect mOuterBound = new Rect();

    /**
     * Time of the first SOS frame, or -1 before it; it is never reset, so the pulse phase is
     * measured from that first frame.
     */
    private long lastUpdateTime = -1;

    /** The display density (the fork's Overlay kept it as mScale; osmdroid 5.6.5's has none). */
    private final float mScale;

    public MyLocationOverlay(final Context ctx) {
        super(ctx);
        mScale = ctx.getResources().getDisplayMetrics().density;

        final BitmapDrawable drawable = (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.direction_arrow);
        this.setDirectionArrow(drawable.getBitmap());

        DIRECTION_ARROW_HALF_W = DIRECTION_ARROW.getWidth() / 2f;
        DIRECTION_ARROW_HALF_H = DIRECTION_ARROW.getHeight() / 2f;

        mPaint.setFilterBitmap(true);
        mAccuracyPaint.setStrokeWidth(2);
        mAccuracyPaint.setColor(Color.BLUE);
        mAccuracyPaint.setAntiAlias(true);

        OverlayCompat.setZIndex(this, 98);

        radius = mScale * radius;
    }

    public void setDirectionArrow(final Bitmap arrow) {
        DIRECTION_ARROW = arrow;
        DIRECTION_ARROW_HALF_W = arrow.getWidth() / 2f;
        DIRECTION_ARROW_HALF_H = DIRECTION_ARROW.getHeight() / 2f;
    }

    public void setShowAccuracy(final boolean accuracy) {
        mShowAccuracy = accuracy;
    }

    public void setLocation(final GeoPoint location) {
        mLocation = location;
    }

    public GeoPoint getLocation() {
        return mLocation;
    }

    public void setAccuracy(final int accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * Java's remainder keeps the sign, so 370 becomes 10 but -30 stays -30; draw shows the arrow
     * only for a bearing above 0.
     */
    public void setBearing(float bearing) {
        bearing %= 360;
        mBearing = bearing;
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
        if (shadow) {
            return;
        }

        if (mLocation != null) {
            final Projection pj = mapView.getProjection();

            pj.toPixels(mLocation, screenCoords);

            // Distance from the center at which the arrow is drawn; e.g. radius 14 px and arrow
            // half height 20 px give (14 + 20) * 0.8 = 27.2.
            float v = (radius + DIRECTION_ARROW_HALF_H) * 0.8f;
            // Half size of a square enclosing the dot and arrow, rounded to the nearest pixel;
            // with the numbers above and an arrow half width up to 27.2 it is 27.
            int cover = (int) (Math.max(Math.max(radius, v), Math.max(DIRECTION_ARROW_HALF_W, DIRECTION_ARROW_HALF_H)) + 0.5);

            mOuterBound.set(screenCoords.x - cover, screenCoords.y - cover, screenCoords.x + cover, screenCoords.y + cover);

            // While the map animates, pinch-scales or is rotated, the point is mapped through that
            // rotation and scale so it lands where the transformed map shows it.
            final boolean rotated = mapView.isAnimating() || OverlayCompat.isMultiTouchScale(pj) || (mapView.getMapOrientation() != 0);
            if (rotated) {
                pj.rotateAndScalePoint(screenCoords.x, screenCoords.y, screenCoords);
            }

            mapView.getScreenRect(mScreenBound);
            // Skips drawing when the marker's bounding square lies wholly off screen.
            if (!Rect.intersects(mScreenBound, mOuterBound)) {
                return;
            }
            canvas.save();
            // Undoes the map's scale and rotation, so the marker keeps its pixel size and upright
            // layout; the matching restore is at the end of the method.
            canvas.concat(pj.getInvertedScaleRotateCanvasMatrix());

            if (sosMode) {
                mAccuracyPaint.setAntiAlias(false);
                mAccuracyPaint.setAlpha(30);
                mAccuracyPaint.setStyle(Paint.Style.FILL);

                int waveRadius = getWaveRadius();
                canvas.drawCircle(screenCoords.x, screenCoords.y, SOS_RADIUS - waveRadius, mAccuracyPaint);
                canvas.drawCircle(screenCoords.x, screenCoords.y, waveRadius, mAccuracyPaint);

                // Requests another frame in 30 ms, which keeps the SOS pulse animating.
                mapView.postInvalidateDelayed(30);
            } else if(mShowAccuracy) {
                // Accuracy at or below 10 m, or a circle of 8 px or less on screen, draws no
                // circle.
                if (mAccuracy > 10) {
                    float accuracy = pj.metersToEquatorPixels(mAccuracy);
                    if (rotated ) {
                        accuracy = OverlayCompat.getScaleRotateCanvasMatrix(pj).mapRadius(accuracy);
                    }
                    if (accuracy > 8) {
                        mAccuracyPaint.setAntiAlias(false);
                        mAccuracyPaint.setAlpha(30);
                        mAccuracyPaint.setStyle(Paint.Style.FILL);
                        // The same circle is drawn twice: a faint fill at alpha 30, then an
                        // outline at alpha 150.
                        canvas.drawCircle(screenCoords.x, screenCoords.y, accuracy, mAccuracyPaint);

                        mAccuracyPaint.setAntiAlias(true);
                        mAccuracyPaint.setAlpha(150);
                        mAccuracyPaint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(screenCoords.x, screenCoords.y, accuracy, mAccuracyPaint);
                    }
                }
            }

            if(!sosMode){
                // In compass mode the arrow is drawn unrotated and shifted up by v, so it always
                // points to the top of the screen.
                if (compassMode) {
                    canvas.save();
                    canvas.translate(0, -v);
                    canvas.drawBitmap(DIRECTION_ARROW, screenCoords.x - DIRECTION_ARROW_HALF_W, screenCoords.y - DIRECTION_ARROW_HALF_H, mPaint);
                    canvas.restore();
                } else if (mBearing > 0) {
                    canvas.save();
                    // Rotates around the dot, then shifts up by v, so the arrow sits v pixels out
                    // along the bearing.
                    canvas.rotate(mBearing, screenCoords.x, screenCoords.y);
                    canvas.translate(0, -v);
                    canvas.drawBitmap(DIRECTION_ARROW, screenCoords.x - DIRECTION_ARROW_HALF_W, screenCoords.y - DIRECTION_ARROW_HALF_H, mPaint);
                    canvas.restore();
                }
            }

            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(screenCoords.x, screenCoords.y, radius, mPaint);
            mPaint.setColor(sosMode ? redCenter : blueCenter);
            // An inner core at 80% of the radius leaves a white ring; it is red in SOS mode and
            // blue otherwise.
            canvas.drawCircle(screenCoords.x, screenCoords.y, radius * 0.8f, mPaint);

            canvas.restore();
        }
    }

    /**
     * Returns the inner SOS ring's radius, growing from 0 to just under SOS_RADIUS every 800 ms;
     * the first call only records the start time and returns 0. Example: with SOS_RADIUS 80 px and
     * 1000 ms elapsed, 1000 % 800 = 200 and 200 / 800 = 0.25, giving 20 px, so the rings are 20
     * and 60 px.
     */
    private int getWaveRadius() {
        long nowTime = System.currentTimeMillis();
        if(lastUpdateTime < 0){
            lastUpdateTime = nowTime;
            return 0;
        }

        long deltaTime = nowTime - lastUpdateTime;
        float percentage = deltaTime % SOS_UPDATE_PERIOD / SOS_UPDATE_PERIOD;

        return (int)(SOS_RADIUS * percentage);
    }


    public void setSosMode(boolean sosMode) {
        this.sosMode = sosMode;
        // Setting the color also makes it opaque, but draw sets the alpha again before each
        // circle.
        mAccuracyPaint.setColor(sosMode ? redCenter : Color.BLUE);
    }

    public boolean isCompassMode() {
        return compassMode;
    }

    public void setCompassMode(boolean useArrow) {
        this.compassMode = useArrow;
    }
}

/*
 * Draws a compass needle over a white disc. The needle turns by one of two headings: the device's
 * orientation-sensor azimuth plus the current display rotation, or a bearing passed in by the
 * caller. enableCompass registers this view for orientation events. onSensorChanged then stores
 * each azimuth and calls invalidate. showMapBearing unregisters the sensor and switches to a fixed
 * bearing, and disableCompass clears both modes and hides the view. draw returns without painting
 * the needle while the active mode's value is still NaN. onAttachedToWindow and
 * onDetachedFromWindow register and unregister the listener while sensor mode is on.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CompassView extends View implements SensorEventListener {

    private Paint northPaint;
    private Paint southPaint;
    private Paint circlePaint;
    private Path pathNorth, pathSouth;
    private Display mDisplay;
    private boolean mIsCompassEnabled;
    private boolean mIsMapBearingMode; // 是否是显示地图角度
    /**
     * Kept in the range [0, 360) by showMapBearing. NaN means no bearing has been set since
     * map-bearing mode was entered or cleared.
     */
    private float mMapBearing = Float.NaN;
    /**
     * Latest azimuth in degrees, taken from values[0] of an orientation event. It is NaN before
     * the first event and again after disableCompass.
     */
    private float mAzimuth = Float.NaN;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public CompassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Converts the default display's Surface rotation constant into degrees, which draw adds to
     * the azimuth. Any unknown value counts as 0. For example, ROTATION_90 gives 90, so an azimuth
     * of 30 is drawn as 120.
     */
    private int getDisplayOrientation() {
        // Get the display rotation.
        int az;
        int rotation = mDisplay.getOrientation();
        switch (rotation) {
            case Surface.ROTATION_90: {
                az = 90;
                break;
            }
            case Surface.ROTATION_180: {
                az = 180;
                break;
            }
            case Surface.ROTATION_270: {
                az = 270;
                break;
            }
            case Surface.ROTATION_0: {
                az = 0;
                break;
            }
            default: {
                az = 0;
            }
        }
        return az;
    }

    /**
     * Called from the constructors that take a style attribute, so every instance has the display
     * and paints before its first draw. The default display fetched here is the one
     * getDisplayOrientation reads.
     */
    private void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        pathNorth = new Path();
        pathSouth = new Path();

        northPaint = new Paint();
        northPaint.setColor(0xffa00000);
        northPaint.setAntiAlias(true);
        northPaint.setStyle(Paint.Style.FILL);
        northPaint.setAlpha(220);

        southPaint = new Paint();
        southPaint.setColor(0xff000000);
        southPaint.setAntiAlias(true);
        southPaint.setStyle(Paint.Style.FILL);
        southPaint.setAlpha(220);

        circlePaint = new Paint();
        circlePaint.setColor(0xFFFFFFFF);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Switches off both modes and stops sensor updates. Both stored values go back to NaN, so any
     * later draw returns early until a mode is turned on again.
     */
    public void disableCompass() {
        mIsCompassEnabled = false;
        mIsMapBearingMode = false;
        mMapBearing = Float.NaN;
        SensorManager mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.unregisterListener(this);
        mAzimuth = Float.NaN;
        // 如果不重绘，会停在上一次的指向上。而不是下次enalbeCompass的时候才重绘的
        setVisibility(View.GONE);
        invalidate();
    }

    /**
     * Picks the heading for the active mode, then draws the disc, the two triangles and a centre
     * dot. The disc radius is half the smaller padded side. The triangle half-width is a third of
     * that radius. For example, a 120x90 content area gives radius 45 and half-width 15 around the
     * centre (60, 45). The triangle tips sit 10 px inside the top and bottom content edges, so the
     * tips follow the height rather than the radius.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        final float compassValue;
        if (mIsMapBearingMode) {
            if (Float.isNaN(mMapBearing)) {
                return;
            }
            compassValue = mMapBearing;
        } else {
            if (!mIsCompassEnabled || Float.isNaN(mAzimuth)) {
                return;
            }
            // Adds the display rotation so the needle stays correct when the screen is rotated.
            compassValue = mAzimuth + getDisplayOrientation();
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int min = Math.min(width, height);
        final int radius = min / 2;
        int offset = radius / 3;
        float offsetWidth = getPaddingLeft();
        float offsetHeight = getPaddingTop();
        float x = offsetWidth + width / 2;
        float y = offsetHeight + height / 2;

        // The rotation below applies to everything drawn until the matching restore. Without
        // save/restore it would carry over into later drawing on this canvas.
        canvas.save();

        canvas.drawCircle(x, y, radius, circlePaint);

        // Rotating by the negative heading turns the needle against the device's or map's heading.
        // At heading 90 the north triangle points 90 degrees counter-clockwise, toward screen
        // left.
        canvas.rotate(-compassValue, x, y);

        circlePaint.setAlpha(220);

        pathNorth.reset();
        pathNorth.moveTo(x - offset, y);
        pathNorth.lineTo(x + offset, y);
        pathNorth.lineTo(x, offsetHeight + 10);
        pathNorth.lineTo(x - offset, y);
        pathNorth.close();
        canvas.drawPath(pathNorth, northPaint);

        pathSouth.reset();
        pathSouth.moveTo(x - offset, y);
        pathSouth.lineTo(x + offset, y);
        pathSouth.lineTo(x, offsetHeight + height - 10);
        pathSouth.lineTo(x - offset, y);
        pathSouth.close();
        canvas.drawPath(pathSouth, southPaint);

        circlePaint.setAlpha(220);
        // Integer division gives the dot radius. With half-width 15 it is 7, covering the point
        // where the two triangle bases meet.
        canvas.drawCircle(x, y, offset / 2, circlePaint);

        canvas.restore();
    }

    /**
     * re-enable compass
     */
    public boolean enableCompass() {
        // Does nothing more and returns true if sensor mode is already on. Otherwise it leaves
        // map-bearing mode and registers for orientation events at UI rate. It returns whether
        // registration succeeded, and the result is false when the device has no such sensor. The
        // view is made visible even when registration fails.
        if (mIsCompassEnabled) {
            return true;
        }
        mIsMapBearingMode = false;
        mMapBearing = Float.NaN;
        SensorManager mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor mCompass = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (mCompass != null) {
            mIsCompassEnabled = mSensorManager.registerListener(this, mCompass,
                    SensorManager.SENSOR_DELAY_UI);
        }
        setVisibility(View.VISIBLE);
        return mIsCompassEnabled;
    }

    public float getOrientation() {
        return mAzimuth;
    }

    /**
     * True in either mode, so a caller cannot tell from this alone whether the sensor is active.
     */
    public boolean isCompassEnabled() {
        return mIsCompassEnabled || mIsMapBearingMode;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsCompassEnabled) {
            SensorManager mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor mCompass = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (mCompass != null) {
                mSensorManager.registerListener(this, mCompass, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIsCompassEnabled) {
            SensorManager mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.unregisterListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        if (e.sensor.getType() == Sensor.TYPE_ORIENTATION
                && e.values != null) {
            mAzimuth = e.values[0];
            invalidate();
        }
    }

    /**
     * 显示地图的指南针
     * Show the bearing of the map
     *
     * @param bearing 角度
     */
    public void showMapBearing(float bearing) {
        // 首选判断是否在使用指南针功能，是，那么先移除
        // First disable CompassView
        if (mIsCompassEnabled) {
            SensorManager mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.unregisterListener(this);
            mIsCompassEnabled = false;
        }
        // 显示地图指南针
        // Then show the bearing of the map
        mIsMapBearingMode = true;
        // Wraps the bearing into [0, 360) for inputs above -360. For example, -90 gives 270 and
        // 370 gives 10. An input of -450 would stay at -90, because Java's % keeps the sign of the
        // left operand.
        mMapBearing = (360 + bearing) % 360;
        setVisibility(View.VISIBLE);
        invalidate();
    }

}

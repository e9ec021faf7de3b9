/*
 * Keeps the latest satellites as arrays of azimuth, elevation and a used flag. Either the older
 * GpsStatus callback or the GnssStatus callback fills them, and each update triggers a redraw.
 * onOrientationChanged supplies the bearing, which rotates both the N label and every satellite.
 * onMeasure makes the view square. onDraw maps elevation to distance from the centre: 90 degrees
 * lands at the centre and 0 degrees on the outer ring, so the two inner rings mark 60 and 30
 * degrees.
 */
package im.xingzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The GPS detail screen's sky plot: the horizon and the 30 and 60 degree elevation rings, north
 * turned by the device's bearing, and each satellite at its azimuth and elevation (green when used
 * in the fix, grey otherwise); stopping the GPS clears the satellites.
 */
public class GpsSkyView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** azimuth, elevation, used (1/0) per satellite */
    private final List<float[]> sats = new ArrayList<>();
    /**
     * In degrees. It is subtracted from every angle, so the plot turns against the device's
     * heading.
     */
    private float bearing;

    public GpsSkyView(Context context) {
        this(context, null);
    }

    public GpsSkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void onOrientationChanged(float bearing) {
        this.bearing = bearing;
        invalidate();
    }

    /**
     * Only redraws; the satellite list stays until the next status arrives or setStopped clears
     * it.
     */
    public void setStarted() {
        invalidate();
    }

    public void setStopped() {
        sats.clear();
        invalidate();
    }

    /**
     * Replaces the whole list on each call; a null status leaves it empty.
     */
    public void setSats(GpsStatus status) {
        sats.clear();
        if (status != null) {
            for (GpsSatellite sat : status.getSatellites()) {
                sats.add(new float[]{sat.getAzimuth(), sat.getElevation(), sat.usedInFix() ? 1 : 0});
            }
        }
        invalidate();
    }

    public void setGnssSats(GnssStatus status) {
        sats.clear();
        if (status != null) {
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                sats.add(new float[]{status.getAzimuthDegrees(i), status.getElevationDegrees(i), status.usedInFix(i) ? 1 : 0});
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two offered sizes so the view is square; for example, 400 by
        // 300 px becomes 300 by 300.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves one text height around the horizon for the N label; a view smaller than that
        // draws nothing.
        float radius = Math.min(cx, cy) - textPaint.getTextSize();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // Distance is linear in 90 minus elevation, so two thirds of the radius is 30 degrees and
        // one third is 60 degrees.
        canvas.drawCircle(cx, cy, radius * 2 / 3, ringPaint);
        canvas.drawCircle(cx, cy, radius / 3, ringPaint);
        // North sits where the device's bearing turns it.
        double north = Math.toRadians(-bearing);
        // The label sits half a text height outside the horizon; adding a third of the text size
        // lowers the baseline so the glyph sits roughly centred on that point.
        canvas.drawText("N", cx + (float) (Math.sin(north) * (radius + textPaint.getTextSize() / 2)),
                cy - (float) (Math.cos(north) * (radius + textPaint.getTextSize() / 2)) + textPaint.getTextSize() / 3, textPaint);
        float dot = radius / 18;
        for (float[] sat : sats) {
            // Azimuth runs clockwise from north, so sine gives the x offset and minus cosine gives
            // the screen y offset, where up is negative.
            double angle = Math.toRadians(sat[0] - bearing);
            // Elevation is clamped to 0..90. For example, 60 degrees with a 90 px radius lands 30
            // px from the centre, on the innermost ring.
            float distance = radius * (90 - Math.max(0, Math.min(90, sat[1]))) / 90;
            satPaint.setColor(sat[2] > 0 ? Color.rgb(0x4C, 0xAF, 0x50) : Color.GRAY);
            canvas.drawCircle(cx + (float) (Math.sin(angle) * distance), cy - (float) (Math.cos(angle) * distance), dot, satPaint);
        }
    }
}

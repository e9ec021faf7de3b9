/*
 * Stamps ride information onto a photo or a camera preview frame. The Bitmap entry point draws
 * straight onto an RGB_565 copy of the photo. The NV21 entry point decodes and rotates the frame,
 * draws the marks onto a separate transparent bitmap, overlays that bitmap and re-encodes the
 * result as NV21. Both entry points first set the shared bmpWidth, bmpHeight and scale fields.
 * They then call the draw methods in a fixed order, because each method stacks its item above a
 * rectangle field that an earlier method stored: location, then elevation gain, duration and
 * distance; time, then logo; track box, then altitude.
 */
package im.xingzhe.record.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.Log;

import app.watermark.BitmapUtil;

import java.text.MessageFormat;
import java.util.List;

public class WatermarkMgr {

    /**
     * Pixels per layout unit, where the shorter side of the current image counts as 360 units;
     * dp2px reads it, and each makeWatermark call overwrites it.
     */
    private float scale = 1;
    private Context context;

    private float bmpWidth = 0;
    private float bmpHeight = 0;

    private Typeface boldTypeface;

    /**
     * Each area rect records where an item landed, so the next item in the stack can be placed
     * relative to it; they are overwritten on every watermark.
     */
    private RectF markAreaRect;

    private RectF locationAreaRect;
    private RectF workoutAreaRect;
    private RectF elevationGainAreaRect;
    private RectF durationAreaRect;
    private RectF distanceAreaRect;
    private RectF timeAreaRect;
    private RectF logoAreaRect;

    public WatermarkMgr(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null photo. Otherwise the passed photo is recycled and a new bitmap is
     * returned, so the caller must not use the original afterwards.
     */
    public Bitmap makeWatermark(Bitmap photo, DisplayPoint displayPoint, String locationDsp) {
        if(photo == null) {
            return null;
        }
        bmpWidth = photo.getWidth();
        bmpHeight = photo.getHeight();
        // Example: a 1080x1920 photo gives scale 1080/360 = 3, so dp2px(10) is 30.5 pixels.
        scale = Math.min(bmpWidth, bmpHeight)/360;
        Log.v("zdf", "makeWatermark, scale = " + scale + ", bmpWidth = " + bmpWidth + ", bmpHeight = " + bmpHeight);
        // Canvas needs a mutable bitmap, so the photo is copied as mutable; RGB_565 drops any
        // alpha channel.
        Bitmap bitmap = photo.copy(Bitmap.Config.RGB_565, true);
        photo.recycle();

        Canvas canvas = new Canvas(bitmap);

        drawMarkArea(canvas);

        drawLocation(canvas, locationDsp);

        Log.v("zdf", "makeWatermark, displayPoint = " + displayPoint);
        // The stat rows are skipped without a display point, but drawLocation has already run, so
        // the location line still appears. The four calls must stay in this order, because each
        // reads the rect stored by the call before it.
        if(displayPoint != null) {
            drawWorkout(canvas, displayPoint.getWorkoutId());
            drawElevationGain(canvas, displayPoint.getElevationGain(0));
            drawDuration(canvas, displayPoint.getDuration(0));
            drawDistance(canvas, displayPoint.getDistance(0));

        }
        // drawTime must precede drawLogo, which is positioned from timeAreaRect.
        drawTime(canvas);
        drawLogo(canvas);

        return bitmap;
    }

    public byte[] makeWatermark(byte[] data, int width, int height, int rotation,
                                DisplayPoint displayPoint, String locationDsp) {
        long start = System.currentTimeMillis();
        // The frame is rotated to display orientation before the overlay is made, so both bitmaps
        // use the rotated dimensions.
        Bitmap previewBitmap = makePreviewBitmap(data, width, height, rotation);
        Bitmap watermarkBitmap = makeEmptyWatermark(width, height, rotation, displayPoint, locationDsp);
        Bitmap destBitmap = composeWatermark(previewBitmap, watermarkBitmap);
        return BitmapUtil.bitmapToNV21(destBitmap);
    }

    private Bitmap makePreviewBitmap(byte[] data, int width, int height, int rotation) {
        Bitmap bitmap = BitmapUtil.NV21ToBitmap(data, width, height);
        // Rotation uses a Matrix into a new filtered bitmap; the unrotated one is recycled at once
        // to free memory.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }

    private Bitmap makeEmptyWatermark(int width, int height, int rotation,
                                      DisplayPoint displayPoint, String locationDsp) {
        // For 90 or 270 degrees the sides swap: a 640x480 frame with rotation 90 gives a 480x640
        // watermark, matching the rotated preview.
        int watermarkWidth = rotation % 180 == 0 ? width : height;
        int watermarkHeight = rotation % 180 == 0 ? height : width;
        // ARGB_8888 starts fully transparent, so only the drawn marks cover the preview when it is
        // composed.
        Bitmap watermarkBitmap = Bitmap.createBitmap(watermarkWidth, watermarkHeight, Bitmap.Config.ARGB_8888);

        bmpWidth = watermarkWidth;
        bmpHeight = watermarkHeight;
        // The scale comes from the rotated size, so the marks match what drawing directly on the
        // rotated frame would give.
        scale = Math.min(bmpWidth, bmpHeight)/360;
        Log.v("zdf", "makeWatermark, scale = " + scale + ", bmpWidth = " + bmpWidth + ", bmpHeight = " + bmpHeight);

        Canvas canvas = new Canvas(watermarkBitmap);

        drawMarkArea(canvas);
        drawLocation(canvas, locationDsp);
        Log.v("zdf", "makeWatermark, displayPoint = " + displayPoint);
        if(displayPoint != null) {
            drawWorkout(canvas, displayPoint.getWorkoutId());
            drawElevationGain(canvas, displayPoint.getElevationGain(0));
            drawDuration(canvas, displayPoint.getDuration(0));
            drawDistance(canvas, displayPoint.getDistance(0));

        }
        drawTime(canvas);
        drawLogo(canvas);

        return watermarkBitmap;
    }

    private Bitmap composeWatermark(Bitmap previewBitmap, Bitmap watermarkBitmap) {
        // If the preview could not be decoded, the bare watermark is returned and gets encoded on
        // its own.
        if(previewBitmap != null) {
            Bitmap destBitmap = previewBitmap.copy(Bitmap.Config.RGB_565, true);
            previewBitmap.recycle();
            Canvas canvas = new Canvas(destBitmap);
            // Drawn at the origin with no scaling, so the overlay lines up only when the preview
            // has the same size as the watermark.
            canvas.drawBitmap(watermarkBitmap, 0, 0, null);
            watermarkBitmap.recycle();
            return destBitmap;
        } else {
            return watermarkBitmap;
        }
    }

    private void drawMarkArea(Canvas canvas) {
        // The rect sets only the gradient endpoints: the bottom 120 units. drawPaint fills the
        // whole canvas, and CLAMP keeps everything above the rect's top at the transparent end.
        // Only the bottom band darkens, up to 0xa0 alpha at the image edge.
        markAreaRect = new RectF(0, bmpHeight - dp2px(120), bmpWidth, bmpHeight);
        LinearGradient shader = new LinearGradient(
                0, markAreaRect.bottom, 0, markAreaRect.top,
                new int[] {0xa0000000, 0x00000000}, null, Shader.TileMode.CLAMP);
        Paint markAreaPaint = new Paint();
        markAreaPaint.setShader(shader);
        canvas.drawPaint(markAreaPaint);
    }

    private void drawWorkout(Canvas canvas, long workoutId) {
        // With no trackpoints the method returns before drawing, so neither the track box nor the
        // altitude text appears.
        List<ITrackPoint> trackpoints = Trackpoint.getByWorkoutForMap(workoutId, 1);
        Log.v("zdf", "drawWorkout, trackpoints.size() = " + trackpoints.size());
        Paint strokePaint;
        Paint fillPaint;

        double minLat, maxLat, minLng, maxLng;
        if(trackpoints.size() > 0) {
            ITrackPoint trackpoint0 = trackpoints.get(0);
            minLat = maxLat = trackpoint0.getLatitude();
            minLng = maxLng = trackpoint0.getLongitude();
        } else {
            return;
        }

        // Bounds are taken from a sample of roughly 100 points. With 250 points the step is 2 and
        // 125 points are checked; below 200 points every point is checked.
        int step = Math.max(trackpoints.size()/100, 1);
        for(int i = 0; i < trackpoints.size(); i+=step) {
            ITrackPoint trackpoint = trackpoints.get(i);
            LatLng latLng = new LatLng(trackpoint.getLatitude(), trackpoint.getLongitude());
            minLat = minLat > latLng.latitude ? latLng.latitude : minLat;
            minLng = minLng > latLng.longitude ? latLng.longitude : minLng;
            maxLat = maxLat < latLng.latitude ? latLng.latitude : maxLat;
            maxLng = maxLng < latLng.longitude ? latLng.longitude : maxLng;
        }
        // widen the shorter span so the track fits a square box without distortion
        double latSpan = maxLat - minLat;
        double lngSpan = maxLng - minLng;
        // Example: a lat span of 0.02 and a lng span of 0.01 give an offset of 0.005 on each side,
        // so both spans become 0.02 and the track keeps its shape.
        if(latSpan > lngSpan) {
            double offset = (latSpan - lngSpan)/2;
            minLng = minLng - offset;
            maxLng = maxLng + offset;
        } else {
            double offset = (lngSpan - latSpan)/2;
            minLat = minLat - offset;
            maxLat = maxLat + offset;
        }

        strokePaint = new Paint();
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp2px(0.4f));
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(0x30000000);
        fillPaint.setStyle(Paint.Style.FILL);

        // The track box is 84 units square. The framed rect runs from 10 to 84 units, so it is 74
        // units per side, and the track is inset a further 4 units inside it, leaving about 66
        // units.
        workoutAreaRect = new RectF(0, 0, dp2px(84), dp2px(84));
        RectF rect = new RectF(
                dp2px(10),
                dp2px(10),
                dp2px(10) + workoutAreaRect.width() - dp2px(10),
                dp2px(10) + workoutAreaRect.width() - dp2px(10));
        float left = rect.left;
        float top = rect.top;
        float trackWidth = rect.width() - 2*dp2px(4);
        float trackHeight = rect.height() - 2*dp2px(4);

        // Translucent fill first, then a thin white border over it.
        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, strokePaint);

        // The same paint is reused with a thicker stroke for the route line.
        strokePaint.setStrokeWidth(dp2px(1.4f));

        ITrackPoint lastTp = null;
        float lastX = 0;
        float lastY = 0;
        Path path = new Path();
        for(int i = 0; i < trackpoints.size(); i++) {
            ITrackPoint trackpoint = trackpoints.get(i);
            // A zero span, as when every point shares one position, places the point at the centre
            // instead of dividing by zero.
            double ratioX = maxLng == minLng ? 0.5 : (trackpoint.getLongitude() - minLng)/(maxLng - minLng);
            // Latitude grows northward but canvas y grows downward, hence 1 minus the ratio.
            double ratioY = maxLat == minLat ? 0.5 : 1 - (trackpoint.getLatitude() - minLat)/(maxLat - minLat);

            float x = (float) (left + trackWidth * ratioX) + dp2px(4);
            float y = (float) (top + trackHeight * ratioY) + dp2px(4);
            if(i == 0){
                path.moveTo(x, y);
            }else{
                path.lineTo(x, y);
            }
            // Only the final point is kept, so the marker and the altitude describe the end of the
            // route.
            if(i == trackpoints.size() - 1) {
                lastTp = trackpoint;
                lastX = x;
                lastY = y;
            }
        }
        canvas.drawPath(path,strokePaint);

        if(lastTp != null) {
            drawCurLocationIcon(canvas, lastX, lastY);
            drawAltitude(canvas, lastTp.getAltitude());
        }
    }

    private void drawCurLocationIcon(Canvas canvas, float x, float y) {
        // The icon is decoded from resources on every call.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_cur_location);
        Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        float itemWidth = dp2px(8);
        // An 8x8 unit icon whose bottom centre sits on the point, so it appears to stand on the
        // end of the track.
        RectF locationRectF = new RectF(x - itemWidth/2, y - dp2px(8), x + itemWidth/2, y);
        canvas.drawBitmap(logo, srcRect, locationRectF, null);
    }

    private void drawAltitude(Canvas canvas, double altitude) {
        Paint altitudePaint = new Paint();
        // Resources.getColor(int) without a theme is deprecated on newer Android versions but
        // still returns the color.
        altitudePaint.setColor(context.getResources().getColor(R.color.global_blue_color));
        altitudePaint.setAntiAlias(true);
        altitudePaint.setTextSize(dp2px(10));
        altitudePaint.setTypeface(boldTypeface);
        String altitudeText = String.format("当前海拔: %.1f m", altitude);
        Rect altitudeRect = new Rect();
        altitudePaint.getTextBounds(altitudeText, 0, altitudeText.length(), altitudeRect);
        float altitudePaddingLeft = dp2px(12);
        float altitudePaddingTop =  dp2px(4);
        float x = altitudePaddingLeft;
        // The baseline sits 4 units below the track box plus one text height, so the text starts
        // just under the 84-unit box; workoutAreaRect must already be set by drawWorkout.
        float y = workoutAreaRect.bottom + altitudePaddingTop + altitudeRect.height();
        canvas.drawText(altitudeText, x, y, altitudePaint);
    }

    private void drawLocation(Canvas canvas, String locationDsp) {
        Paint locationPaint = new Paint();
        locationPaint.setColor(0xffffffff);
        locationPaint.setAntiAlias(true);
        locationPaint.setTextSize(dp2px(12));
        String locationText = locationDsp;
        // With no description, the current position from SharedManager is shown instead, longitude
        // first, to four decimals.
        if(TextUtils.isEmpty(locationDsp)) {
            LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
            locationText = String.format("%.4f  %.4f", latLng.longitude, latLng.latitude);
        }
        Rect locationRect = new Rect();
        locationPaint.getTextBounds(locationText, 0, locationText.length(), locationRect);
        float locationPaddingLeft = dp2px(10);
        float locationPaddingBottom = dp2px(10);
        float boxHeight = locationPaddingBottom + locationRect.height();
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_location);
        Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        float itemWidth = dp2px(12);
        float itemHeight = dp2px(12);
        // A 12x12 unit icon in the bottom-left corner, 10 units in from the left and bottom edges;
        // its bottom lines up with the text baseline.
        RectF locationRectF = new RectF(
                locationPaddingLeft,
                bmpHeight - locationPaddingBottom - itemHeight,
                locationPaddingLeft + itemWidth,
                bmpHeight - locationPaddingBottom);
        canvas.drawBitmap(logo, srcRect, locationRectF, null);

        float locationLeft = locationPaddingLeft + itemWidth + dp2px(8);
        canvas.drawText(locationText, locationLeft, bmpHeight - locationPaddingBottom, locationPaint);
        // The top of this rect is the floor for the elevation row. Its height is the 10-unit
        // padding plus the text height, so later rows sit 10 units above this text.
        locationAreaRect = new RectF(0, bmpHeight - boxHeight, locationLeft + locationRect.width(), bmpHeight);
    }

    private void drawElevationGain(Canvas canvas, float curElevationGain) {
        Paint elevPaint = new Paint();
        elevPaint.setColor(0xffffffff);
        elevPaint.setAntiAlias(true);
        elevPaint.setTextSize(dp2px(12));
        elevPaint.setTypeface(boldTypeface);
        // One decimal with a metre suffix, e.g. 123.45 becomes "123.5 m".
        String elevText = String.format("%.1f m", curElevationGain);
        Rect elevRect = new Rect();
        elevPaint.getTextBounds(elevText, 0, elevText.length(), elevRect);
        float elevPaddingLeft = dp2px(10);
        float elevPaddingBottom = dp2px(10);
        float boxHeight = elevPaddingBottom + elevRect.height();
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_elevation_gain);
        Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        float itemWidth = dp2px(12);
        float itemHeight = dp2px(12);
        // Placed with the same layout as the location row, but measured from locationAreaRect.top,
        // so drawLocation must run first.
        RectF elevRectF = new RectF(
                elevPaddingLeft,
                locationAreaRect.top - elevPaddingBottom - itemHeight,
                elevPaddingLeft + itemWidth,
                locationAreaRect.top - elevPaddingBottom);
        canvas.drawBitmap(logo, srcRect, elevRectF, null);

        float elevLeft = elevPaddingLeft + itemWidth + dp2px(8);
        canvas.drawText(elevText, elevLeft, locationAreaRect.top - elevPaddingBottom, elevPaint);
        elevationGainAreaRect = new RectF(0, locationAreaRect.top - boxHeight, elevLeft + elevRect.width(), locationAreaRect.top);
    }

    private void drawDuration(Canvas canvas, long duration) {
        Paint durPaint = new Paint();
        durPaint.setColor(0xffffffff);
        durPaint.setAntiAlias(true);
        durPaint.setTextSize(dp2px(12));
        durPaint.setTypeface(boldTypeface);
        // Seconds are converted to milliseconds for DateUtil.format; the format style passed is 2.
        String durText = DateUtil.format(1000*duration, 2);
        Rect durRect = new Rect();
        durPaint.getTextBounds(durText, 0, durText.length(), durRect);
        float durPaddingLeft = dp2px(10);
        float durPaddingBottom = dp2px(10);
        float boxHeight = durPaddingBottom + durRect.height();
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_duration);
        Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        float itemWidth = dp2px(12);
        float itemHeight = dp2px(12);
        // Stacks above the elevation row, using the elevationGainAreaRect stored by
        // drawElevationGain.
        RectF durRectF = new RectF(
                durPaddingLeft,
                elevationGainAreaRect.top - durPaddingBottom - itemHeight,
                durPaddingLeft + itemWidth,
                elevationGainAreaRect.top - durPaddingBottom);
        canvas.drawBitmap(logo, srcRect, durRectF, null);

        float durLeft = durPaddingLeft + itemWidth + dp2px(8);
        canvas.drawText(durText, durLeft, elevationGainAreaRect.top - durPaddingBottom, durPaint);
        durationAreaRect = new RectF(0, elevationGainAreaRect.top - boxHeight, durLeft + durRect.width(), elevationGainAreaRect.top);
    }

    private void drawDistance(Canvas canvas, double distance) {
        Paint distPaint = new Paint();
        distPaint.setColor(0xffffffff);
        distPaint.setAntiAlias(true);
        distPaint.setTextSize(dp2px(24));
        distPaint.setTypeface(boldTypeface);
        // Metres shown as kilometres with at most two decimals, formatted with the default
        // locale's symbols: 12345.6 becomes "12.35" and 5000 becomes "5".
        String distText = MessageFormat.format("{0,number,#.##}", distance/1000);
        Rect distRect = new Rect();
        distPaint.getTextBounds(distText, 0, distText.length(), distRect);

        Paint distUnitPaint = new Paint();
        distUnitPaint.setColor(0xffffffff);
        distUnitPaint.setAntiAlias(true);
        distUnitPaint.setTextSize(dp2px(12));
        distUnitPaint.setTypeface(boldTypeface);

        String distUnit = "km";
        Rect distUnitRect = new Rect();
        distUnitPaint.getTextBounds(distUnit, 0, distUnit.length(), distUnitRect);

        float distPaddingLeft = dp2px(10);
        float distPaddingBottom = dp2px(10);
        // The row height comes from the 24-unit number, which is taller than the 12-unit unit
        // text.
        float boxHeight = distPaddingBottom + distRect.height();
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_distance);
        Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        float itemWidth = dp2px(12);
        float itemHeight = dp2px(12);
        // Stacks above the duration row, so drawDuration must run first.
        RectF distRectF = new RectF(
                distPaddingLeft,
                durationAreaRect.top - distPaddingBottom - itemHeight,
                distPaddingLeft + itemWidth,
                durationAreaRect.top - distPaddingBottom);
        canvas.drawBitmap(logo, srcRect, distRectF, null);

        float distLeft = distPaddingLeft + itemWidth + dp2px(8);
        canvas.drawText(distText, distLeft, durationAreaRect.top - distPaddingBottom, distPaint);

        // The unit shares the number's baseline and starts 8 units to the right of the number's
        // measured width.
        float distUnitLeft = distLeft + distRect.width() + dp2px(8);
        canvas.drawText(distUnit, distUnitLeft, durationAreaRect.top - distPaddingBottom, distUnitPaint);
        distanceAreaRect = new RectF(0, durationAreaRect.top - boxHeight, distUnitLeft + distUnitRect.width(), durationAreaRect.top);
    }

    private void drawTime(Canvas canvas) {
        Paint timePaint = new Paint();
        timePaint.setColor(0xffffffff);
        timePaint.setAntiAlias(true);
        timePaint.setTextSize(dp2px(10));
        timePaint.setTypeface(boldTypeface);
        // The timestamp is taken at drawing time, not from the ride data; DateUtil.format gets
        // style 0.
        String timeText = DateUtil.format(System.currentTimeMillis(), 0);
        Rect timeRect = new Rect();
        timePaint.getTextBounds(timeText, 0, timeText.length(), timeRect);
        float timePaddingRight = dp2px(10);
        float timePaddingBottom = dp2px(10);
        float boxHeight = timePaddingBottom + timeRect.height();
        // Right-aligned: the measured text width is subtracted from the 10-unit right margin.
        float x = bmpWidth - timePaddingRight - timeRect.width();
        float y = bmpHeight - timePaddingBottom;
        canvas.drawText(timeText, x, y, timePaint);
        timeAreaRect = new RectF(x, bmpHeight - boxHeight, bmpWidth, bmpHeight);
    }

    private void drawLogo(Canvas canvas) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_xingzhe_logo);
        Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        float logoWidth = dp2px(48);
        float logoHeight = dp2px(24);
        float logoPaddingRight = dp2px(10);
        float logoPaddingBottom = dp2px(10);
        float x = bmpWidth - logoPaddingRight - logoWidth;
        // The logo sits 10 units above the time text box, so drawTime must run first.
        float y = timeAreaRect.top - logoPaddingBottom - logoHeight;
        // The 48x24 unit source image is stretched into this box whatever its own aspect ratio.
        RectF dstRectF = new RectF(x, y, bmpWidth - logoPaddingRight, timeAreaRect.top - logoPaddingBottom);
        canvas.drawBitmap(logo, srcRect, dstRectF, null);
        // The stored rect runs to the right edge and includes the padding below the logo.
        logoAreaRect = new RectF(x, y, bmpWidth, y + logoHeight + logoPaddingBottom);
    }

    /**
     * Scales by the shorter image side, not screen density. The 0.5 is added but never truncated,
     * so at scale 3, 10 units gives 30.5 pixels.
     */
    public float dp2px(float dp) {
        return dp*scale+0.5f;
    }
}

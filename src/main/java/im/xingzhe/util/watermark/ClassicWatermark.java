/*
 * Renders a transparent, photo-sized overlay in the classic style: a dark gradient along the
 * bottom, a timestamp and logo at the bottom right, an optional track thumbnail in the top left,
 * and stacked location, elevation-gain and distance rows at the bottom left. Layout values are
 * written in px of a 375dp-wide design. One of three scale matrices maps them onto the real
 * bitmap, each anchored at the corner the element hangs from. Every helper paints onto the single
 * bitmap and canvas made in the constructor and changes the shared text paint's size and shadow as
 * it goes, so draw fixes the painting order.
 */
package im.xingzhe.util.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DateTimeUtil;

import static im.xingzhe.util.watermark.WatermarkUtil.dp2px;

import java.text.MessageFormat;
import java.util.List;

class ClassicWatermark {
    private int width;
    private int height;
    /**
     * True only when the image is taller than wide; a square image takes the landscape sizes
     * throughout.
     */
    private boolean portrait;
    /**
     * Ratio of bitmap width to design width; text sizes and stroke widths are multiplied by it
     * directly, while layout positions get it through the matrices.
     */
    private float scale = 1;

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint textPaint;
    private Paint bitmapPaint;

    /**
     * Each matrix scales by scale about a different fixed point, so a position measured from that
     * corner in design px lands proportionally far from the same corner of the bitmap.
     */
    private Matrix topMatrix;
    private Matrix bottomRightMatrix;
    private Matrix bottomMatrix;

    ClassicWatermark(int width, int height) {
        this.width = width;
        this.height = height;
        this.portrait = width < height;

        // 以设计稿375dp为标准, 屏幕宽度与设计稿宽度的比值
        final float DESIGN_WIDTH = dp2px(375);
        topMatrix = new Matrix();
        bottomRightMatrix = new Matrix();
        bottomMatrix = new Matrix();
        // Example: at density 2 the design width is 750 px, so a 1500 px wide photo gives scale 2;
        // with bottomMatrix the design point (0, height - 50) then maps to (0, height - 100).
        scale = width / DESIGN_WIDTH;
        // 使左上角不变
        topMatrix.postScale(scale, scale, 0, 0);
        // 右下角不变
        bottomRightMatrix.postScale(scale, scale, width, height);
        // 左下角不变
        bottomMatrix.postScale(scale, scale, 0, height);

        // Starts fully transparent so only the drawn elements cover the photo when the overlay is
        // composited at (0, 0).
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.createFromAsset(App.getContext().getAssets(), "fonts/AkzidenzGrotConBQ_Bold.otf"));
        // Masking Color.BLACK with 0x80000000 keeps only a half-opaque alpha, giving a
        // half-transparent black shadow whose blur and offset grow with the image.
        textPaint.setShadowLayer(dp2px(1) * scale, 0, dp2px(0.5f) * scale, Color.BLACK & 0x80000000);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Writes the altitude label just below (left, bottom), which are already bitmap coordinates,
     * in two runs: the first three characters of the localised message, then the rest. The message
     * always has at least three characters because the formatted number is followed by " m".
     */
    private void drawAltitude(double altitude, float left, float bottom) {
        final String msg = App.getContext().getString(R.string.map_tool_altitude_info, MessageFormat.format("{0,number,#.#}", altitude)) + " m";
        textPaint.setTextSize(dp2px(portrait ? 9f : 7.2f) * scale);
        Rect bounds = new Rect();
        textPaint.getTextBounds(msg.substring(0, 3), 0, 3, bounds);
        // Baseline sits one label height plus 2dp (scaled) below bottom, so the text hangs under
        // the track box instead of overlapping it.
        final float topBBaseline = bottom + bounds.height() + dp2px(2) * scale;
        canvas.drawText(msg.substring(0, 3), left, topBBaseline, textPaint);

        textPaint.setTextSize(dp2px(portrait ? 9f : 8f) * scale);
        // The remainder starts 1dp (scaled) past the width of the first three characters, measured
        // before the text size changed.
        canvas.drawText(msg.substring(3, msg.length()), left + dp2px(1) * scale + bounds.width(), topBBaseline, textPaint);
    }

    /**
     * Draws a blue filled disc, then a white ring of the same radius over its edge, marking the
     * end of the track.
     */
    private void drawLocationDot(float cx, float cy) {
        Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(App.getContext().getResources().getColor(R.color.global_blue_color));
        dotPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, dp2px(portrait ? 4 : 3) * scale, dotPaint);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(dp2px(1) * scale);
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, dp2px(portrait ? 4 : 3) * scale, dotPaint);
    }

    /**
     * Places the logo in the bottom-right corner via bottomRightMatrix and returns its rectangle
     * in design px, before mapping.
     */
    private RectF drawLogo() {
        Bitmap bmp = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.share_photo_xingzhe_logo);
        final float LOGO_WIDTH = 54;
        final float LOGO_WIDTH_LAND = 41;
        final float LOGO_HEIGHT = 28;
        final float LOGO_HEIGHT_LAND = 21;
        final float LOGO_MARGIN_RIGHT = 8;
        final float LOGO_MARGIN_RIGHT_LAND = 5;
        final float LOGO_MARGIN_BOTTOM = 28;
        final float LOGO_MARGIN_BOTTOM_LAND = 22.2f;
        float logoWidth = dp2px(portrait ? LOGO_WIDTH : LOGO_WIDTH_LAND);
        float logoHeight = dp2px(portrait ? LOGO_HEIGHT : LOGO_HEIGHT_LAND);
        float marginRight = dp2px(portrait ? LOGO_MARGIN_RIGHT : LOGO_MARGIN_RIGHT_LAND);
        float marginBottom = dp2px(portrait ? LOGO_MARGIN_BOTTOM : LOGO_MARGIN_BOTTOM_LAND);

        final Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF dest = new RectF(width - logoWidth - marginRight, height - logoHeight - marginBottom, width - marginRight, height - marginBottom);
        // Copied before mapRect so the returned rectangle keeps design coordinates while dest is
        // converted to bitmap coordinates in place.
        RectF logoRect = new RectF(dest);

        bottomRightMatrix.mapRect(dest);
        canvas.drawBitmap(bmp, src, dest, bitmapPaint);
        return logoRect;
    }

    /**
     * Shades the bottom band so white text stays readable; returns the band in bitmap coordinates.
     */
    private RectF drawGradient() {
        final float GRADIENT_HEIGHT = 60;
        final float GRADIENT_HEIGHT_LAND = 45;
        float gradientHeight = dp2px(portrait ? GRADIENT_HEIGHT : GRADIENT_HEIGHT_LAND);

        RectF gradientRect = new RectF(0, height - gradientHeight, width, height);
        bottomMatrix.mapRect(gradientRect);

        // The gradient runs upward from the band's bottom: half-transparent black, then 0x4D
        // black, then transparent, with the three colours spread evenly since no positions are
        // given.
        LinearGradient gradient = new LinearGradient(0, gradientRect.bottom, 0, gradientRect.top, new int[]{Color.BLACK & 0x80000000, 0x4D000000, Color.TRANSPARENT}, null,Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(gradient);
        // drawPaint covers the whole canvas, but CLAMP holds everything above the band at the
        // transparent end colour, so only the band appears shaded.
        canvas.drawPaint(paint);
        return gradientRect;
    }

    /**
     * 绘制一项属性信息
     * @param iconRes 图标
     * @param valueTextSize 属性值字体大小
     * @param firstLine 属性值
     * @param secondLine 属性单位
     * @param lowerLeftY 属性左下角的y坐标
     * @param left 属性左边的x坐标
     * @return 下一项属性左下角的y坐标
     */
    private float drawInfoItem(@DrawableRes int iconRes, float valueTextSize, String firstLine, String secondLine, float lowerLeftY, float left) {
        // All lengths here stay in design px and are mapped by bottomMatrix; only text sizes are
        // multiplied by scale because the paint works in bitmap pixels.
        final float BASELINE = 5;
        final float BASELINE_PORTRAIT = 6;
        final float ICON_EDGE = 10.6f;
        final float ICON_EDGE_PORTRAIT = 14;
        final float FONT_SIZE_FIRST_LINE_UNIT = 8;
        final float FONT_SIZE_SECOND_LINE_PORTRAIT = 10;
        final float MARGIN = 4f;

        final float[] temp = new float[2];
        float baseLine = dp2px(portrait ? BASELINE_PORTRAIT : BASELINE);
        float iconEdge = dp2px(portrait ? ICON_EDGE_PORTRAIT : ICON_EDGE);
        float margin = dp2px(MARGIN);
        float lowerLeftX = left + iconEdge + margin;
        // The text baseline is lifted above the given lower edge, and the icon is centred against
        // this lifted baseline.
        lowerLeftY -= baseLine;

        Rect bounds1st = new Rect();
        if (!TextUtils.isEmpty(firstLine)) {
            textPaint.setTextSize(dp2px(valueTextSize) * scale);
            textPaint.getTextBounds(firstLine, 0, firstLine.length(), bounds1st);
            // The mapped point goes into temp, which is reused for every mapped position in this
            // call.
            bottomMatrix.mapPoints(temp, new float[]{lowerLeftX, lowerLeftY});
            canvas.drawText(firstLine, temp[0], temp[1], textPaint);
            // A 4dp gap in design px between the value and the unit.
            lowerLeftX += dp2px(4.0f);
        }

        Rect bounds2nd = new Rect();
        if (!TextUtils.isEmpty(secondLine)) {
            // Measured at whatever size is still set (the value's size, or the last caller's when
            // there is no value), before switching to the unit size.
            textPaint.getTextBounds(secondLine, 0, secondLine.length(), bounds2nd);
            textPaint.setTextSize(dp2px(portrait ? FONT_SIZE_SECOND_LINE_PORTRAIT : FONT_SIZE_FIRST_LINE_UNIT) * scale);
            // Text bounds are bitmap pixels, so dividing by scale turns the value width back into
            // design px before bottomMatrix maps it.
            lowerLeftX += bounds1st.width() / scale;
            bottomMatrix.mapPoints(temp, new float[]{lowerLeftX, lowerLeftY});
            canvas.drawText(secondLine, temp[0], temp[1], textPaint);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), iconRes);
        if (bitmap != null) {
            // Icon centre is half the taller text height above the baseline, converted to design
            // px; the icon is a square of side iconEdge around it.
            final float firstLineBottom = lowerLeftY - Math.max(bounds1st.height(), bounds2nd.height()) / (scale * 2);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(left, firstLineBottom - iconEdge / 2f, left+iconEdge, firstLineBottom + iconEdge / 2f);
            bottomMatrix.mapRect(dst);
            canvas.drawBitmap(bitmap, src, dst ,bitmapPaint);
        }

        // Next item's lower edge is this baseline minus the taller text height in design px.
        // Example: scale 2, portrait at density 2, lowerLeftY = height - 6: the baseline becomes
        // height - 18 and a 40 px tall value returns height - 38.
        return lowerLeftY - Math.max(bounds1st.height(), bounds2nd.height()) / scale;
    }


    /**
     * Draws one statistic column: an optional faint vertical separator, a large first line with an
     * optional smaller second line to its right, and a third line beneath. Positions are design px
     * mapped by bottomMatrix; firstLine and thirdLine must be non-null since their lengths are
     * read. Returns the column's right edge in design px.
     */
    private float drawStatItem(boolean needVerticalLine, String firstLine, String secondLine, String thirdLine,  float lowerLeftY, float lowerLeftX) {
        final float STAT_ITEM_MARGIN = 12;
        final float STAT_ITEM_MARGIN_PORTRAIT = 14;
        final float FONT_SIZE_IS_FIRST_ITEM = 18;
        final float FONT_SIZE_IS_FIRST_ITEM_PORTRAIT = 14;
        final float FIRST_LINE_BASELINE = 1;
        final float UNIT_SIZE = 9;
        final float UNIT_SIZE_PORTRAIT = 12;
        final float SECOND_LINE_UNIT_SIZE = 10;
        final float SECOND_LINE_SIZE = 8;
        final float THIRD_LINE_MARGIN = 3;
        final float SHORT_LINE_MARGIN = 9;
        final float SHORT_LINE_MARGIN_PORTRAIT = 12;
        final float SECOND_LINE_UNIT_WIDTH = 4;

        final float margin = dp2px(portrait ? STAT_ITEM_MARGIN_PORTRAIT : STAT_ITEM_MARGIN);
        final float[] temp = new float[2];
        // The separator is a half-white line twice the short-line margin tall, centred on
        // lowerLeftY, one margin right of the incoming x; the text starts a further margin to the
        // right.
        if (needVerticalLine) {
            lowerLeftX += margin;
            final float halfShortLine = dp2px(portrait ? SHORT_LINE_MARGIN_PORTRAIT : SHORT_LINE_MARGIN);
            Paint paint = new Paint();
            paint.setColor(0x80FFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp2px(1) * scale);
            bottomMatrix.mapPoints(temp, new float[]{lowerLeftX, lowerLeftY - halfShortLine});
            float x1 = temp[0], y1 = temp[1];
            bottomMatrix.mapPoints(temp, new float[]{lowerLeftX, lowerLeftY + halfShortLine});
            float x2 = temp[0], y2 = temp[1];
            canvas.drawLine(x1, y1, x2, y2, paint);
        }

        // The first line is 18dp in portrait and 14dp in landscape, times scale.
        textPaint.setTextSize(dp2px(portrait ? FONT_SIZE_IS_FIRST_ITEM : FONT_SIZE_IS_FIRST_ITEM_PORTRAIT) * scale);
        Rect bounds = new Rect();
        textPaint.getTextBounds(firstLine, 0, firstLine.length(), bounds);
        lowerLeftX += margin;
        final float firstBaseline = lowerLeftY - dp2px(FIRST_LINE_BASELINE);
        bottomMatrix.mapPoints(temp, new float[]{lowerLeftX, firstBaseline});
        canvas.drawText(firstLine, temp[0], temp[1], textPaint);

        Rect bounds2 = new Rect();
        if (!TextUtils.isEmpty(secondLine)) {
            textPaint.getTextBounds(secondLine, 0, secondLine.length(), bounds2);
            textPaint.setTextSize(dp2px(portrait ? UNIT_SIZE_PORTRAIT : UNIT_SIZE) * scale);
            // Unit x is the first line's width converted back to design px plus a 4dp gap.
            float unitX = bounds.width() / scale + lowerLeftX + dp2px(SECOND_LINE_UNIT_WIDTH);
            bottomMatrix.mapPoints(temp, new float[]{unitX, firstBaseline});
            canvas.drawText(secondLine, temp[0], temp[1], textPaint);
        }

        Rect bounds3 = new Rect();
        textPaint.setTextSize(dp2px(portrait ? SECOND_LINE_UNIT_SIZE : SECOND_LINE_SIZE) * scale);
        textPaint.getTextBounds(thirdLine, 0, thirdLine.length(), bounds3);
        bottomMatrix.mapPoints(temp, new float[]{lowerLeftX, lowerLeftY + dp2px(THIRD_LINE_MARGIN)});
        // Adding the third line's height in bitmap pixels to the mapped y puts its top, not its
        // baseline, about 3dp (scaled) below lowerLeftY.
        canvas.drawText(thirdLine, temp[0], temp[1] + bounds3.height(), textPaint);

        // Right edge uses the wider of the first two lines combined or the third line, converted
        // to design px.
        return lowerLeftX + Math.max(bounds.width() + bounds2.width(), bounds3.width()) / scale;
    }

    /**
     * Draws the current time right-aligned at the bottom right through bottomRightMatrix and
     * returns its bounds in bitmap coordinates.
     */
    private RectF drawTimestamp() {
        final float TIMESTAMP_FONTSIZE = 10;
        final float TIMESTAMP_FONTSIZE_LAND = 8;
        final float MARGIN_RIGHT = 10;
        final float MARGIN_RIGHT_LAND = 9.4f;
        final float MARGIN_BOTTOM = 9;
        final float MARGIN_BOTTOM_LAND = 7.4f;
        textPaint.setTextSize(dp2px(portrait ? TIMESTAMP_FONTSIZE : TIMESTAMP_FONTSIZE_LAND) * scale);

        String timestamp = DateTimeUtil.format(System.currentTimeMillis(), 6);
        Rect bounds = new Rect();
        textPaint.getTextBounds(timestamp, 0, timestamp.length(), bounds);
        float marginRight = dp2px(portrait ? MARGIN_RIGHT : MARGIN_RIGHT_LAND);
        float marginBottom = dp2px(portrait ? MARGIN_BOTTOM : MARGIN_BOTTOM_LAND);

        final float[] temp = new float[2];
        bottomRightMatrix.mapPoints(temp, new float[]{width-marginRight, height-marginBottom});
        // The anchor is the mapped right edge, so subtracting the measured width, already in
        // bitmap pixels, right-aligns the text.
        canvas.drawText(timestamp, temp[0]-bounds.width(), temp[1], textPaint);

        // Width and height are divided by scale so the rectangle is built in design px and mapRect
        // scales it back.
        RectF timeRect = new RectF(width-marginRight-bounds.width()/scale, height-marginBottom-bounds.height()/scale, width-marginRight, height-marginBottom);
        bottomRightMatrix.mapRect(timeRect);

        return timeRect;
    }

    /**
     * Draws the track thumbnail in the top left: a square box mapped by topMatrix, the route
     * fitted into it, an end dot, and the final point's altitude below the box. Returns the box in
     * bitmap coordinates, or null for an empty list.
     */
    private RectF drawTrack(List<ITrackPoint> trackpoints) {
        AppLog.v("watermark", "drawWorkout, trackpoints.size() = " + trackpoints.size());
        if (trackpoints.size() <= 0) {
            return null;
        }

        ITrackPoint offsetTP = trackpoints.get(0);
        double minLat = offsetTP.getLatitude(), maxLat = minLat;
        double minLng = offsetTP.getLongitude(), maxLng = minLng;
        // The bounding box reads only every step-th point: for 1,000 points step is 10, so 100
        // points are checked, while lists under 200 are read in full.
        final int step = Math.max(trackpoints.size() / (100), 1);
        for (int i = 0; i < trackpoints.size(); i += step) {
            ITrackPoint tp = trackpoints.get(i);
            LatLng latLng = new LatLng(tp.getLatitude(), tp.getLongitude());
            minLat = minLat > latLng.latitude ? latLng.latitude : minLat;
            minLng = minLng > latLng.longitude ? latLng.longitude : minLng;
            maxLat = maxLat < latLng.latitude ? latLng.latitude : maxLat;
            maxLng = maxLng < latLng.longitude ? latLng.longitude : maxLng;
        }

        double latDifValue = maxLat - minLat;
        double lngDifValue = maxLng - minLng;

        //因为图片是个正方形，所以先将跑步的路径调整成正方形
        if (latDifValue > lngDifValue) {
            double dif = latDifValue - lngDifValue;
            double offset = dif / 2;
            minLng -= offset;
            maxLng += offset;
        } else {
            double dif = lngDifValue - latDifValue;
            double offset = dif / 2;
            minLat -= offset;
            maxLat += offset;
        }
        if (maxLat == minLat) {
            // A single point, or only identical points: the spans are widened so it sits centred.
            minLat -= 1;
            maxLat += 1;
            minLng -= 1;
            maxLng += 1;
        }

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(0.5f) * scale);
        paint.setAntiAlias(true);
        // Changes the shared text paint's shadow for the altitude label and for all text drawn
        // after drawTrack returns.
        textPaint.setShadowLayer(dp2px(1) * scale, 0, dp2px(0.3f) * scale, Color.BLACK & 0x80000000);

        Paint paintBG = new Paint();
        paintBG.setColor(0x4D000000);
        paintBG.setStyle(Paint.Style.FILL);

        final float LOWER_LEFT_X = 9f;
        final float LOWER_LEFT_X_LAND = 6.8f;
        final float LOWER_LEFT_Y = 8;
        final float TRACK_SIZE = 60;
        final float TRACK_SIZE_LAND = 45;

        final float RECT_X = dp2px(portrait ? LOWER_LEFT_X : LOWER_LEFT_X_LAND);
        final float RECT_Y = dp2px(LOWER_LEFT_Y);
        final float size = dp2px(portrait ? TRACK_SIZE : TRACK_SIZE_LAND);
        // Box in design px measured from the top-left corner; topMatrix scales both its offset and
        // its size. It is filled with translucent black, then outlined.
        RectF mRect = new RectF(RECT_X, RECT_Y, RECT_X + size, size + RECT_Y);
        topMatrix.mapRect(mRect);
        canvas.drawRect(mRect, paintBG);
        canvas.drawRect(mRect, paint);

        // The corner radius of 3 is in bitmap pixels and is not multiplied by scale.
        paint.setPathEffect(new CornerPathEffect(3));
        paint.setStrokeWidth(dp2px(1) * scale);
        Path path = new Path();
        final float PACE = dp2px(portrait ? 5.6f : 4);
        // This local width hides the field: it is the inner drawing side in bitmap pixels, the
        // mapped box width minus PACE (scaled) on each side.
        final float width = mRect.width() - PACE * 2 * scale;
        final float[] temp = new float[2];
        // The mapped inner top-left corner, PACE in from the box edges, is the origin for
        // projected points.
        topMatrix.mapPoints(temp, new float[]{RECT_X + PACE, RECT_Y + PACE});
        float X_OFFSET = temp[0];
        float Y_OFFSET = temp[1];
        float cx = 0, cy = 0;
        ITrackPoint lastPoint = null;
        for (int j = 0; j < trackpoints.size(); j++) {
            ITrackPoint trackpoint = trackpoints.get(j);
            // Example: minLng 120.00, maxLng 120.02 and a point at 120.01 give a fraction of 0.5,
            // so px lands midway across the inner square.
            float px = X_OFFSET + (float) ((trackpoint.getLongitude() - minLng) / (maxLng - minLng)) * width;
            // Latitude grows northward while canvas y grows downward, hence 1 minus the fraction.
            float py = Y_OFFSET + (float) (1 - (trackpoint.getLatitude() - minLat) / (maxLat - minLat)) * width;
            if (j == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            // The last point's canvas position and record are kept for the end dot and altitude
            // label.
            if (j == trackpoints.size() - 1) {
                cx = px;
                cy = py;
                lastPoint = trackpoint;
            }
        }
        canvas.drawPath(path, paint);
        if (lastPoint != null) {
            drawLocationDot(cx, cy);
            drawAltitude(lastPoint.getAltitudeGps(), mRect.left, mRect.bottom);
        }
        return mRect;
    }

    /**
     * Paints every element in order and returns this instance's overlay bitmap. address, mWorkout
     * and trackpoints may each be null; trackpoints feed the address fallback on their own, but
     * the thumbnail is drawn only when mWorkout is also non-null.
     */
    public Bitmap draw(String address, IWorkout mWorkout, List<ITrackPoint> trackpoints) {
        // The gradient goes first so later text and images paint over it.
        drawGradient();
        drawTimestamp();
        drawLogo();
        float xMargin = dp2px(portrait ? 8.0f : 6.1f);
        float baseBottom = dp2px(portrait ? 3 : 2.8f);
        // Without an address, the last track point is shown as longitude, latitude with up to four
        // decimals.
        if (TextUtils.isEmpty(address) && trackpoints != null && !trackpoints.isEmpty()) {
            ITrackPoint lastPoint = trackpoints.get(trackpoints.size() - 1);
            address = MessageFormat.format("{0,number,#.####}, {1,number,#.####}", lastPoint.getLongitude(), lastPoint.getLatitude());
        }
        // Rows stack upward, each drawInfoItem returning the lower edge for the next, so without
        // an address the elevation row takes the bottom slot.
        float nextItemBottom = height - baseBottom;
        if (!TextUtils.isEmpty(address)) {
            nextItemBottom = drawInfoItem(R.drawable.share_photo_location, portrait ? 12 : 8f, address, null, height - baseBottom, xMargin);
        }
        if (mWorkout != null) {
            if (trackpoints != null) {
                drawTrack(trackpoints);
            }

            nextItemBottom = drawInfoItem(R.drawable.share_photo_elevation_gain, portrait ? 16f : 12f, MessageFormat.format("{0,number,#.#}", mWorkout.getElevationGain()), "m", nextItemBottom, xMargin);

            // Distance is divided by 1000 for the km label, e.g. 12340 becomes 12.34.
            drawInfoItem(R.drawable.share_photo_distance, portrait ? 16f : 12f, MessageFormat.format("{0,number,#.##}", mWorkout.getDistance() / 1000d), "km", nextItemBottom, xMargin);
        }
        return bitmap;
    }
}

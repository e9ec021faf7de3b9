/*
 * Paints a share-photo watermark onto a transparent ARGB bitmap the same size as the photo: a
 * bottom gradient shade, the logo at bottom left, and workout stats in a row to the right of the
 * logo. Positions are written in a 375dp-wide design space and converted to bitmap pixels.
 * scaleMatrix anchors at the top-left corner and bottomScaleMatrix anchors at the bottom edge, so
 * the layout keeps its proportions at any photo width. draw() paints the shade, then the logo,
 * then each stat, and each stat starts at the right edge returned by the one before it.
 */
package im.xingzhe.util.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DateTimeUtil;

import java.text.MessageFormat;
import java.util.List;

/**
 * 绘制分享照片的水印图层（底部阴影、Logo 和运动数据）。
 */
class WatermarkRenderer {

    private int width;
    private int height;
    /**
     * True when the bitmap is taller than it is wide. It selects the larger portrait value in
     * every dp size used below.
     */
    private boolean portrait;
    /**
     * Ratio of bitmap width to the 375dp design width. For example, a 1080px-wide photo at density
     * 3 gives 1080 / 1125 = 0.96.
     */
    private float scale = 1.0f;
    /**
     * Scales about the origin, for elements placed from the top-left.
     */
    private Matrix scaleMatrix;
    /**
     * Scales about (0, height), so a design y of height - 10dp maps to height - 10dp*scale and
     * stays tied to the bottom edge.
     */
    private Matrix bottomScaleMatrix;

    /**
     * Output layer owned by this renderer. Every helper paints into it through canvas, and draw()
     * returns it.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Text paint shared by the stat calls. drawStat sets its size before drawing each piece of
     * text.
     */
    private Paint paint;

    WatermarkRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        this.portrait = width < height;
        // Reference width of the design layout that every dp position below is expressed in.
        float w2 = WatermarkUtil.dp2px(375);
        scaleMatrix = new Matrix();
        bottomScaleMatrix = new Matrix();
        scale = width / w2;
        scaleMatrix.postScale(scale, scale, 0, 0);
        bottomScaleMatrix.postScale(scale, scale, 0, height);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Leaves every pixel that is not painted later fully transparent.
        canvas.drawColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(WatermarkUtil.dp2px(10));

        // Loads the typeface from the app's assets, so App's context must already be available
        // when the renderer is built.
        Typeface iconFont = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/AkzidenzGrotConBQ_Bold.otf");
        paint.setTypeface(iconFont);
    }

    /**
     * Draws the end-of-track marker: a filled blue dot, then a white 1dp ring of the same scaled
     * radius on top.
     */
    private void drawMarker(float x, float y) {
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(App.getContext().getResources().getColor(R.color.global_blue_color));
        circle.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, WatermarkUtil.dp2px(portrait ? 4 : 3) * scale, circle);

        circle.setStyle(Paint.Style.STROKE);
        circle.setStrokeWidth(WatermarkUtil.dp2px(1) * scale);
        circle.setColor(Color.WHITE);
        canvas.drawCircle(x, y, WatermarkUtil.dp2px(portrait ? 4 : 3) * scale, circle);
    }

    /**
     * Places the logo in design coordinates at the bottom-left corner, for example 60x30 at 12dp
     * from the left and 10dp above the bottom in portrait. It draws at the mapped pixel rect but
     * returns the unmapped design rect.
     */
    private RectF drawLogo() {
        Bitmap logo = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.share_photo_xingzhe_logo);
        float w = WatermarkUtil.dp2px(portrait ? 60 : 48);
        float h = WatermarkUtil.dp2px(portrait ? 30 : 24);
        float marginLeft = WatermarkUtil.dp2px(portrait ? 12 : 9);
        float marginBottom = WatermarkUtil.dp2px(portrait ? 10 : 8);

        float bottom = height - marginBottom;
        Rect src = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        RectF dst = new RectF(marginLeft, bottom - h, w + marginLeft, bottom);
        // The copy is taken before mapping because draw() passes its centre and right edge to
        // drawStat, which expects design-space values.
        RectF bounds = new RectF(dst);
        bottomScaleMatrix.mapRect(dst);
        canvas.drawBitmap(logo, src, dst, null);
        return bounds;
    }

    /**
     * Builds a 60dp band (45dp landscape) at the bottom in design space and maps it to pixels.
     * Returns the band in pixels.
     */
    private RectF drawBottomShade() {
        float h = WatermarkUtil.dp2px(portrait ? 60 : 45);
        RectF rect = new RectF(0, height - h, width, height);
        bottomScaleMatrix.mapRect(rect);
        // create a linear gradient
        int[] colors = new int[3];//颜色数组
        colors[0] = 0x80000000;
        colors[1] = 0x4D000000;
        colors[2] = 0x00000000;
        // A null positions array spreads the three colours evenly, so the 0x4D000000 stop sits
        // halfway up the band.
        LinearGradient shader = new LinearGradient(0, rect.bottom, 0, rect.top, colors, null, Shader.TileMode.CLAMP);

        //创建画笔
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setShader(shader);

        // drawPaint covers the whole canvas. CLAMP tiling makes everything above the band take the
        // transparent end colour, which limits the visible shade to the band.
        canvas.drawPaint(maskPaint);
        return rect;
    }

    /**
     * 绘制一项数据（数值、单位、标签），坐标为设计图（1px == 1dp）坐标，
     * 经 bottomScaleMatrix 转换为图（canvas）像素坐标；返回该项右边界的设计图坐标。
     */
    private float drawStat(boolean first, String number, String unit, String label, float centerY, float x) {
        float padding = WatermarkUtil.dp2px(portrait ? 14 : 12);

        // Only the first stat gets a translucent vertical divider one padding right of its start,
        // spanning 12dp above and below the centre in portrait.
        if (first) {
            x += padding;
            float h = WatermarkUtil.dp2px(portrait ? 12 : 9);
            Paint line = new Paint();
            line.setColor(0x80FFFFFF);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(WatermarkUtil.dp2px(1) * scale);
            float[] src1 = new float[]{x, centerY - h};
            float[] dst1 = new float[2];
            bottomScaleMatrix.mapPoints(dst1,src1);
            float[] src2 = new float[]{x, centerY + h};
            float[] dst2 = new float[2];
            bottomScaleMatrix.mapPoints(dst2,src2);
            canvas.drawLine(dst1[0], dst1[1], dst2[0], dst2[1], line);
        }

        // The number is the largest text, 18dp scaled in portrait.
        paint.setTextSize(WatermarkUtil.dp2px(portrait ? 18 : 14) * scale);
        Rect bound = new Rect();
        paint.getTextBounds(number, 0, number.length(), bound);

        x += padding;
        // Number and unit baselines sit 1dp above the centre line, and the label's top begins 3dp
        // below it.
        float y1 = centerY - WatermarkUtil.dp2px(1);

        float[] src = new float[]{x, y1};
        float[] dst = new float[2];
        bottomScaleMatrix.mapPoints(dst,src);
        canvas.drawText(number, dst[0], dst[1], paint);
        Rect unitRect = new Rect();
        if (!TextUtils.isEmpty(unit)) {
            paint.getTextBounds(unit, 0, unit.length(), unitRect);
            paint.setTextSize(WatermarkUtil.dp2px(portrait ? 12 : 9) * scale);
            // bound is measured in pixels, so dividing by scale converts it back to design units
            // before the 4dp gap is added.
            float unitX = bound.width() / scale + x + WatermarkUtil.dp2px(4);
            src = new float[]{unitX, y1};
            dst = new float[2];
            bottomScaleMatrix.mapPoints(dst,src);
            canvas.drawText(unit, dst[0], dst[1], paint);
        }

        Rect labelRect = new Rect();
        paint.setTextSize(WatermarkUtil.dp2px(portrait ? 10 : 8) * scale);
        paint.getTextBounds(label, 0, label.length(), labelRect);
        float y2 = centerY + WatermarkUtil.dp2px(3);
        src = new float[]{x, y2};
        dst = new float[2];
        bottomScaleMatrix.mapPoints(dst,src);
        // drawText positions by baseline, so adding the label's height puts its top near y2.
        canvas.drawText(label, dst[0], dst[1] + labelRect.height(), paint);

        // Right edge in design units, taken from the wider of number plus unit and label, with
        // pixel widths divided by scale. For example, number 90px plus unit 30px against a 100px
        // label at scale 2 gives x + 60.
        return x + Math.max(bound.width() + unitRect.width(), labelRect.width()) / scale;
    }

    /**
     * Draws the current time, formatted with DateTimeUtil style 6, at the top-left margin with an
     * emboss filter. Returns its bounds mapped through scaleMatrix.
     */
    private RectF drawTimestamp() {
        Paint timestampPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timestampPaint.setColor(Color.WHITE);

        float[] direction = new float[]{1, 1, 1};//设置光源的方向
        timestampPaint.setMaskFilter(new EmbossMaskFilter(direction, 0.6f, 6, 3));

        timestampPaint.setTextSize(WatermarkUtil.dp2px(portrait ? 12 : 10) * scale);

        String date = DateTimeUtil.format(System.currentTimeMillis(), 6);
        Rect bound2 = new Rect();
        timestampPaint.getTextBounds(date, 0, date.length(), bound2);
        float x = WatermarkUtil.dp2px(portrait ? 12 : 9);
        float y = WatermarkUtil.dp2px(portrait ? 10 : 8);

        float[] src = new float[]{x, y};
        float[] dst = new float[2];
        scaleMatrix.mapPoints(dst, src);
        // Adding the text height moves the baseline down so the text top sits at the mapped y.
        canvas.drawText(date, dst[0], dst[1] + bound2.height(), timestampPaint);

        RectF result = new RectF(x, y, x + bound2.width(), y + bound2.height());
        scaleMatrix.mapRect(result);
        return result;
    }

    /**
     * Draws the route thumbnail in a square box at the top-left. It finds the coordinate bounds,
     * widens them into a square, then projects every point into the box and marks the last one.
     */
    private RectF drawTrack(Canvas canvas, List<ITrackPoint> trackpoints) {
        double maxLat, minLat;
        double maxLng, minLng;

        AppLog.v("zdf", "drawWorkout, trackpoints.size() = " + trackpoints.size());

        // 轨迹点
        if (trackpoints.size() <= 0) {
            // Returns null for an empty list, so any caller using the result must check for it.
            return null;
        }

        ITrackPoint p = trackpoints.get(0);
        // Bounds are taken from about 100 sampled points; for example, 2500 points gives step 25
        // and 50 points gives step 1.
        int step = trackpoints.size() / 100;
        if (step < 1) {
            step = 1;
        }
        maxLat = minLat = p.getLatitude();
        maxLng = minLng = p.getLongitude();
        for (int i = 0; i < trackpoints.size(); i += step) {
            ITrackPoint trackpoint = trackpoints.get(i);
            LatLng latLng = new LatLng(trackpoint.getLatitude(), trackpoint.getLongitude());
            if (minLat > latLng.latitude) {
                minLat = latLng.latitude;
            }
            if (minLng > latLng.longitude) {
                minLng = latLng.longitude;
            }
            if (maxLat < latLng.latitude) {
                maxLat = latLng.latitude;
            }
            if (maxLng < latLng.longitude) {
                maxLng = latLng.longitude;
            }
        }

        // 将经纬度范围扩成正方形
        double x = maxLat - minLat;
        double y = maxLng - minLng;

        // x holds the latitude span and y the longitude span. The smaller span is widened equally
        // on both sides to match the larger one, which keeps the route's shape. For example, a
        // latitude span of 0.02 against a longitude span of 0.01 widens longitude by 0.005 on each
        // side.
        if (x > y) {
            double half = (x - y) / 2;
            minLng -= half;
            maxLng += half;
        } else {
            double half = (y - x) / 2;
            minLat -= half;
            maxLat += half;
        }

        Paint mLinePaint = new Paint();

        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(WatermarkUtil.dp2px(0.4f));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setPathEffect(new CornerPathEffect(3));

        Paint mAreaPaint = new Paint();
        mAreaPaint.setColor(0x4D000000);
        mAreaPaint.setStyle(Paint.Style.FILL);

        float padding = WatermarkUtil.dp2px(portrait ? 12 : 9);
        float paddingTop = WatermarkUtil.dp2px(portrait ? 27 : 20);
        float area = WatermarkUtil.dp2px(portrait ? 80 : 60);

        // Box of 80dp in portrait, offset 12dp from the left and 27dp from the top, mapped to
        // pixels.
        RectF trackRectF = new RectF(padding, paddingTop, padding + area, paddingTop + area);
        scaleMatrix.mapRect(trackRectF);

        // zoom and padding
        float trackWidth = trackRectF.width();
        float trackPadding = WatermarkUtil.dp2px(portrait ? 5.6f : 4);
        // Pixel side length of the drawing area: the box width minus the scaled inner padding on
        // both sides.
        float trackSize = trackWidth - 2 * trackPadding * scale;

        float[] src = new float[]{padding + trackPadding, paddingTop + trackPadding};
        float[] dst = new float[2];
        // dst is the pixel top-left of the drawing area and the origin for every projected point.
        scaleMatrix.mapPoints(dst, src);

        canvas.drawRect(trackRectF, mAreaPaint);

        mLinePaint.setStrokeWidth(WatermarkUtil.dp2px(1.4f) * scale);

        Path line = new Path();
        float lastSharePointX = 0;
        float lastSharePointY = 0;
        ITrackPoint lastPoint = null;
        int size = trackpoints.size();
        for (int i = 0; i < size; i++) {
            ITrackPoint trackpoint = trackpoints.get(i);
            // An equal-bound axis, such as a single point, centres at 0.5 and avoids division by
            // zero. Latitude is inverted because screen y grows downward.
            double xPercent = maxLng == minLng ? 0.5 : (trackpoint.getLongitude() - minLng) / (maxLng - minLng);
            double yPercent = maxLat == minLat ? 0.5 : 1 - (trackpoint.getLatitude() - minLat) / (maxLat - minLat);

            float tempSharePointX = (float) xPercent * trackSize + dst[0];
            float tempSharePointY = (float) yPercent * trackSize + dst[1];
            if (i == 0) {
                line.moveTo(tempSharePointX, tempSharePointY);
            } else {
                line.lineTo(tempSharePointX, tempSharePointY);
            }

            // Only the final point is kept, as the position of the end marker.
            if (i == size - 1) {
                lastSharePointX = tempSharePointX;
                lastSharePointY = tempSharePointY;
                lastPoint = trackpoint;
            }

        }
        canvas.drawPath(line, mLinePaint);
        if (lastPoint != null) {
            drawMarker(lastSharePointX, lastSharePointY);
        }
        return trackRectF;
    }

    /**
     * The shade is painted first so the logo and text sit over it. The stats are laid out in
     * design space from the logo's right edge and vertical centre.
     */
    public Bitmap draw(IWorkout workout, List<ITrackPoint> trackPoints) {
        drawBottomShade();

        RectF logo = drawLogo();

        // Without a workout, the bitmap carries only the shade and the logo.
        if (workout != null) {
            String distanceLabelText = App.getContext().getString(R.string.workout_detail_label_distance);
            String timeLabelText = App.getContext().getString(R.string.workout_detail_label_sport_duration);
            String gainLabelText = App.getContext().getString(R.string.total_elevation_gain);
            String altLabelText = App.getContext().getString(R.string.current_altitude);
            double alt = 0.0;
            // Altitude shown is the GPS altitude of the last track point, or 0 when there are no
            // points.
            if (trackPoints != null && !trackPoints.isEmpty()) {
                alt = trackPoints.get(trackPoints.size() - 1).getAltitudeGps();
            }
            // Distance in metres is shown as km with at most two decimals and no trailing zeros,
            // so 12300 becomes "12.3".
            float distanceX = drawStat(true, MessageFormat.format("{0,number,#.##}", workout.getDistance() / 1000.0),
                    "km", distanceLabelText, logo.centerY(), logo.right);
            // Duration is multiplied by 1000 to milliseconds for DateTimeUtil style 2. A null unit
            // skips unit drawing, so the width comes from the number or the label alone.
            float timeX = drawStat(false, DateTimeUtil.format(workout.getDuration() * 1000L, 2), null, timeLabelText, logo.centerY(), distanceX);
            float gainX = drawStat(false, MessageFormat.format("{0,number,#.#}", workout.getElevationGain()), "m", gainLabelText, logo.centerY(), timeX);
            drawStat(false, MessageFormat.format("{0,number,#.#}", alt), "m", altLabelText, logo.centerY(), gainX);
        }

        return bitmap;
    }
}

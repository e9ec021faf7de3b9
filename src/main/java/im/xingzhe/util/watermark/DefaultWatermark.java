/*
 * Paints a share-photo overlay on a new transparent bitmap of the given size: a dark gradient
 * along the bottom, a logo at the bottom left and four workout figures to its right. Lengths are
 * laid out in dp for a 375 dp wide frame and scaled to the real width by two matrices, one
 * anchored top-left and one bottom-left. Helpers take layout coordinates and map them themselves,
 * and some return the layout rectangle they used so the next item can follow it. Bitmap and canvas
 * are fields, so each draw call paints over what earlier calls left.
 */
package im.xingzhe.util.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.Log;

import java.text.MessageFormat;
import java.util.List;

class DefaultWatermark {

    private boolean portrait;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint textPaint;
    private int bmpWidth, bmpHeight;
    private float scale = 1;
    private Matrix topMatrix;
    private Matrix matrix;


    DefaultWatermark(int width, int height) {
        this.bmpWidth = width;
        this.bmpHeight = height;
        this.portrait = width < height;
        // scale is width over 375 dp: if 375 dp were 1125 px and width 1080 px, scale would be
        // 0.96 and every layout length shrinks to 96%.
        float baseWidth = WatermarkUtils.dp2px(375.f);
        topMatrix = new Matrix();
        matrix = new Matrix();
        scale = width / baseWidth;
        // topMatrix scales about the top-left corner and matrix about the bottom-left, so items
        // placed near the bottom keep their scaled distance from the bottom edge.
        topMatrix.postScale(scale, scale, 0.f, 0.f);
        matrix.postScale(scale, scale, 0.f, height);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(WatermarkUtils.dp2px(10));
        Context context = App.getContext();
        // One typeface is loaded from assets per instance and shared by every figure drawn with
        // textPaint.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AkzidenzGrotConBQ_Bold.otf");
        textPaint.setTypeface(typeface);
    }

    public Bitmap draw(IWorkout workout, List<ITrackPoint> trackPoints) {
        drawMarkArea();
        // drawLogo returns its rectangle before mapping, so the figures below are positioned in
        // layout units and drawParam maps them itself.
        RectF logoArea = drawLogo();
        if (workout != null) {
            // 底部数据
            String desc_distance = App.getContext().getString(R.string.workout_detail_label_distance);
            String desc_speed = App.getContext().getString(R.string.workout_detail_label_sport_duration);
            String desc_elev = App.getContext().getString(R.string.total_elevation_gain);
            String desc_alti = App.getContext().getString(R.string.current_altitude);
            // Distance is divided by 1000 and shown with up to two decimals, duration is
            // multiplied by 1000 before formatting, and elevation gain keeps one decimal.
            String distance = MessageFormat.format("{0,number,#.##}", workout.getDistance() / 1000.0);
            String duration = DateUtil.format(workout.getDuration() * 1000L, 2);
            String elev = MessageFormat.format("{0,number,#.#}", workout.getElevationGain());
            double alti = 0;
            // Current altitude is the GPS altitude of the last track point, or 0 when the list is
            // null or empty.
            if (trackPoints != null && !trackPoints.isEmpty()) {
                ITrackPoint lastTp = trackPoints.get(trackPoints.size() - 1);
                alti = lastTp.getAltitudeGps();
            }

            // Each call returns the left edge for the next column, chaining the four columns from
            // the logo's right edge; only the first draws a separator.
            float next = drawParam(true, distance, "km", desc_distance, logoArea.centerY(), logoArea.right);
            next = drawParam(false, duration, null, desc_speed, logoArea.centerY(), next);
            next = drawParam(false, elev, "m", desc_elev, logoArea.centerY(), next);
            drawParam(false, MessageFormat.format("{0,number,#.#}", alti), "m", desc_alti, logoArea.centerY(), next);
        }

        return bitmap;
    }

    private RectF drawTime() {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        float[] direction = new float[] { 1, 1, 1 };
        float light = 0.6f;
        float specular = 6;
        float blur = 3;
        MaskFilter mask = new EmbossMaskFilter(direction, light, specular, blur);
        paint.setMaskFilter(mask);
        // Text size is scaled here in pixels, while the margins are mapped by topMatrix; the
        // baseline sits the measured text height below the mapped top margin.
        paint.setTextSize(WatermarkUtils.dp2px(portrait ? 12 : 10) * scale);
        String dateStr = DateUtil.format(System.currentTimeMillis(), 6);

        Rect bounds = new Rect();
        paint.getTextBounds(dateStr, 0, dateStr.length(), bounds);

        float margLeft = WatermarkUtils.dp2px(portrait ? 12 : 9);
        float margTop = WatermarkUtils.dp2px(portrait ? 10 : 8);

        float[] points = new float[2];
        topMatrix.mapPoints(points, new float[]{margLeft, margTop});
        canvas.drawText(dateStr, points[0], bounds.height() + points[1], paint);
        RectF timeArea = new RectF(margLeft, margTop, margLeft + bounds.width(), margTop + bounds.height());
        topMatrix.mapRect(timeArea);
        return timeArea;
    }

    private RectF drawMarkArea() {
        // The band is 60 dp high in portrait and 45 dp otherwise, mapped with the bottom-anchored
        // matrix so it stays flush with the bottom edge.
        float height = WatermarkUtils.dp2px(portrait ? 60 : 45);
        RectF area = new RectF(0, bmpHeight - height, bmpWidth, bmpHeight);
        matrix.mapRect(area);

        // The gradient runs from half-opaque black at the bottom to transparent at the band's top;
        // drawPaint fills the whole canvas, and CLAMP keeps everything above the band transparent.
        LinearGradient gradient = new LinearGradient(0.0f, area.bottom, 0.0f, area.top // 终点
                , new int[] { 0x80000000, 0x4D000000, 0x00000000 } // 颜色
                , null // 坐标
                , Shader.TileMode.CLAMP // 平铺方式
        );
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(gradient);
        canvas.drawPaint(paint);
        return area;
    }

    private RectF drawWorkout(Canvas canvas, List<ITrackPoint> trackpoints) {
        Log.v("zdf", "drawWorkout, trackpoints.size() = " + trackpoints.size());
        if (trackpoints.size() <= 0) return null;

        ITrackPoint minTp = trackpoints.get(0);
        double sourceMinLat = minTp.getLatitude(), targetMinLat;
        double sourceMinLng = minTp.getLongitude(), targetMinLng;
        double sourceMaxLat = minTp.getLatitude(), targetMaxLat;
        double sourceMaxLng = minTp.getLongitude(), targetMaxLng;

        double sourceLatDelta, sourceLngDelta;

        LatLng sourceLatLng;
        // Bounds come from about 100 sampled points: 1000 points give a step of 10, and fewer than
        // 200 points give a step of 1.
        int realStep = Math.max(trackpoints.size() / 100, 1);   // 计算边界时按步长抽样
        for (int i = 0; i < trackpoints.size(); i+= realStep) {
            ITrackPoint tp = trackpoints.get(i);
            sourceLatLng = new LatLng(tp.getLatitude(), tp.getLongitude());

            // Each sourceMin variable ends as the largest sampled value and each sourceMax as the
            // smallest, since it is replaced whenever it is not greater, or not smaller, than the
            // sample; the deltas below are therefore positive spans.
            if (!(sourceMinLat > sourceLatLng.latitude)) sourceMinLat = sourceLatLng.latitude;
            if (!(sourceMinLng > sourceLatLng.longitude)) sourceMinLng = sourceLatLng.longitude;
            if (!(sourceMaxLat < sourceLatLng.latitude)) sourceMaxLat = sourceLatLng.latitude;
            if (!(sourceMaxLng < sourceLatLng.longitude)) sourceMaxLng = sourceLatLng.longitude;
        }

        sourceLatDelta = sourceMinLat - sourceMaxLat;
        sourceLngDelta = sourceMinLng - sourceMaxLng;

        targetMinLat = sourceMinLat;
        targetMinLng = sourceMinLng;
        targetMaxLat = sourceMaxLat;
        targetMaxLng = sourceMaxLng;

        // 将较窄的一边扩展成正方形区域
        if (sourceLatDelta > sourceLngDelta) {
            double offset = (sourceLatDelta - sourceLngDelta) / 2.0d;
            targetMaxLng -= offset;
            targetMinLng += offset;
        } else {
            double offset = (sourceLngDelta - sourceLatDelta) / 2.0d;
            targetMaxLat -= offset;
            targetMinLat += offset;
        }

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WatermarkUtils.dp2px(0.4f));
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(3));

        Paint paint2 = new Paint();
        paint2.setColor(0x4D000000);
        paint2.setStyle(Paint.Style.FILL);

        float baseMargLeft = WatermarkUtils.dp2px(portrait ? 12 : 9);
        float baseMargTop = WatermarkUtils.dp2px(portrait ? 27 : 20);
        float baseSize = WatermarkUtils.dp2px(portrait ? 80 : 60);

        // The square is 80 dp in portrait and 60 dp otherwise, placed below the top margin and
        // mapped by topMatrix; realDrawSize removes the scaled padding from both sides.
        RectF rect = new RectF(baseMargLeft, baseMargTop, baseMargLeft + baseSize, baseMargTop + baseSize);
        topMatrix.mapRect(rect);

        float size = rect.width();
        float padding = WatermarkUtils.dp2px(portrait ? 5.6f : 4);
        // 实际绘制区域的宽高
        float realDrawSize = size - 2 * padding * scale;

        float[] crossPoint = new float[2];
        // crossPoint is the mapped top-left corner of the inner drawing area, the origin added to
        // every point.
        topMatrix.mapPoints(crossPoint, new float[]{baseMargLeft + padding, baseMargTop + padding});
        // 背景
        canvas.drawRect(rect, paint2);

        paint.setStrokeWidth(WatermarkUtils.dp2px(1.4f) * scale);
        Path path = new Path();

        final int len = trackpoints.size();
        float lastX = 0;
        float lastY = 0;
        float realX, realY;
        // xFactor and yFactor are the square's positive spans, since the targetMin values hold the
        // larger bounds; dividing by them maps each coordinate into 0 to 1.
        double xFactor = targetMinLng - targetMaxLng;
        double yFactor = targetMinLat - targetMaxLat;
        ITrackPoint lastTp = null;
        ITrackPoint tp;

        for (int i = 0; i < len; i++) {
            tp = trackpoints.get(i);

            // 经度作为 X：经度减去最小经度，再除以扩展后的经度宽度，
            // 再乘以绘制区域宽度就是点相对绘制区域左边缘的偏移量
            realX = (float) ((tp.getLongitude() - targetMaxLng) / xFactor) * realDrawSize + crossPoint[0];
            // 纬度作为 Y 且上方为正方向，所以用 1-(点的纬度与最小纬度的差 与 纬度宽度的商)
            // 再乘以绘制区域高度就是点相对绘制区域上边缘的偏移量
            realY = (float) (1 - ((tp.getLatitude() - targetMaxLat) / yFactor)) * realDrawSize + crossPoint[1];

            if (i == 0) {
                path.moveTo(realX, realY);
            } else {
                path.lineTo(realX, realY);
            }

            // Only the last point's screen position is kept, for the current-location dot drawn
            // after the path.
            if (i == len - 1) {
                lastTp = tp;
                lastX = realX;
                lastY = realY;
            }
        }
        canvas.drawPath(path, paint);

        if (lastTp != null) {
            drawCurLocationIcon(lastX, lastY);
        }

        return rect;
    }

    private void drawCurLocationIcon(float x, float y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(App.getContext().getResources().getColor(R.color.global_blue_color));
        // 填充
        paint.setStyle(Paint.Style.FILL);
        // A blue filled disc and a white ring of the same radius form the marker, 4 dp in portrait
        // and 3 dp otherwise, times scale.
        canvas.drawCircle(x, y, WatermarkUtils.dp2px(portrait ? 4 : 3) * scale, paint);
        // 空心圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(WatermarkUtils.dp2px(1) * scale);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, WatermarkUtils.dp2px(portrait ? 4 : 3) * scale, paint);
    }

    private RectF drawLogo() {
        Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.share_photo_xingzhe_logo);
        float width = WatermarkUtils.dp2px(portrait ? 60 : 48);
        float height = WatermarkUtils.dp2px(portrait ? 30 : 24);
        float margLeft = WatermarkUtils.dp2px(portrait ? 12 : 9);
        float margBottom = WatermarkUtils.dp2px(portrait ? 10 : 8);

        float bottom = bmpHeight - margBottom;
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The destination sits in layout units above the bottom margin; a copy is returned before
        // matrix maps dst, so callers get unscaled coordinates.
        RectF dst = new RectF(margLeft, bottom - height, width + margLeft, bottom);
        RectF area = new RectF(dst);
        matrix.mapRect(dst);
        canvas.drawBitmap(bitmap, src, dst, null);
        return area;
    }

    private float drawParam(boolean isDistance, String param, String unit, String desc, float vCenter, float left) {
        float margLeft = WatermarkUtils.dp2px(portrait ? 14 : 12);

        float[] points = new float[2];
        // 分隔符
        if (isDistance) {
            // Only the first column moves right by one extra margin and draws a faint vertical
            // separator reaching separatorHeight above and below the centre.
            left += margLeft;
            float separatorHeight = WatermarkUtils.dp2px(portrait ? 12 : 9);
            Paint paint = new Paint();
            paint.setColor(0x80FFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(WatermarkUtils.dp2px(1) * scale);
            matrix.mapPoints(points, new float[] {left,  vCenter - separatorHeight});

            float[] points2 = new float[2];
            matrix.mapPoints(points2, new float[]{ left,  vCenter + separatorHeight });
            canvas.drawLine(points[0], points[1]
                    , points2[0], points2[1]
                    , paint);
        }

        // 数值
        textPaint.setTextSize(WatermarkUtils.dp2px(portrait ? 18 : 14) * scale);
        Rect valRect = new Rect();
        textPaint.getTextBounds(param, 0, param.length(), valRect);
        float itemLeft = left;
        itemLeft = itemLeft + margLeft;
        // The value's baseline sits 1 dp above the centre line and the description's top 3 dp
        // below it, putting the figure above its label.
        float top = vCenter - WatermarkUtils.dp2px(1);
        matrix.mapPoints(points, new float[] {itemLeft, top});
        canvas.drawText(param, points[0], points[1], textPaint);

        // 单位
        Rect unitRect = new Rect();
        if (!TextUtils.isEmpty(unit)) {
            // The unit is measured at the value's size, before the smaller unit size is set, and
            // valRect is divided by scale to turn measured pixels back into layout units.
            textPaint.getTextBounds(unit, 0, unit.length(), unitRect);

            textPaint.setTextSize(WatermarkUtils.dp2px(portrait ? 12 : 9) * scale);
            float wordWidth = valRect.width() / scale;
            float unitLeft = itemLeft + wordWidth + WatermarkUtils.dp2px(4);
            matrix.mapPoints(points, new float[] {unitLeft, top});
            canvas.drawText(unit,  points[0], points[1], textPaint);
        }

        // 描述
        Rect descRect = new Rect();
        textPaint.setTextSize(WatermarkUtils.dp2px(portrait ? 10 : 8) * scale);
        textPaint.getTextBounds(desc, 0, desc.length(), descRect);
        float descTop = vCenter + WatermarkUtils.dp2px(3);
        matrix.mapPoints(points, new float[] {itemLeft, descTop});
        // descRect's height is added after mapping because it is already in scaled pixels, which
        // puts the description's top at the mapped point.
        canvas.drawText(desc, points[0], points[1] + descRect.height(), textPaint);

        // The next column starts after this one's margin plus its widest line: with scale 1, a 60
        // px value, a 20 px unit and a 50 px description, that is left + margLeft + 80.
        return left + margLeft + Math.max(valRect.width() + unitRect.width(), descRect.width()) / scale;
    }
}

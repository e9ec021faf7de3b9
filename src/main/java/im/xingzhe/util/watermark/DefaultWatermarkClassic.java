/*
 * Builds a transparent overlay the size of a photo: a dark gradient band along the bottom, the
 * current time and a logo at the bottom right, and a column of location, elevation gain and
 * distance rows at the bottom left. When track points are given, it also draws a small square
 * route thumbnail at the top left, with the last point marked and its GPS altitude. Sizes are
 * written in dp against a 375 dp design width and then mapped through one of three scale matrices,
 * each pivoting on the corner its element is anchored to. The constructor prepares the bitmap,
 * canvas and paints, and draw must follow it. The helpers share and change textPaint, so its size
 * and shadow depend on call order.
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

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.Log;

import java.text.MessageFormat;
import java.util.List;

class DefaultWatermarkClassic {

    private int bmpWidth;
    private int bmpHeight;
    /**
     * True only when the bitmap is strictly taller than wide, so a square bitmap gets the
     * landscape sizes in every ternary below.
     */
    private boolean portrait;

    private Canvas canvas;
    private Bitmap bitmap;
    private Paint textPaint;
    private Paint bmpPaint;
    private float scale = 1;  // 根据当前 bitmap 的大小与 375 的比值确定的缩放比例

    private Matrix topLeftMatrix;       // 左上角的矩阵，用于计算左上角元素的位置
    private Matrix bottomRightMatrix;   // 右下角矩阵，用于计算右下角元素的位置
    private Matrix bottomLeftMatrix;    // 左下角矩阵，用于计算左下角元素的位置

    DefaultWatermarkClassic(int bmpWidth, int bmpHeight) {
        this.bmpWidth = bmpWidth;
        this.bmpHeight = bmpHeight;
        this.portrait = bmpWidth < bmpHeight;

        // The 375 dp design width is converted to device pixels, so scale is the photo width over
        // that; e.g. at density 3 it is 1125 px, and a 1080 px wide photo gives scale 0.96.
        float designWidth = dp2px(375);
        // 计算左上角，右下角和左下角的矩阵，不同的元素使用不同的坐标原点。
        topLeftMatrix = new Matrix();
        bottomRightMatrix = new Matrix();
        bottomLeftMatrix = new Matrix();
        scale = bmpWidth / designWidth;
        // Each matrix scales about its own corner: bottomLeftMatrix maps (x, bmpHeight - d) to
        // (x*scale, bmpHeight - d*scale), so an offset measured from that corner grows or shrinks
        // with the photo while the corner itself stays fixed.
        topLeftMatrix.postScale(scale, scale, 0, 0);
        bottomRightMatrix.postScale(scale, scale, bmpWidth, bmpHeight);
        bottomLeftMatrix.postScale(scale, scale, 0, bmpHeight);

        // 初始化 Canvas 和 bitmap
        bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Everything not drawn later stays see-through, so the overlay can be laid over the photo.
        canvas.drawColor(Color.TRANSPARENT);

        // 初始化字体 Paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        Typeface typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/AkzidenzGrotConBQ_Bold.otf");
        textPaint.setTypeface(typeface);
        // Shadow radius and offset are multiplied by scale like every text size here, keeping the
        // shadow proportionate on small and large photos.
        textPaint.setShadowLayer(dp2px(1) * scale, 0, dp2px(0.5f) * scale, 0x80000000);

        // 初始化图片 Paint
        bmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bmpPaint.setFilterBitmap(true);
    }

    /**
     * Elements are painted back to front, band first so text and icons land on top of it; the
     * location, elevation and distance rows stack upward, each row's drawParam result becoming the
     * baseline of the next.
     */
    public Bitmap draw(String location, IWorkout workout, List<ITrackPoint> trackPoints) {
        // 标注区域
        drawMarkArea();
        // 时间
        drawTime();
        // 矛尖图标
        drawLogo();

        // 左侧边距
        float leftMargin = dp2px(portrait ? 8f : 6.1f);
        // 底部边距
        float bottomMargin = dp2px(portrait ? 3f : 2.8f);

        // Falls back to the final track point, longitude first, each rounded to at most four
        // decimals; e.g. 116.40739 and 39.90421 give "116.4074, 39.9042".
        if (TextUtils.isEmpty(location) && trackPoints != null && !trackPoints.isEmpty()) {
            // 当位置为空时，使用最后一个点的位置。
            ITrackPoint lastCp = trackPoints.get(trackPoints.size() - 1);
            location = MessageFormat.format("{0,number,#.####}, {1,number,#.####}",
                    lastCp.getLongitude(), lastCp.getLatitude());
        }

        // 底部对齐点
        float baseLine = TextUtils.isEmpty(location) ? bmpHeight - bottomMargin
                : drawParam(R.drawable.share_photo_location, portrait ? 12f : 8f, location, null,
                bmpHeight - bottomMargin, leftMargin);

        // drawWorkout reads trackPoints.size(), so it is skipped when trackPoints is null.
        // drawWorkout also changes textPaint's shadow, so the elevation and distance rows
        // drawn after it use that shadow. Distance is divided by 1000 for km; 12500 shows as
        // "12.5".
        if (workout != null) {
            // 绘制轨迹
            if (trackPoints != null) {
                drawWorkout(trackPoints);
            }

            // baseline 的上方绘制爬升高度
            float elevationBaseline = drawParam(R.drawable.share_photo_elevation_gain, portrait ? 16 : 12,
                    MessageFormat.format("{0,number,#.#}", workout.getElevationGain()),
                    "m", baseLine, leftMargin);

            // 距离在爬升高度上方绘制
            drawParam(R.drawable.share_photo_distance, portrait ? 16 : 12,
                    MessageFormat.format("{0,number,#.##}", workout.getDistance() / 1000.0),
                    "km", elevationBaseline, leftMargin);
        }

        return bitmap;
    }

    /**
     * 绘制用时和距离
     */
    private float drawParam(boolean first, String param, String unit, String desc,
                            float baseLine, float leftMargin) {
        float horizontalMargin = dp2px(portrait ? 14 : 12);

        float[] point = new float[2];

        if (first) {
            // 绘制分隔线
            leftMargin += horizontalMargin;
            float sepHeightMargin = dp2px(portrait ? 12 : 9);
            Paint paint = new Paint();
            paint.setColor(0x80FFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp2px(1) * scale);
            // 画竖线
            float[] startPoint = new float[2];
            bottomLeftMatrix.mapPoints(startPoint, new float[]{leftMargin, baseLine - sepHeightMargin});
            float[] stopPoint = new float[2];
            bottomLeftMatrix.mapPoints(stopPoint, new float[]{leftMargin, baseLine + sepHeightMargin});
            canvas.drawLine(startPoint[0], startPoint[1], stopPoint[0], stopPoint[1], paint);
        }

        // 绘制距离数字
        textPaint.setTextSize(dp2px(portrait ? 18 : 14) * scale);
        Rect paramBounds = new Rect();
        textPaint.getTextBounds(param, 0, param.length(), paramBounds);
        float x = leftMargin + horizontalMargin;
        float y = baseLine - dp2px(1);
        bottomLeftMatrix.mapPoints(point, new float[]{x, y});
        canvas.drawText(param, point[0], point[1], textPaint);

        // 绘制单位文字
        Rect unitBounds = new Rect();
        if (!TextUtils.isEmpty(unit)) {
            textPaint.getTextBounds(unit, 0, unit.length(), unitBounds);
            textPaint.setTextSize(dp2px(portrait ? 12 : 9) * scale);
            x = paramBounds.width() / scale + x + dp2px(4);
            bottomLeftMatrix.mapPoints(point, new float[]{x, y});
            canvas.drawText(unit, point[0], point[1], textPaint);
        }

        // 绘制描述文字
        Rect descBounds = new Rect();
        textPaint.setTextSize(dp2px(portrait ? 10 : 8) * scale);
        textPaint.getTextBounds(desc, 0, desc.length(), descBounds);
        x = leftMargin + horizontalMargin;
        y = baseLine + dp2px(3);
        bottomLeftMatrix.mapPoints(point, new float[]{x, y});
        canvas.drawText(desc, point[0], point[1] + descBounds.height(), textPaint);

        return leftMargin + horizontalMargin
                + Math.max(paramBounds.width() + unitBounds.width(), descBounds.width()) / scale;
    }

    /**
     * Draws one icon, value and unit row whose text baseline sits verticalMargin above baseLine,
     * in unscaled units measured from the bottom-left corner, and returns the baseline for the row
     * above it.
     */
    private float drawParam(int drawableId, float paramSize, String param, String unit,
                            float baseLine, float leftMargin) {

        float verticalMargin = dp2px(portrait ? 6 : 5);

        float[] point = new float[2];

        float iconWidth = dp2px(portrait ? 14 : 10.6f);
        float iconRightMargin = dp2px(4);

        // 绘制数值
        Rect paramBounds = new Rect();
        // Text starts after the icon column plus a 4 dp gap; the icon itself is drawn afterwards
        // at leftMargin.
        float x = leftMargin + iconWidth + iconRightMargin;
        float y = baseLine - verticalMargin;
        if (!TextUtils.isEmpty(param)) {
            textPaint.setTextSize(dp2px(paramSize) * scale);
            textPaint.getTextBounds(param, 0, param.length(), paramBounds);
            bottomLeftMatrix.mapPoints(point, new float[]{x, y});
            canvas.drawText(param, point[0], point[1], textPaint);
            // The gap before the unit is added only when a value was drawn.
            x += dp2px(4);
        }

        // 绘制单位文字
        Rect unitBounds = new Rect();
        if (!TextUtils.isEmpty(unit)) {
            textPaint.getTextBounds(unit, 0, unit.length(), unitBounds);
            textPaint.setTextSize(dp2px(portrait ? 10 : 8) * scale);
            // The value was measured at the scaled text size, so its width is divided by scale
            // before being added to the unscaled x.
            x += paramBounds.width() / scale ;
            bottomLeftMatrix.mapPoints(point, new float[]{x, y});
            canvas.drawText(unit, point[0], point[1], textPaint);
        }

        // 绘制图标
        Bitmap bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), drawableId);
        if (bitmap != null) {
            // 图标与文字垂直居中
            float maxTextHeight = Math.max(paramBounds.height(), unitBounds.height());
            // Text heights are scaled pixels, so half the taller one is divided by scale to find
            // the text's vertical centre in unscaled units, and the square icon is centred on it.
            float centerY = y - maxTextHeight / (scale * 2f);

            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dstRect = new RectF(leftMargin, centerY - iconWidth / 2f, leftMargin + iconWidth, centerY + iconWidth / 2f);
            // The icon rectangle is scaled about the bottom-left corner, the same as the text
            // positions.
            bottomLeftMatrix.mapRect(dstRect);
            canvas.drawBitmap(bitmap, srcRect, dstRect, bmpPaint);
        }

        // Dividing by scale returns to unscaled units; e.g. a 36 px tall value at scale 0.96 puts
        // the next row 37.5 units higher before mapping.
        return y - Math.max(paramBounds.height(), unitBounds.height()) / scale;
    }

    // 在右下角绘制当前时间
    private RectF drawTime() {
        textPaint.setTextSize(dp2px(portrait ? 10 : 8) * scale);
        String time = DateUtil.format(System.currentTimeMillis(), 6);
        Rect timeBounds = new Rect();
        textPaint.getTextBounds(time, 0, time.length(), timeBounds);

        float rightMargin = dp2px(portrait ? 10 : 9.4f);
        float bottomMargin = dp2px(portrait ? 9 : 7.4f);

        float[] leftBottom = new float[2];
        // The mapped point is the text's bottom-right anchor; subtracting the measured width
        // right-aligns the time so its right edge stays rightMargin, scaled, from the edge.
        bottomRightMatrix.mapPoints(leftBottom, new float[]{bmpWidth - rightMargin, bmpHeight - bottomMargin});
        // 绘制时间文字
        canvas.drawText(time, leftBottom[0] - timeBounds.width(), leftBottom[1], textPaint);

        RectF rect = new RectF(rightMargin - timeBounds.width(), bottomMargin - timeBounds.height(), rightMargin, bottomMargin);
        bottomRightMatrix.mapRect(rect);

        return rect;
    }

    /**
     * 绘制底部的渐变标注区域
     */
    private RectF drawMarkArea() {
        // 标注区域高度
        float markHeight = dp2px(portrait ? 60 : 45);

        // 标注区域y坐标，在底部
        RectF markArea = new RectF(0, bmpHeight - markHeight, bmpWidth, bmpHeight);
        // Mapping about the bottom-left corner keeps the band on the bottom edge and scales its
        // height; e.g. 60 dp at density 3 is 180 px, which becomes 172.8 px at scale 0.96.
        bottomLeftMatrix.mapRect(markArea);

        // The gradient runs from the band's bottom to its top, and CLAMP repeats the zero-alpha
        // end colour beyond it, so drawPaint, though it fills the whole canvas, only tints the
        // band.
        LinearGradient grad = new LinearGradient(0, markArea.bottom, 0, markArea.top,
                new int[]{0x80000000, 0x4D000000, 0x00000000}, null, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(grad);
        canvas.drawPaint(paint);

        return markArea;
    }

    /**
     * 绘制轨迹大概形状
     *
     * @param trackpoints 轨迹点
     */
    private RectF drawWorkout(List<ITrackPoint> trackpoints) {
        Log.v("zdf", "drawWorkout, trackpoints.size() = " + trackpoints.size());
        // An empty list draws no thumbnail; draw still goes on to the text rows.
        if (trackpoints.size() <= 0) {
            return null;
        }

        ITrackPoint firstTrackPoint = trackpoints.get(0);
        // 最大的纬度
        double maxLatitude = firstTrackPoint.getLatitude();
        // 最大的经度
        double maxLongitude = firstTrackPoint.getLongitude();
        // 最小的纬度
        double minLatitude = firstTrackPoint.getLatitude();
        // 最小的经度
        double minLongitude = firstTrackPoint.getLongitude();

        // Bounds come from a sample of about 100 points; e.g. 2550 points give interval 25, so
        // indices 0, 25, 50 and so on are read.
        int interval = Math.max(trackpoints.size() / 100, 1);
        // 遍历轨迹点找到绘制区间
        for (int i = 0; i < trackpoints.size(); i += interval) {
            ITrackPoint trackPoint = trackpoints.get(i);
            LatLng latLng = new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude());
            maxLatitude = maxLatitude > latLng.latitude ? maxLatitude : latLng.latitude;
            maxLongitude = maxLongitude > latLng.longitude ? maxLongitude : latLng.longitude;
            minLatitude = minLatitude < latLng.latitude ? minLatitude : latLng.latitude;
            minLongitude = minLongitude < latLng.longitude ? minLongitude : latLng.longitude;
        }

        // 保持横纵坐标比例一致，需要的适当进行调整
        double latWidth = maxLatitude - minLatitude;
        double longWidth = maxLongitude - minLongitude;
        // The narrower span is widened to match the wider, half on each side, making the bounds
        // square so the route keeps its shape in the square box; e.g. spans of 0.02 latitude and
        // 0.01 longitude widen longitude by 0.005 each way.
        if (latWidth > longWidth) {
            // 纬度范围更广
            double adjust = (latWidth - longWidth) / 2;
            minLongitude -= adjust;
            maxLongitude += adjust;
        }
        else {
            // 经度范围更广
            double adjust = (longWidth - latWidth) / 2;
            minLatitude -= adjust;
            maxLatitude += adjust;
        }
        // Equal bounds remain only when every sampled point shares one position, since otherwise
        // squaring makes both spans positive; widening by one degree each way avoids dividing by
        // zero below and puts the point at the box centre.
        if (maxLatitude == minLatitude) {
            // 所有点位置相同时，扩展区间使其位于中心
            minLatitude -= 1;
            maxLatitude += 1;
            minLongitude -= 1;
            maxLongitude += 1;
        }
        Paint line = new Paint();

        line.setColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(dp2px(0.5f) * scale);
        line.setAntiAlias(true);

        textPaint.setShadowLayer(dp2px(1) * scale, 0, dp2px(0.3f) * scale, 0x80000000);

        Paint bg = new Paint();
        bg.setColor(0x4D000000);
        bg.setStyle(Paint.Style.FILL);

        // 轨迹区域
        float rectLeft = dp2px(portrait ? 9f : 6.8f);
        float rectTop = dp2px(8);
        float boxWidth = dp2px(portrait ? 60 : 45);
        float boxHeight = boxWidth;
        float horizontalMargin = dp2px(portrait ? 5.6f : 4f);
        float verticalMargin = horizontalMargin;

        // 轨迹区域
        RectF dashboardRect = new RectF(rectLeft, rectTop, rectLeft + boxWidth, rectTop + boxHeight);
        // topLeftMatrix scales about the origin, so the box's dp position and size both scale by
        // the same factor.
        topLeftMatrix.mapRect(dashboardRect);
        float dashboardWidth = dashboardRect.width();

        // The scaled inner margin is removed on both sides; one width serves both axes because the
        // box and the bounds are both square.
        float pathWidth = dashboardWidth - 2 * horizontalMargin * scale;

        float[] pathOrigin = new float[2];
        topLeftMatrix.mapPoints(pathOrigin, new float[]{rectLeft + horizontalMargin, rectTop + verticalMargin});
        // 绘制背景区域
        canvas.drawRect(dashboardRect, bg);
        // 绘制背景边框
        canvas.drawRect(dashboardRect, line);

        // Rounds the joints between route segments with a 3 px radius that is not scaled.
        line.setPathEffect(new CornerPathEffect(3));
        line.setStrokeWidth(dp2px(1) * scale);

        Path path = new Path();

        float curPointX = 0;
        float curPointY = 0;
        ITrackPoint curTrackPoint = null;

        // 遍历轨迹点，绘制路线
        int size = trackpoints.size();
        for (int i = 0; i < size; i++) {
            ITrackPoint trackPoint = trackpoints.get(i);

            // Longitude runs left to right; latitude is flipped with 1 minus its fraction because
            // canvas y grows downward, so the point at maxLatitude lands on pathOrigin's y.
            float pointX = (float) ((trackPoint.getLongitude() - minLongitude) / (maxLongitude - minLongitude)) * pathWidth + pathOrigin[0];
            float pointY = (float) ((1 - (trackPoint.getLatitude() - minLatitude) / (maxLatitude - minLatitude))) * pathWidth + pathOrigin[1];

            if (i == 0) {
                path.moveTo(pointX, pointY);
            }
            else {
                path.lineTo(pointX, pointY);
            }

            // 记录当前位置
            if (i == size - 1) {
                curPointX = pointX;
                curPointY = pointY;
                curTrackPoint = trackPoint;
            }
        }

        canvas.drawPath(path, line);

        if (curTrackPoint != null) {
            // 绘制当前位置
            drawCurLocationIcon(curPointX, curPointY);

            // 绘制海拔
            drawAltitude(curTrackPoint.getAltitudeGps(), dashboardRect.left, dashboardRect.bottom);
        }

        return dashboardRect;
    }

    /**
     * 绘制当前位置图标
     */
    private void drawCurLocationIcon(float x, float y) {
        // 绘制定位图标
        Paint locPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        locPaint.setColor(App.getContext().getResources().getColor(R.color.global_blue_color));
        locPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, dp2px(portrait ? 4 : 3) * scale, locPaint);

        locPaint.setStyle(Paint.Style.STROKE);
        locPaint.setStrokeWidth(dp2px(1) * scale);
        locPaint.setColor(0xFFFFFFFF);
        // A white ring with the same radius is drawn over the edge of the filled disc.
        canvas.drawCircle(x, y, dp2px(portrait ? 4 : 3) * scale, locPaint);
    }

    /**
     * 绘制海拔高度，前 3 个字符与其余部分使用不同的字号
     */
    private void drawAltitude(double altitude, float leftBaseline, float topBaseline) {
        // The altitude is rounded to one decimal, placed into a string resource, and followed by "
        // m"; the first three characters get one text size and the rest another.
        String altitudeStr = App.getContext().getString(R.string.map_tool_altitude_info,
                MessageFormat.format("{0,number,#.#}", altitude));
        altitudeStr += " m";
        textPaint.setTextSize(dp2px(portrait ? 9 : 7.2f) * scale);
        Rect bounds = new Rect();
        textPaint.getTextBounds(altitudeStr, 0, 3, bounds);
        float margin = dp2px(2) * scale;
        // The baseline sits below the box by the height of the first three characters plus 2 dp
        // scaled.
        float base = topBaseline + bounds.height() + margin;
        canvas.drawText(altitudeStr, 0, 3,
                leftBaseline, base, textPaint);

        textPaint.setTextSize(dp2px(portrait ? 9 : 8) * scale);
        leftBaseline += dp2px(1f) * scale;
        // The remainder starts after the first part's measured width plus the 1 dp scaled gap
        // added to leftBaseline above.
        canvas.drawText(altitudeStr, 3, altitudeStr.length(),
                leftBaseline + bounds.width(), base, textPaint);
    }

    // 绘制矛尖
    private RectF drawLogo() {
        Bitmap logo = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.share_photo_xingzhe_logo);
        float logoWidth = dp2px(portrait ? 54 : 41);
        float logoHeight = dp2px(portrait ? 28 : 21);
        float rightMargin = dp2px(portrait ? 8 : 5);
        // The logo is anchored further from the bottom than the time, and mapping about the
        // bottom-right corner keeps both margins proportional to the photo.
        float bottomMargin = dp2px(portrait ? 28 : 22.2f);

        Rect srcRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());

        RectF destRect = new RectF(
                bmpWidth - logoWidth - rightMargin, bmpHeight - logoHeight - bottomMargin,
                bmpWidth - rightMargin, bmpHeight - bottomMargin);
        RectF rect = new RectF(destRect);
        bottomRightMatrix.mapRect(destRect);
        canvas.drawBitmap(logo, srcRect, destRect, bmpPaint);

        return rect;
    }

    /**
     * Uses the app context's screen density, not the bitmap's size.
     */
    private float dp2px(float dp) {
        return WatermarkUtils.dp2px(dp);
    }
}

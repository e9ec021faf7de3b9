/*
 * Draws an editable polygon on an osmdroid map: a stroked outline over an optional fill, a marker
 * drawable at each vertex, and, when the shape is open, a dashed segment from the last vertex back
 * to the first. setPoints is the entry point. It keeps every given GeoPoint in mOriginalPoints and
 * passes each one to addPoint, which rejects a vertex once capacity is reached or when its new
 * edge would cross an earlier edge. It then recomputes the geographic bounds used to skip
 * off-screen frames. Accepted vertices are stored as raw latitude/longitude and converted lazily
 * by preComputePoints, which testPoint and draw both call before reading them.
 */
package im.xingzhe.util.map.offline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.map.MathUtil;
import im.xingzhe.util.map.OverlayCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

/**
 * 在地图上标记多边形区域
 * <p/>通过编辑点和线形成的闭合多边形区域.
 * <p/>未闭合时, 在最后一个点和第一个点之间添加虚线
 */

public class PolygonOverlay extends Overlay {

    /**
     * The map whose projection testPoint and draw use to convert vertices.
     */
    private MapView mapView;
    /**临时点最大数量**/
    private int maxPoint;
    /**画笔**/
    private Paint mPaint;
    /**填充背景画笔**/
    private Paint mFillPaint;
    /**闭合虚线画笔**/
    private Paint mClosePaint;
    /**点的图标**/
    private Drawable pointDrawable;
    /**路径上经过优化的点**/
    private LinkedList<Point> mPoints;
    /**路径上原始顶点**/
    int mOriginalPoints[][];

    /**
     * Number of leading entries in mPoints already converted in place to projected coordinates;
     * entries at this index and beyond still hold latitude in x and longitude in y.
     */
    private int mPointsPrecomputed;

    /** Index in mOriginalPoints of the last point that addPoint accepted. */
    private int mLastAddedIndex;

    /**
     * When true, the outline's last edge back to the first vertex is drawn solid and mClosePaint
     * is null; when false, that edge is drawn dashed with mClosePaint.
     */
    private boolean close;
    /**
     * The outer bounds
     */
    private BoundingBoxE6 mOuterBounds;

    /**
     * Box spanning only the first given point and the last accepted one, so the dashed closing
     * edge can be skipped when it is off screen; null when fewer than three vertices were
     * accepted.
     */
    private BoundingBoxE6 mCloseBounds;

    /**
     * Scratch rectangle holding the pixel bounds of the edge being tested against the clip
     * rectangle.
     */
    private final Rect mLineBounds = new Rect();
    /**
     * Left empty; the constructor hands it to the point drawable as initial bounds, and draw later
     * sets real bounds.
     */
    private final Rect mPointBounds = new Rect();

    /**
     * Reused each frame for the view's screen rectangle, widened by the stroke width, and in a
     * multi-touch scale mapped through the inverted canvas matrix.
     */
    private Rect clipBounds = new Rect();

    /**
     * Outline path, rebuilt each frame, and reused afterwards for the dashed closing edge.
     */
    private Path mPath;

    /**
     * Fill path: in draw it runs through every vertex's screen position without skipping invisible
     * edges, so the filled area stays closed.
     */
    private Path mFillPath;

    /**
     * Reused to avoid allocating in draw; it becomes the moving start point p1 of the edge loop
     * and is reused again in the vertex-marker loop.
     */
    private final Point mTempPoint1 = new Point();
    private final Point mTempPoint2 = new Point();

    /**
     * Squared pixel distance below which an intermediate vertex is skipped in draw; with 5dp equal
     * to 10px it is 100.
     */
    private double pointLimit = -1;

    /** The display density (the fork's Overlay kept it as mScale; osmdroid 5.6.5's has none). */
    private final float mScale;

    /**
     * @param mapView 需要展示的地图视图
     * @param pointDrawable 需要展示的点的图标
     */
    public PolygonOverlay(MapView mapView, Drawable pointDrawable) {
        // Stroke defaults to red and 2dp wide, fill to transparent, and capacity to 1024 vertices;
        // pointDrawable is dereferenced here, so it must be non-null.
        super(mapView.getContext());
        mScale = mapView.getContext().getResources().getDisplayMetrics().density;
        this.mapView = mapView;
        mOriginalPoints = new int[0][2];
        mPoints = new LinkedList<>();
        maxPoint = 1024;
        this.pointDrawable = pointDrawable;
        pointDrawable.setBounds(mPointBounds);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mScale);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.TRANSPARENT);
        mPath = new Path();
        mFillPath = new Path();

        // Squared so draw can compare against dx*dx + dy*dy without a square root.
        pointLimit = Math.pow(DensityUtil.dp2px(mapView.getContext(), 5.0F), 2);

        // Starts closed, which leaves mClosePaint null until setClose(false) is called.
        setClose(true);
    }

    /**
     * Resetting the counter matters: otherwise raw latitude/longitude points added after the clear
     * would sit below the counter and never be converted.
     */
    private void clearPath() {
        mPoints.clear();
        mPointsPrecomputed = 0;
    }

    /**
     * @param newMaxPoint 允许的最大临时点数量
     */
    public void setMaxPoint(int newMaxPoint) {
        this.maxPoint = newMaxPoint;
    }

    /**
     * 向多边形中添加顶点, 不作实际添加操作
     *
     * @return 返回结果小于零时, 添加操作非法
     */
    public int testPoint(int aLatitudeE6, int aLongitudeE6) {
        // Returns -1 when the vertex limit is reached, -2 when the new edge from the last vertex
        // would cross an earlier edge, and 0 otherwise.
        int size = mPoints.size();
        if (size >= maxPoint) {
            return -1;
        }
        Projection projection = mapView.getProjection();
        // Converts any pending vertices first, so mPoints and newPoint are compared in the same
        // projected coordinates.
        preComputePoints(projection);
        // With fewer than three vertices no non-adjacent edge exists, so any point is accepted.
        if(size >= 3) {
            Point newPoint = projection.toProjectedPixels(aLatitudeE6, aLongitudeE6, null);
            Point lastPoint = mPoints.get(size - 1);
            // Checks edges (i, i-1) down to edge (1, 0); the edge ending at the last vertex is
            // skipped because it always touches the new edge. For example, with 4 vertices only
            // edges 2–1 and 1–0 are tested.
            for (int i = size - 2; i > 0; i--) {
                Point p1 = mPoints.get(i);
                Point p2 = mPoints.get(i - 1);
                if (MathUtil.linesIntersect(newPoint.x, newPoint.y, lastPoint.x, lastPoint.y, p1.x, p1.y, p2.x, p2.y)) {
                    return -2;
                }
            }
        }
        return 0;
    }

    /**
     * Unpacks the GeoPoint into integer microdegrees for the overload below.
     */
    protected void addPoint(GeoPoint aPoint) {
        addPoint(aPoint.getLatitudeE6(), aPoint.getLongitudeE6());
    }
    /**
     * PolygonOverlay 添加一个顶点，需要调用 {@link PolygonOverlay#setPoints(List)} 更新完整的顶点序列.<br>
     */
    protected void addPoint(int aLatitudeE6, int aLongitudeE6) {
        // Silently drops a vertex that testPoint rejects; setPoints detects this by comparing
        // mPoints sizes.
        if(testPoint(aLatitudeE6, aLongitudeE6) < 0) {
            return;
        }
        // Latitude goes into x and longitude into y until preComputePoints overwrites the Point
        // with projected coordinates.
        mPoints.add(new Point(aLatitudeE6, aLongitudeE6));
        // The first vertex makes a zero-area box; later vertices grow it one coordinate at a time.
        if (mOuterBounds == null) {
            mOuterBounds = new BoundingBoxE6(aLatitudeE6, aLongitudeE6, aLatitudeE6, aLongitudeE6);
        } else {
            final int south = Math.min(mOuterBounds.getLatSouthE6(), aLatitudeE6);
            final int west = Math.min(mOuterBounds.getLonWestE6(), aLongitudeE6);
            final int north = Math.max(mOuterBounds.getLatNorthE6(), aLatitudeE6);
            int east = Math.max(mOuterBounds.getLonEastE6(), aLongitudeE6);
            // BoundingBoxE6 takes north, east, south, west in that order.
            BoundingBoxE6 newBoundingBox = new BoundingBoxE6(north, east, south, west);
            mOuterBounds = newBoundingBox;
        }
    }

    protected void buildCloseBound() {
        // Fewer than three accepted vertices leaves no closing edge to draw, and the null bounds
        // make outOfScreen report it as on screen.
        if (mPoints.size() < 3) {
            mCloseBounds = null;
        } else {
            // Uses mOriginalPoints, which keeps every given point, even ones addPoint rejected. The
            // end point is the last one addPoint accepted, matching the last entry of mPoints.
            int[] startPoint = mOriginalPoints[0];
            int[] endPoint = mOriginalPoints[mLastAddedIndex];
            // Orders the two corners so the box is valid whichever endpoint lies further north or
            // east.
            int south = Math.min(startPoint[0], endPoint[0]);
            int west = Math.min(startPoint[1], endPoint[1]);
            int north = Math.max(startPoint[0], endPoint[0]);
            int east = Math.max(startPoint[1], endPoint[1]);
            mCloseBounds = new BoundingBoxE6(north, east, south, west);
        }
    }


    /**
     * 更新多边形的顶点， 会重新计算多边形的地理区域
     * @param points 多边形的所有顶点
     */
    public void setPoints(List<GeoPoint> points) {
        // Starts from an empty path, so every call replaces the polygon rather than extending it.
        clearPath();
        mOriginalPoints = new int[points.size()][2];
        // Sentinel extremes: with an empty list they stay inverted (south above north), so
        // outOfScreen reports the box as off screen and draw returns early.
        int south = Integer.MAX_VALUE;
        int west = Integer.MAX_VALUE;
        int north = Integer.MIN_VALUE;
        int east = Integer.MIN_VALUE;
        for (int i = 0; i < points.size(); i++) {
            GeoPoint point = points.get(i);
            mOriginalPoints[i][0] = point.getLatitudeE6();
            mOriginalPoints[i][1] = point.getLongitudeE6();
            // addPoint gives no result, so growth of mPoints is the only sign that the vertex was
            // accepted.
            int before = mPoints.size();
            addPoint(point);
            if (mPoints.size() > before) {
                mLastAddedIndex = i;
            }
            // Bounds cover every given point, rejected ones included, and overwrite the box
            // addPoint built.
            south = Math.min(south, point.getLatitudeE6());
            west = Math.min(west, point.getLongitudeE6());
            north = Math.max(north, point.getLatitudeE6());
            east = Math.max(east, point.getLongitudeE6());
        }
        mOuterBounds = new BoundingBoxE6(north, east, south, west);
        // The closing-edge bounds are built only for an open polygon; switching to open later
        // keeps whatever mCloseBounds held before.
        if (!close) {
            buildCloseBound();
        }
    }

    public List<GeoPoint> getPoints() {
        // Returns every point passed to setPoints, including ones addPoint rejected, each as a new
        // GeoPoint.
        List<GeoPoint> result = new ArrayList<>(mOriginalPoints.length);
        for (int[] point : mOriginalPoints) {
            result.add(new GeoPoint(point[0], point[1]));
        }
        return result;
    }

    /**
     * 设置线宽
     * @see Paint#setStrokeWidth(float)
     */
    public void setWidth(float width) {
        // The dash pattern follows the width: width 3 gives 6px dashes and 6px gaps, starting 1px
        // into the pattern.
        mPaint.setStrokeWidth(width);
        // mClosePaint exists only while the polygon is open.
        if (!close) {
            mClosePaint.setStrokeWidth(width);
            float dashGap = 2 * width;
            float intervals[] = new float[]{dashGap, dashGap, dashGap, dashGap};
            PathEffect mDashPathEffect = new DashPathEffect(intervals, 1);
            mClosePaint.setPathEffect(mDashPathEffect);
        }

    }

    /**
     * 获取当前多边形的线宽
     * @return 像素
     * @see Paint#getStrokeWidth()
     */
    public float getWidth() {
        return mPaint.getStrokeWidth();
    }

    /**
     * 设置多边形的线颜色
     * @see Paint#setColor(int)
     */
    public void setColor(int color) {
        // Like setWidth, this updates the dashed paint only while it exists.
        mPaint.setColor(color);
        if (!close) {
            mClosePaint.setColor(color);
        }
    }

    /**
     * 获取多边形的线颜色
     * @return 颜色
     * @see Paint#getColor()
     */
    public int getColor() {
        return mPaint.getColor();
    }

    /**
     * 设置多边形的填充颜色
     * @see Paint#setColor(int)
     */
    public void setFillColor(int color) {
        mFillPaint.setColor(color);
    }

    /**
     * Opening the polygon makes a new dashed paint that copies the current stroke colour and
     * width; closing it drops that paint.
     */
    public void setClose(boolean newClose) {
        close = newClose;
        if (!close) {
            mClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mClosePaint.setColor(getColor());
            mClosePaint.setStyle(Paint.Style.STROKE);
            float width = getWidth();
            mClosePaint.setStrokeWidth(width);
            float dashGap = 2 * width;
            float intervals[] = new float[]{dashGap, dashGap, dashGap, dashGap};
            PathEffect mDashPathEffect = new DashPathEffect(intervals, 1);
            mClosePaint.setPathEffect(mDashPathEffect);
        } else {
            mClosePaint = null;
        }
    }

    public boolean isClose() {
        return close;
    }

    /**
     * Converts each pending vertex in place, so every Point is projected exactly once; the counter
     * must be reset by clearPath whenever mPoints is rebuilt.
     */
    protected void preComputePoints(final Projection pj) {
        final int size = mPoints.size();
        for (; mPointsPrecomputed < size; mPointsPrecomputed++) {
            Point point = mPoints.get(mPointsPrecomputed);
            pj.toProjectedPixels(point.x, point.y, point);
        }
    }

    /**
     * Each frame: skip if the polygon's box is off screen, build the outline and fill paths in
     * screen pixels, draw them directly or through a bitmap, draw the dashed closing edge if open,
     * then draw the vertex markers.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }

        final Projection pj = mapView.getProjection();

        //半个地图素材长度
        int width = TileSystem.MapSize(mapView.getProjection().getZoomLevel()) / 2;
        //地图像素总长度
        int mapSize = 2 * width;

        // Screen y of the Mercator y equal to mapSize; an edge with endpoints on different sides
        // of it is treated as crossing vertically.
        int mapCenterY = pj.toPixelsFromMercator(0, mapSize, null).y;

        mapView.getScreenRect(clipBounds);
        float orientation = mapView.getMapOrientation();

        /* Draw only if within the screen bounds. */
        if (outOfScreen(mOuterBounds, pj)) {
            // skip if outside of the view
            return;
        }
        preComputePoints(pj);

        final int size = mPoints.size();

        boolean useRadius = false;
        // While the map animates or is being pinch-scaled the canvas carries an extra scale, so
        // stroke and marker sizes are mapped through the inverted matrix to keep their on-screen
        // size.
        if(mapView.isAnimating() || OverlayCompat.isMultiTouchScale(pj)) {
            // 多点缩放时， 真正方法参数会调整.
            // 此时绘制线的宽度应该非常大.
            useRadius = true;
        }

        float oldWidth = getWidth();

        if (useRadius) {
            // 计算真正方法下的线的宽度.
            float width2 = pj.getInvertedScaleRotateCanvasMatrix().mapRadius(oldWidth);
            mPaint.setStrokeWidth(width2);
            if (!close) {
                mClosePaint.setStrokeWidth(width2);
            }
        } else {
            // -1 signals the end of draw not to restore the stroke width, since it was never
            // changed.
            oldWidth = -1;
        }


        if (size >= 2) {
            //线段的绘制， 需要将线宽考虑在内.
            int padding = - (int)getWidth();
            // A negative inset grows the clip rectangle by the stroke width on each side, so an
            // edge just outside the view whose stroke reaches into it still counts as visible.
            clipBounds.inset(padding, padding);
            // Starts at the clip rectangle and grows with each visible edge; its size later
            // decides whether the path fits a hardware canvas.
            Rect pathBounds = new Rect(clipBounds);
            Point p1 = pj.toPixelsFromProjected(mPoints.get(0), mTempPoint1);

            // 多点缩放时按逆矩阵变换裁剪范围
            if (OverlayCompat.isMultiTouchScale(pj)) {
                // The clip rectangle is in screen pixels, but vertices are in the scaled canvas's
                // pixels, so it is mapped into the same space.
                RectF r = new RectF(clipBounds);
                pj.getInvertedScaleRotateCanvasMatrix().mapRect(r);
                clipBounds.set((int)r.left, (int)r.top, (int)r.right, (int)r.bottom);
            }

            mPath.rewind();
            mFillPath.rewind();
            // The fill path has no visibility test, so it starts at the first vertex
            // unconditionally.
            mFillPath.moveTo(p1.x, p1.y);
            boolean neededToStartNewPath = true;
            boolean hasVisibleLine = false;
            boolean isLineVisible = false;
            for (int i = 1; i < size; i++) {
                final Point p2 = pj.toPixelsFromProjected(mPoints.get(i), mTempPoint2);
                // An intermediate vertex closer to p1 than the limit is skipped without moving p1,
                // so short steps accumulate until one is long enough. The last vertex is never
                // skipped, and neither is a vertex lying on the crossing line.
                if (i < size - 1 && ((Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2) < pointLimit)
                        && p1.y != mapCenterY && p2.y != mapCenterY)) {
                    // 省略较小的线段绘制
                    continue;
                }
                // Example: mapSize 1024 gives width 512. With p1.x = 1000 and p2.x = 20 the span
                // is 980, so the edge wraps.
                if (Math.abs(p2.x - p1.x) > width
                        || (p2.y >= mapCenterY) != (p1.y >= mapCenterY)) {
                    // 需要进行跨界.
                    int startX = p1.x;
                    int startY = p1.y;
                    int endX = p2.x;
                    int endY = p2.y;
                    if (Math.abs(p2.x - p1.x) > width) {
                        // 转移点的位置
                        if (p2.x < mapView.getWidth() / 2) {
                            // When p2 is left of the view's centre, the edge is drawn from p1 to a
                            // copy of p2 one map width to the right, and p1 moves to a copy one
                            // map width to the left, so the second half reaches p2 itself. In the
                            // example this gives endX = 1044 and startX = -24.
                            endX = p2.x + mapSize;
                            startX = p1.x - mapSize;
                        } else {
                            endX = p2.x - mapSize;
                            startX = p1.x + mapSize;
                        }
                    }

                    if ((p2.y >= mapCenterY) != (p1.y >= mapCenterY)) {
                        // 超出北纬85度， 需要改变Y
                        if (p2.y >= mapCenterY) {
                            // Same shift as for x, applied vertically when the endpoints are on
                            // opposite sides of the crossing line.
                            endY = p2.y - mapSize;
                            startY = p1.y + mapSize;
                        } else {
                            endY = p2.y + mapSize;
                            startY = p1.y - mapSize;
                        }
                    }
                    // The first half of a wrapped edge runs from the original p1 to the shifted
                    // end point.
                    mLineBounds.set(Math.min(p1.x, endX), Math.min(p1.y, endY),
                            Math.max(p1.x, endX), Math.max(p1.y, endY));
                    isLineVisible = Rect.intersects(clipBounds, mLineBounds);
                    // Invisible edges are left out of the outline, and the next visible edge
                    // starts a new subpath with moveTo instead of drawing a line across the gap.
                    if (isLineVisible) {
                        // 局部画线
                        if (neededToStartNewPath) {
                            neededToStartNewPath = false;
                            mPath.moveTo(p1.x, p1.y);
                        }
                        mPath.lineTo(endX, endY);
                        pathBounds.union(mLineBounds);
                        hasVisibleLine = true;
                    } else {
                        neededToStartNewPath = true;
                    }
                    // p1 becomes the shifted copy, so the segment handled below is the second half
                    // of the wrapped edge, ending at the real p2.
                    p1.x = startX;
                    p1.y = startY;
                }
                mLineBounds.set(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
                        Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
                isLineVisible = Rect.intersects(clipBounds, mLineBounds);
                if (isLineVisible) {
                    // 局部画线
                    if (neededToStartNewPath) {
                        neededToStartNewPath = false;
                        mPath.moveTo(p1.x, p1.y);
                    }
                    mPath.lineTo(p2.x, p2.y);
                    pathBounds.union(mLineBounds);
                    hasVisibleLine = true;
                } else {
                    neededToStartNewPath = true;
                }

                // The fill path always follows the real vertex, even when the outline skipped this
                // edge.
                mFillPath.lineTo(p2.x, p2.y);
                p1.x = p2.x;
                p1.y = p2.y;
            }
            // mTempPoint2 is reused for the first vertex; p2 is no longer needed once the loop
            // ends.
            Point pLast = pj.toPixelsFromProjected(mPoints.get(0), mTempPoint2);
            mFillPath.lineTo(pLast.x, pLast.y);
            // The closing edge is added to the solid outline only when the polygon is closed; an
            // open polygon gets the dashed edge further down.
            if (close) {
                mLineBounds.set(Math.min(p1.x, pLast.x), Math.min(p1.y, pLast.y),
                        Math.max(p1.x, pLast.x), Math.max(p1.y, pLast.y));
                isLineVisible = Rect.intersects(clipBounds, mLineBounds);
                if (isLineVisible) {
                    // 局部画线
                    if (neededToStartNewPath) {
                        // neededToStartNewPath is not cleared here because no further edges
                        // follow.
                        mPath.moveTo(p1.x, p1.y);
                    }
                    mPath.lineTo(pLast.x, pLast.y);
                }
            }
            // Nothing is drawn when no edge crossed the clip rectangle, even if the fill would
            // cover the screen.
            if (hasVisibleLine) {

                // A path larger than the canvas's maximum bitmap size cannot be drawn directly, so
                // it is rendered into a view-sized bitmap instead.
                if (pathBounds.width() < canvas.getMaximumBitmapWidth() && pathBounds.height() < canvas.getMaximumBitmapHeight()) {
                    canvas.drawPath(mFillPath, mFillPaint);
                    canvas.drawPath(mPath, mPaint);
                } else {
                    Rect canvasBounds = new Rect(0, 0, mapView.getWidth() - 1, mapView.getHeight() - 1);
                    Bitmap image = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(image);
                    // The bitmap canvas takes the map's rotation so the path lands where it would
                    // on the main canvas.
                    if (orientation != 0) {
                        bitmapCanvas.rotate(orientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                    }
                    bitmapCanvas.drawPath(mFillPath, mFillPaint);
                    bitmapCanvas.drawPath(mPath, mPaint);
                    if (orientation != 0) {
                        // The main canvas is rotated back while the bitmap, which already carries
                        // the rotation, is blitted, and then rotated again so later drawing keeps
                        // its orientation.
                        canvas.rotate(-orientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                    }
                    canvas.drawBitmap(image, canvasBounds, canvasBounds, null /* Paint */);
                    if (orientation != 0) {
                        canvas.rotate(orientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                    }
                }
            }
        }

        // 绘制虚线
        if (!close && size > 2 && !outOfScreen(mCloseBounds, pj)) {
            // Dashed edge from the last accepted vertex back to the first, drawn only for an open
            // polygon with at least three vertices; mPath is reused since the outline has been
            // drawn.
            final Point pt1 = pj.toPixelsFromProjected(mPoints.get(size - 1), mTempPoint1);
            final Point pt2 = pj.toPixelsFromProjected(mPoints.get(0), mTempPoint2);

            mPath.rewind();
            mPath.moveTo(pt1.x, pt1.y);
            mPath.lineTo(pt2.x, pt2.y);

            canvas.drawPath(mPath, mClosePaint);
        }

        // 绘制点
        if (pointDrawable != null && size > 0) {
            // Half the drawable's intrinsic size, used as its half-width and half-height;
            // drawables that report no size fall back to 4dp.
            canvas.save();
            int pointWidth = pointDrawable.getIntrinsicWidth() / 2;
            int pointHeight = pointDrawable.getIntrinsicHeight() / 2;
            if (pointWidth <= 0) {
                pointWidth = (int) (4 * mScale);
            }
            if (pointHeight <= 0) {
                pointHeight = (int) (4 * mScale);
            }
            // Scaled the same way as the stroke, so markers keep their on-screen size while
            // pinching.
            if (useRadius) {
                Matrix matrix = pj.getInvertedScaleRotateCanvasMatrix();
                pointWidth = (int) matrix.mapRadius(pointWidth);
                pointHeight = (int) matrix.mapRadius(pointHeight);
            }
            // Every accepted vertex gets a marker, including ones the outline loop skipped,
            // provided it lies inside the clip rectangle.
            for (Point point : mPoints) {
                Point local = pj.toPixelsFromProjected(point, mTempPoint1);
                if (clipBounds.contains(local.x, local.y)) {
                    // Bounds are centred on the origin so that drawAt, which positions the
                    // drawable at the vertex, centres the marker on it.
                    pointDrawable.setBounds(-pointWidth, -pointHeight, pointWidth, pointHeight);
                    drawAt(canvas, pointDrawable, local.x, local.y, shadow, mapView.getMapOrientation());
                }
            }
            canvas.restore();
        }

        // Restores the configured width so the scaled value does not carry over to the next frame
        // or to getWidth.
        if (oldWidth > 0) {
            mPaint.setStrokeWidth(oldWidth);
            if (!close) {
                mClosePaint.setStrokeWidth(oldWidth);
            }
        }

    }

    /**
     * Variant of draw whose fill path is clipped to the screen rectangle, adding the points where
     * edges cross its sides through checkIntersectPoint instead of following every vertex.
     */
    protected void draw1(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }

        final Projection pj = mapView.getProjection();

        //半个地图素材长度
        int width = TileSystem.MapSize(mapView.getProjection().getZoomLevel()) / 2;
        //地图像素总长度
        int mapSize = 2 * width;

        int mapCenterY = pj.toPixelsFromMercator(0, mapSize, null).y;

        mapView.getScreenRect(clipBounds);
        float orientation = mapView.getMapOrientation();

        /* Draw only if within the screen bounds. */
        if (outOfScreen(mOuterBounds, pj)) {
            // skip if outside of the view
            return;
        }
        preComputePoints(pj);

        final int size = mPoints.size();

        boolean useRadius = false;
        if(mapView.isAnimating() || OverlayCompat.isMultiTouchScale(pj)) {
            // 多点缩放时， 真正方法参数会调整.
            // 此时绘制线的宽度应该非常大.
            useRadius = true;
        }

        float oldWidth = getWidth();

        if (useRadius) {
            // 计算真正方法下的线的宽度.
            float width2 = pj.getInvertedScaleRotateCanvasMatrix().mapRadius(oldWidth);
            mPaint.setStrokeWidth(width2);
            mClosePaint.setStrokeWidth(width2);
        } else {
            oldWidth = -1;
        }


        if (size >= 2) {
            //线段的绘制， 需要将线宽考虑在内.
            int padding = - (int)getWidth();
            clipBounds.inset(padding, padding);
            Rect pathBounds = new Rect(clipBounds);
            Point p1 = pj.toPixelsFromProjected(mPoints.get(0), mTempPoint1);

            // 多点缩放时按逆矩阵变换裁剪范围
            if (OverlayCompat.isMultiTouchScale(pj)) {
                RectF r = new RectF(clipBounds);
                pj.getInvertedScaleRotateCanvasMatrix().mapRect(r);
                clipBounds.set((int)r.left, (int)r.top, (int)r.right, (int)r.bottom);
            }

            mPath.rewind();
            mFillPath.rewind();
            // The fill path is started at the first vertex only when that vertex lies inside the
            // clip rectangle; otherwise toNextPoint opens it at the first crossing point.
            if (clipBounds.contains(p1.x, p1.y)) {
                mFillPath.moveTo(p1.x, p1.y);
            }

            boolean neededToStartNewPath = true;
            boolean hasVisibleLine = false;
            boolean isLineVisible = false;
            for (int i = 1; i < size; i++) {
                final Point p2 = pj.toPixelsFromProjected(mPoints.get(i), mTempPoint2);
                if (i < size - 1 && ((Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2) < pointLimit)
                        && p1.y != mapCenterY && p2.y != mapCenterY)) {
                    // 省略较小的线段绘制
                    continue;
                }
                if (Math.abs(p2.x - p1.x) > width
                        || (p2.y >= mapCenterY) != (p1.y >= mapCenterY)) {
                    // 需要进行跨界.
                    int startX = p1.x;
                    int startY = p1.y;
                    int endX = p2.x;
                    int endY = p2.y;
                    if (Math.abs(p2.x - p1.x) > width) {
                        // 转移点的位置
                        if (p2.x < mapView.getWidth() / 2) {
                            endX = p2.x + mapSize;
                            startX = p1.x - mapSize;
                        } else {
                            endX = p2.x - mapSize;
                            startX = p1.x + mapSize;
                        }
                    }

                    if ((p2.y >= mapCenterY) != (p1.y >= mapCenterY)) {
                        // 超出北纬85度， 需要改变Y
                        if (p2.y >= mapCenterY) {
                            endY = p2.y - mapSize;
                            startY = p1.y + mapSize;
                        } else {
                            endY = p2.y + mapSize;
                            startY = p1.y - mapSize;
                        }
                    }
                    mLineBounds.set(Math.min(p1.x, endX), Math.min(p1.y, endY),
                            Math.max(p1.x, endX), Math.max(p1.y, endY));
                    isLineVisible = Rect.intersects(clipBounds, mLineBounds);
                    if (isLineVisible) {
                        // 局部画线
                        if (neededToStartNewPath) {
                            neededToStartNewPath = false;
                            mPath.moveTo(p1.x, p1.y);
                        }
                        mPath.lineTo(endX, endY);
                        pathBounds.union(mLineBounds);
                        hasVisibleLine = true;
                    } else {
                        neededToStartNewPath = true;
                    }
                    // The shifted end point, or the edge's crossing points, are added to the fill
                    // path only while the outline is being drawn continuously.
                    if (!neededToStartNewPath &&
                            (checkIntersectPoint(startX, startY, endX, endY, clipBounds) ||
                                    clipBounds.contains(endX, endY))) {
                        toNextPoint(mFillPath, endX, endY);
                    }
                    p1.x = startX;
                    p1.y = startY;
                }
                mLineBounds.set(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
                        Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
                isLineVisible = Rect.intersects(clipBounds, mLineBounds);
                if (isLineVisible) {
                    // 局部画线
                    if (neededToStartNewPath) {
                        neededToStartNewPath = false;
                        mPath.moveTo(p1.x, p1.y);
                    }
                    mPath.lineTo(p2.x, p2.y);
                    pathBounds.union(mLineBounds);
                    hasVisibleLine = true;
                } else {
                    neededToStartNewPath = true;
                }

                //FIXME 这里存在背景填充bug， 当顶点在屏幕外部时， 往往不是所有都在屏幕外， 会有一条填充线穿过屏幕上边界或者下边界
                //所以这里走不通
                if (!neededToStartNewPath &&
                        (checkIntersectPoint(p1.x, p1.y, p2.x, p2.y, clipBounds) ||
                                clipBounds.contains(p2.x, p2.y))) {
                    // Adds the vertex to the fill path after any crossing points
                    // checkIntersectPoint has already appended for this edge.
                    toNextPoint(mFillPath, p2.x, p2.y);
                }

                p1.x = p2.x;
                p1.y = p2.y;
            }
            Point pLast = pj.toPixelsFromProjected(mPoints.get(0), mTempPoint2);
            // Adds the closing edge's crossing points to the fill path; the returned flag is not
            // used.
            checkIntersectPoint(p1.x, p1.y, pLast.x, pLast.y, clipBounds);
            if (hasVisibleLine) {

                if (pathBounds.width() < canvas.getMaximumBitmapWidth() && pathBounds.height() < canvas.getMaximumBitmapHeight()) {
                    canvas.drawPath(mFillPath, mFillPaint);
                    canvas.drawPath(mPath, mPaint);
                } else {
                    Rect canvasBounds = new Rect(0, 0, mapView.getWidth() - 1, mapView.getHeight() - 1);
                    Bitmap image = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(image);
                    if (orientation != 0) {
                        bitmapCanvas.rotate(orientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                    }
                    bitmapCanvas.drawPath(mFillPath, mFillPaint);
                    bitmapCanvas.drawPath(mPath, mPaint);
                    if (orientation != 0) {
                        canvas.rotate(-orientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                    }
                    canvas.drawBitmap(image, canvasBounds, canvasBounds, null /* Paint */);
                    if (orientation != 0) {
                        canvas.rotate(orientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                    }
                }
            }

            // 绘制虚线
            if (close && size > 2 && !outOfScreen(mCloseBounds, pj)) {
                final Point pt1 = pj.toPixelsFromProjected(mPoints.get(size - 1), mTempPoint1);
                final Point pt2 = pj.toPixelsFromProjected(mPoints.get(0), mTempPoint2);

                mPath.rewind();
                mPath.moveTo(pt1.x, pt1.y);
                mPath.lineTo(pt2.x, pt2.y);

                canvas.drawPath(mPath, mClosePaint);
            }
        }

        // 绘制点
        if (pointDrawable != null && size > 0) {
            canvas.save();
            int pointWidth = pointDrawable.getIntrinsicWidth() / 2;
            int pointHeight = pointDrawable.getIntrinsicHeight() / 2;
            if (pointWidth <= 0) {
                pointWidth = (int) (4 * mScale);
            }
            if (pointHeight <= 0) {
                pointHeight = (int) (4 * mScale);
            }
            if (useRadius) {
                Matrix matrix = pj.getInvertedScaleRotateCanvasMatrix();
                pointWidth = (int) matrix.mapRadius(pointWidth);
                pointHeight = (int) matrix.mapRadius(pointHeight);
            }
            for (Point point : mPoints) {
                Point local = pj.toPixelsFromProjected(point, mTempPoint1);
                if (clipBounds.contains(local.x, local.y)) {
                    pointDrawable.setBounds(-pointWidth, -pointHeight, pointWidth, pointHeight);
                    drawAt(canvas, pointDrawable, local.x, local.y, shadow, mapView.getMapOrientation());
                }
            }
            canvas.restore();
        }

        if (oldWidth > 0) {
            mPaint.setStrokeWidth(oldWidth);
            mClosePaint.setStrokeWidth(oldWidth);
        }

    }

    /**
     * 将线段与边界的交点加入填充路径
     *
     * @return 线段与边界的任何一条边都不相交时返回 true
     */
    private boolean checkIntersectPoint(int x1, int y1, int x2, int y2, Rect bounds) {
        // Rectangle sides become floats, so each intersection is computed in float arithmetic
        // instead of truncating integer division.
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        // Stays true only if the segment crosses none of the four sides; a segment lying wholly
        // inside the rectangle also returns true.
        boolean result = true;
        //线是否于bound的左侧边相交
        if (MathUtil.linesIntersect(x1, y1, x2, y2, left, top, left, bottom)) {
            // y = (x - x1) * (y1 - y2) / (x1 - x2) + y1
            toNextPoint(mFillPath, left, (left - x1) * (y1 - y2) / (x1 - x2) + y1);
            // Crossings are appended in the fixed order left, top, right, bottom, not in order
            // along the segment.
            result = false;
        }
        //线是否于bound的上侧边相交
        if (MathUtil.linesIntersect(x1, y1, x2, y2, left, top, right, top)) {
            // x = (y - y1) * (x1 - x2) / (y1 - y2) + x1
            toNextPoint(mFillPath, (top - y1) * (x1 - x2) / (y1 - y2) + x1, top);
            result = false;
        }
        //线是否于bound的右侧边相交
        if (MathUtil.linesIntersect(x1, y1, x2, y2, right, top, right, bottom)) {
            // y = (x - x1) * (y1 - y2) / (x1 - x2) + y1
            toNextPoint(mFillPath, right, (right - x1) * (y1 - y2) / (x1 - x2) + y1);
            result = false;
        }
        //线是否于bound的下侧边相交
        if (MathUtil.linesIntersect(x1, y1, x2, y2, left, bottom, right, bottom)) {
            // x = (y - y1) * (x1 - x2) / (y1 - y2) + x1
            toNextPoint(mFillPath, (bottom - y1) * (x1 - x2) / (y1 - y2) + x1, bottom);
            result = false;
        }
        return result;
    }

    /**
     * 第二个点绘制一条连续的线
     *
     * @param path   绘制的路径
     * @param pointX 第二个点的横坐标
     * @param pointY 第二个点的纵坐标
     */
    private void toNextPoint(Path path, float pointX, float pointY) {
        // Opens the path at the first point it receives and joins each later point with a straight
        // line.
        if (path.isEmpty()) {
            path.moveTo(pointX, pointY);
        } else {
            path.lineTo(pointX, pointY);
        }
    }


    /**
     * Reports off screen only when the box lies entirely north, south, east or west of the view's
     * box; a null box counts as on screen, so its drawing goes ahead.
     */
    private boolean outOfScreen(BoundingBoxE6 bounds, Projection pj) {
        if (bounds == null) return false;

        final BoundingBoxE6 mapBounds = pj.getBoundingBoxE6();
        return (bounds.getLatSouthE6() > mapBounds.getLatNorthE6()
                || bounds.getLatNorthE6() < mapBounds.getLatSouthE6()
                || bounds.getLonEastE6() < mapBounds.getLonWestE6()
                || bounds.getLonWestE6() > mapBounds.getLonEastE6());
    }
}

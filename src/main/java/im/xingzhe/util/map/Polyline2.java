/*
 * Draws a polyline overlay on an osmdroid map, with optional per-point colours, great-circle
 * segments and copies across world wraps, and reports taps near the line. setPoints keeps the
 * given points and builds a stored list, adding great-circle points in between when geodesic is
 * on. projectPoints later converts the stored entries in place from lat/lon E6 to projected
 * pixels. draw maps them to screen pixels, skips points too close to the last kept one, culls
 * segments outside the widened screen rectangle and strokes the rest. isCloseTo walks the same
 * stored points to test a tap against each segment.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import im.xingzhe.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.OverlayWithIW;

public class Polyline2 extends OverlayWithIW {
    /** A field of the osmdroid fork's OverlayWithIW, set to 10 here; osmdroid 5.6.5 has none and nothing reads it. */
    private int c;

    /**
     * Base colour for the shadow that setBling adds; only setColor updates it.
     */
    int color = Color.BLACK;
    /**
     * Read in draw with the stored point index, so when non-empty it needs at least as many
     * entries as stored points. The segment ending at point i takes colour i, and entry 0 is never
     * read.
     */
    private List<Integer> colors = new ArrayList<>();
    private final Path path = new Path();
    protected Paint paint = new Paint();

    /**
     * Geodetic points
     */
    private int[][] latLonE6;

    /**
     * Whether segments between points are drawn as great circles.
     */
    protected boolean geodesic;

    public boolean drawWrapCopies = false;

    /**
     * Squared screen-pixel distance below which draw skips a point. The constructor sets it to the
     * square of DensityUtils.dp2px(ctx, 5); a result of 15 px gives 225.
     */
    private double pointLimit = -1;

    /**
     * Bounding box of this path in lat/lon.
     */
    private BoundingBoxE6 boundingBox;

    /**
     * Number of leading screenPoints entries already converted to projected pixels. projectPoints
     * converts only the rest, and clearPath resets the count to 0.
     */
    private int projectedCount;

    /**
     * Scratch objects reused on every draw and tap test instead of allocating one per segment;
     * their contents mean nothing between calls.
     */
    private final Rect segmentBounds = new Rect();

    /**
     * draw and isCloseTo fill prevScreenPoint and curScreenPoint through toPixelsFromProjected,
     * and draw also edits prevScreenPoint through its alias mapCoords.
     */
    private final Point prevScreenPoint = new Point();

    private final Point curScreenPoint = new Point();

    /**
     * Entries start as raw latitude E6 in x and longitude E6 in y and are overwritten in place
     * with projected pixels. Which form an entry holds depends on whether its index is below
     * projectedCount.
     */
    private ArrayList<Point> screenPoints;

    /**
     * The visible screen area, widened by the stroke width
     */
    private Rect visibleRect = new Rect();

    public Polyline2(final Context ctx) {
        super(ctx);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(5.0f));
        paint.setPathEffect(paint.getPathEffect());
        // Leaves an empty stored list before any setPoints, so draw returns early while there are
        // fewer than two points.
        clearPath();
        latLonE6 = new int[0][2];
        geodesic = false;
        c = 10;
        pointLimit = Math.pow(DensityUtils.dp2px(ctx, 5.0f), 2);
    }

    //---------------------------------------------------------------------------------------------
    // 几何线段计算
    //---------------------------------------------------------------------------------------------

    /**
     * 叉积计算
     */
    private double crossProduct(Point linePt1, Point linePt2, Point targetPt) {
        // Signed cross product of (linePt2 - linePt1) and (targetPt - linePt1), computed in
        // doubles so large pixel values cannot overflow int. Divided by the segment length it
        // gives the perpendicular distance: (0,0), (10,0), (5,3) gives 30 / 10 = 3.
        return (double) (linePt2.x - linePt1.x) * (targetPt.y - linePt1.y) -
                (double) (targetPt.x - linePt1.x) * (linePt2.y - linePt1.y);
    }

    /**
     * 两点距离计算
     */
    private double pointDistance(Point pt1, Point pt2) {
        return
                Math.sqrt((double) (pt1.x - pt2.x) * (pt1.x - pt2.x)
                        + (double) (pt1.y - pt2.y) * (pt1.y - pt2.y));
    }

    /**
     * 点乘积
     */
    private double dotProduct(Point linePt1, Point linePt2, Point targetPt) {
        // Dot product of the segment direction with the vector from linePt2 to the target. A
        // positive value means the target lies beyond linePt2: (0,0), (10,0), (12,3) gives 10 * 2
        // = 20.
        return (double) (linePt2.x - linePt1.x) * (targetPt.x - linePt2.x)
                + (double) (linePt2.y - linePt1.y) * (targetPt.y - linePt2.y);
    }

    /**
     * 生成一个更暗的颜色（用来做阴影
     */
    private int makeShadowColor(int color) {

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Raises saturation and lowers value by 0.1 each. The one-argument HSVToColor returns an
        // opaque colour, so any input alpha is lost.
        hsv[1] += 0.1f;
        hsv[2] -= 0.1f;

        return Color.HSVToColor(hsv);
    }

    /**
     * 线段距离计算
     *
     * @param isSegment true means the distance returned is to the segment, false is distance to the line
     */
    private double distanceToSegment(
            Point linePt1,
            Point linePt2,
            Point targetPt,
            boolean isSegment) {

        // 根据长度缩小的比例
        final double scale = pointDistance(linePt1, linePt2);
        // 防止除零错误，这应该发生在几乎不可能的距离长度为 0 的线段上
        if (scale == 0.0f) {
            return pointDistance(linePt1, targetPt);
        }

        final double unitLineDistance = crossProduct(linePt1, linePt2, targetPt) / scale;
        if (isSegment) {
            // Past linePt2 the nearest point of the segment is linePt2 itself, and the second test
            // swaps the ends to catch targets before linePt1. For (0,0), (10,0), (12,3) the result
            // is sqrt(4 + 9) ≈ 3.61 rather than the line distance of 3.
            double dot = dotProduct(linePt1, linePt2, targetPt);
            if (dot > 0) {
                return pointDistance(linePt2, targetPt);
            }
            dot = dotProduct(linePt2, linePt1, targetPt);
            if (dot > 0) {
                return pointDistance(linePt1, targetPt);
            }
        }
        return Math.abs(unitLineDistance);
    }

    private boolean isOutsideBoundingBox(final Projection pj) {
        // in case of an empty polyline, the bounding box is null and nothing is tested
        if (boundingBox == null)
            return false;

        final BoundingBoxE6 boxPj = pj.getBoundingBoxE6();
        // True only when the two boxes are disjoint in latitude or in longitude; any overlap keeps
        // the polyline drawn.
        return boundingBox.getLatSouthE6() > boxPj.getLatNorthE6()
                || boundingBox.getLatNorthE6() < boxPj.getLatSouthE6()
                || boundingBox.getLonEastE6() < boxPj.getLonWestE6()
                || boundingBox.getLonWestE6() > boxPj.getLonEastE6();
    }

    /**
     * Adds a "great circle" to the polyline
     *
     * @param startPoint  starting point
     * @param endPoint    ending point
     * @param numberOfPoints number of points in the path
     */
    protected void addGreatCircle(final GeoPoint startPoint, final GeoPoint endPoint, final int numberOfPoints) {
        // degree/radian factors in float precision
        double lat1 = startPoint.getLatitude() * 0.01745329238474369;
        double lon1 = startPoint.getLongitude() * 0.01745329238474369;
        double lat2 = endPoint.getLatitude() * 0.01745329238474369;
        double lon2 = endPoint.getLongitude() * 0.01745329238474369;
        double d = 2 * Math.asin(Math.sqrt(Math.pow((Math.sin((lat1 - lat2) / 2)), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon1 - lon2) / 2), 2)));
        double bearing = Math.atan2(Math.sin(lon1 - lon2) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2));
        // Inserts numberOfPoints points strictly between the ends, at fractions i /
        // (numberOfPoints + 1); for 3 points these are 0.25, 0.5 and 0.75. It interpolates on the
        // unit sphere between the two end vectors, with d as the haversine central angle.
        for (int i = 1; i <= numberOfPoints; i++) {
            double x = i * 1.0 / (numberOfPoints + 1);
            double A = Math.sin((1 - x) * d) / Math.sin(d);
            double B = Math.sin(x * d) / Math.sin(d);
            double xpt = A * Math.cos(lat1) * Math.cos(lon1) + B * Math.cos(lat2) * Math.cos(lon2);
            double ypt = A * Math.cos(lat1) * Math.sin(lon1) + B * Math.cos(lat2) * Math.sin(lon2);
            double zpt = A * Math.sin(lat1) + B * Math.sin(lat2);
            double lat3 = Math.atan2(zpt, Math.sqrt(Math.pow(xpt, 2) + Math.pow(ypt, 2)));
            double lon3 = Math.atan2(ypt, xpt);
            // Appended through addPoint, so great-circle points join the stored list and the
            // bounding box but not latLonE6.
            addPoint((int) (lat3 * 57.295780181884766 * 1E6), (int) (lon3 * 57.295780181884766 * 1E6));
        }
    }

    /**
     * Adds a second point to the Polyline. Prefer to use {@link #addGreatCircle(GeoPoint, GeoPoint, int)}.
     */
    public synchronized void addNewPoint(final GeoPoint aPoint) {
        // Rebuilds the whole polyline from the copied points, so each call takes time in
        // proportion to the point count and recomputes any great-circle points.
        final List<GeoPoint> tmpPoints = getPoints();
        tmpPoints.add(aPoint);
        setPoints(tmpPoints);
    }

    protected void addPoint(final int aLatitudeE6, final int aLongitudeE6) {
        // Holds latitude in x and longitude in y until projectPoints replaces them with projected
        // pixels.
        screenPoints.add(new Point(aLatitudeE6, aLongitudeE6));
        if (this.boundingBox == null) {
            this.boundingBox = new BoundingBoxE6(aLatitudeE6, aLongitudeE6, aLatitudeE6, aLongitudeE6);
        } else {
            final int minLatitudeE6 = Math.min(this.boundingBox.getLatSouthE6(), aLatitudeE6);
            final int minLongitudeE6 = Math.min(this.boundingBox.getLonWestE6(), aLongitudeE6);
            final int maxLatitudeE6 = Math.max(this.boundingBox.getLatNorthE6(), aLatitudeE6);
            final int maxLongitudeE6 = Math.max(this.boundingBox.getLonEastE6(), aLongitudeE6);
            // BoundingBoxE6 takes north, east, south and west, so the maximum latitude and
            // longitude come first.
            this.boundingBox = new BoundingBoxE6(maxLatitudeE6, maxLongitudeE6, minLatitudeE6, minLongitudeE6);
        }
    }

    protected void clearPath() {
        // Uses a new list and resets projectedCount to 0, so every point added afterwards gets
        // projected on the next draw.
        screenPoints = new ArrayList<>();
        projectedCount = 0;
    }

    /**
     * Point as GeoPoint
     */
    protected void addGeoPoint(final GeoPoint aPoint) {
        addPoint(aPoint.getLatitudeE6(), aPoint.getLongitudeE6());
    }

    @Override
    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
        if (shadow)
            return;

        final int size = this.screenPoints.size();
        if (size < 2) {
            // nothing to paint
            return;
        }

        final Projection pj = mapView.getProjection();

        // World size in pixels at the current zoom, and half of it as the threshold for a
        // horizontally wrapping segment; with 256-pixel tiles at zoom 2 these are 1024 and 512.
        final int mapTileHalfWorldSize = TileSystem.MapSize(mapView.getProjection().getZoomLevel()) / 2;
        final int mapTileWorldSizePx = mapTileHalfWorldSize * 2;
        // Screen y of the mercator point at the bottom edge of the world. draw compares each
        // point's y with it to find segments that cross that edge.
        final int world0Y = pj.toPixelsFromMercator(0, mapTileWorldSizePx, null).y;
        mapView.getScreenRect(visibleRect);
        final float mapOrientation = mapView.getMapOrientation();

        if (isOutsideBoundingBox(pj)) {
            return;
        }

        int offset = -(int) getWidth();
        // A negative inset enlarges the rectangle by the stroke width on every side, so segments
        // just off screen whose stroke still reaches into view are kept.
        visibleRect.inset(offset, offset);
        // Starts as the widened screen and grows with each drawn segment. The final draw compares
        // its size with the canvas's maximum bitmap size.
        final Rect wrapRect = new Rect(visibleRect);

        projectPoints(pj);
        // mapCoords aliases prevScreenPoint and holds the last kept point in screen pixels.
        final Point mapCoords = pj.toPixelsFromProjected(screenPoints.get(0), this.prevScreenPoint);
        // doSegment: at least one segment was added to the path
        // isEmpty: the next visible segment has to start a new sub-path
        boolean doSegment = false;
        boolean isEmpty = true;
        // When OverlayCompat.isMultiTouchScale is true, the culling rectangle is mapped through
        // the projection's inverted scale-rotate matrix, so it matches the coordinates the points
        // are drawn in.
        if (OverlayCompat.isMultiTouchScale(pj)) {
            RectF rect = new RectF(visibleRect);
            pj.getInvertedScaleRotateCanvasMatrix().mapRect(rect);
            visibleRect.set((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
        // rewind empties the path for this frame but keeps its storage.
        path.rewind();
        for (int i = 1; i < size; i++) {

            // colorKey aliases curScreenPoint and holds point i in screen pixels.
            Point colorKey = pj.toPixelsFromProjected(screenPoints.get(i), this.curScreenPoint);
            if (colors.size() > 0) {
                // The segments gathered so far end at the previous point, so they are drawn in its
                // colour before the paint takes this point's colour, at the width the final draw
                // below uses.
                if (!path.isEmpty()) {
                    float width = getWidth();
                    if (mapView.isAnimating() || OverlayCompat.isMultiTouchScale(pj))
                        paint.setStrokeWidth(pj.getInvertedScaleRotateCanvasMatrix().mapRadius(width));
                    canvas.drawPath(path, paint);
                    paint.setStrokeWidth(width);
                    path.rewind();
                    isEmpty = true;
                }
                paint.setColor(colors.get(i));
            }
            // points closer than pointLimit to the previous one are skipped
            if (i >= size - 1 || !(Math.pow(colorKey.x - mapCoords.x, 2) + Math.pow(colorKey.y - mapCoords.y, 2) < pointLimit) || mapCoords.y == world0Y || colorKey.y == world0Y) {

                // the segment crosses the world's edge: draw it towards the neighbouring world copy
                if (Math.abs(colorKey.x - mapCoords.x) > mapTileHalfWorldSize || (colorKey.y < world0Y) != (mapCoords.y < world0Y)) {
                    int xAt = mapCoords.x;
                    int yAt = mapCoords.y;
                    int xTotal = colorKey.x;
                    int yTotal = colorKey.y;
                    // With a 1024-pixel world on a 1080-pixel-wide view, a previous x of 1000 and
                    // a current x of 30 differ by 970, which exceeds 512. Since 30 < 540, xTotal
                    // becomes 1054 and xAt becomes -24, so one piece runs from 1000 to 1054 and
                    // the regular segment below runs from -24 to 30.
                    if (Math.abs(xTotal - xAt) > mapTileHalfWorldSize) {
                        if (colorKey.x < mapView.getWidth() / 2) {
                            xTotal += mapTileWorldSizePx;
                            xAt -= mapTileWorldSizePx;
                        } else {
                            xTotal -= mapTileWorldSizePx;
                            xAt += mapTileWorldSizePx;
                        }
                    }
                    // The same shift is applied vertically when the two points lie on opposite
                    // sides of world0Y.
                    if ((colorKey.y < world0Y) != (mapCoords.y < world0Y)) {
                        if (colorKey.y < world0Y) {
                            yTotal += mapTileWorldSizePx;
                            yAt -= mapTileWorldSizePx;
                        } else {
                            yTotal -= mapTileWorldSizePx;
                            yAt += mapTileWorldSizePx;
                        }
                    }
                    segmentBounds.set(Math.min(mapCoords.x, xTotal), Math.min(mapCoords.y, yTotal),
                            Math.max(mapCoords.x, xTotal), Math.max(mapCoords.y, yTotal));
                    if (Rect.intersects(visibleRect, segmentBounds)) {
                        if (isEmpty) {
                            path.moveTo(xAt, yAt);
                            isEmpty = false;
                        }
                        path.lineTo(xTotal, yTotal);
                        wrapRect.union(segmentBounds);
                        doSegment = true;

                    } else {
                        isEmpty = true;
                    }
                    // Moving the start to its shifted copy lets the regular segment below draw the
                    // other half of the crossing.
                    mapCoords.x = xAt;
                    mapCoords.y = yAt;


                }

                segmentBounds.set(Math.min(mapCoords.x, colorKey.x), Math.min(mapCoords.y, colorKey.y),
                        Math.max(mapCoords.x, colorKey.x), Math.max(mapCoords.y, colorKey.y));
                // A segment whose bounds miss the culling rectangle is left out and sets isEmpty,
                // so the next visible segment starts a new sub-path with moveTo instead of joining
                // across the gap.
                if (Rect.intersects(visibleRect, segmentBounds)) {
                    if (isEmpty) {
                        path.moveTo(mapCoords.x, mapCoords.y);
                        isEmpty = false;
                    }
                    path.lineTo(colorKey.x, colorKey.y);
                    wrapRect.union(segmentBounds);
                    doSegment = true;

                } else {
                    isEmpty = true;
                }
                // Only kept points advance mapCoords. A point is kept if it is the last, lies on
                // the world0Y row, or is at least pointLimit away in squared pixels. With
                // pointLimit 225, an offset of (3,4) gives 25 and is skipped, so the next segment
                // starts from the last kept point.
                mapCoords.x = colorKey.x;
                mapCoords.y = colorKey.y;


            }
        }


        if (doSegment) {

            float scaleFactor = -1;
            // scaleFactor saves the configured width while the stroke uses its radius mapped
            // through the inverted matrix, which keeps the on-screen thickness under canvas
            // scaling. The width is restored after drawing.
            if (mapView.isAnimating() || OverlayCompat.isMultiTouchScale(pj)) {
                scaleFactor = getWidth();

                paint.setStrokeWidth(pj.getInvertedScaleRotateCanvasMatrix().mapRadius(scaleFactor));
            }

            // A path whose bounds reach the canvas's maximum bitmap size is drawn into a
            // view-sized ARGB_8888 bitmap instead. The bitmap canvas gets the map rotation, while
            // the main canvas rotation is undone during the blit and then reapplied.
            if (wrapRect.width() < canvas.getMaximumBitmapWidth() && wrapRect.height() < canvas.getMaximumBitmapHeight()) {
                canvas.drawPath(path, paint);
            } else {
                Rect bitmapRect = new Rect(0, 0, mapView.getWidth() - 1, mapView.getHeight() - 1);
                Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(bitmap);

                if (mapOrientation != 0)
                    cv.rotate(mapOrientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                cv.drawPath(path, paint);
                if (mapOrientation != 0)
                    canvas.rotate(-mapOrientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
                canvas.drawBitmap(bitmap, bitmapRect, bitmapRect, null);
                if (mapOrientation != 0)
                    canvas.rotate(mapOrientation, mapView.getWidth() / 2, mapView.getHeight() / 2);
            }

            if (scaleFactor > 0)
                paint.setStrokeWidth(scaleFactor);
        }


        // Adds copies of the already drawn path one world size to the left and above. It also adds
        // copies to the right, below and diagonally below when the world is narrower or shorter
        // than the view, and strokes them all in one extra call.
        if (drawWrapCopies) {
            Path toDraw = new Path(path);
            toDraw.offset(-2 * mapTileHalfWorldSize, 0);
            if (mapTileWorldSizePx < mapView.getWidth()) {
                toDraw.addPath(path, mapTileWorldSizePx, 0);
            }

            if (mapTileWorldSizePx < mapView.getHeight()) {
                toDraw.addPath(toDraw, 0, mapTileWorldSizePx);
                toDraw.addPath(path, 0, mapTileWorldSizePx);
            }

            toDraw.addPath(path, 0, -2 * mapTileHalfWorldSize);
            canvas.drawPath(toDraw, paint);
        }

    }

    public int getColor() {
        return paint.getColor();
    }

    public int getNumberOfPoints() {
        // Counts only the points given to setPoints; getPointsCount also includes great-circle
        // points.
        return latLonE6.length;
    }

    /**
     * @return the backing Paint object, exposed for configuration.
     */
    public Paint getPaint() {
        return paint;
    }

    public double getPointLimit() {
        return pointLimit;
    }

    /**
     * Returns a copy of the points that represent this polyline. Note that you must call setPoints again to persist any changes
     * to the points in this list.
     *
     * @see #setPoints(List)
     */
    public List<GeoPoint> getPoints() {
        // Built from latLonE6, so the result holds only the points given to setPoints and none of
        // the great-circle points.
        List<GeoPoint> res = new ArrayList<>(latLonE6.length);
        for (int i = 0; i < latLonE6.length; i++) {
            res.add(new GeoPoint(latLonE6[i][0], latLonE6[i][1]));
        }
        return res;
    }

    public int getPointsCount() {
        return screenPoints.size();
    }

    public float getWidth() {
        return paint.getStrokeWidth();
    }

    /**
     * @return true if event is close to the polyline
     */
    public boolean isCloseTo(GeoPoint event, double tolerance, MapView mapView) {
        boolean found = false;
        Projection pj = mapView.getProjection();

        // Brings every stored point into projected pixels, so projectedCount equals the stored
        // point count for the loop below.
        projectPoints(pj);

        // The tap is converted back to screen pixels so that distances and the tolerance are all
        // measured in pixels.
        Point touch = pj.toPixels(event, null);

        Point pt1;
        int i = 0;
        while (i < projectedCount - 1 && !found) {
            pt1 = this.screenPoints.get(i);
            // Only the first point is converted here; after that, each previous end point is
            // reused as the next start.
            if (i == 0) {
                pj.toPixelsFromProjected(pt1, this.prevScreenPoint);
            } else {
                this.prevScreenPoint.set(this.curScreenPoint.x, this.curScreenPoint.y);
            }
            pj.toPixelsFromProjected(this.screenPoints.get(++i), this.curScreenPoint);
            // Tests segments between consecutive stored points, including points that draw skipped
            // as too close, and stops at the first segment within tolerance.
            if (distanceToSegment(this.prevScreenPoint, this.curScreenPoint, touch, true) <= tolerance) {
                found = true;
            }

        }

        return found;
    }

    /**
     * @return true if the Polyline is drawn as geodesic
     */
    public boolean isGeodesic() {
        return geodesic;
    }

    /**
     * @return true if visible
     */
    public boolean isVisible() {
        // Visibility is the base overlay's enabled flag, which setVisible also writes.
        return isEnabled();
    }

    /**
     * @return true if event is handled
     */
    protected boolean handleDefaultClick(final Polyline2 polyline, final MapView mapView, final GeoPoint eventPos) {
        // Opens the info window at the tap position and reports the tap as handled even when no
        // info window is set.
        polyline.showInfoWindow(eventPos);
        return true;
    }


    protected void projectPoints(Projection pj) {
        // Converts only entries from projectedCount onward, writing projected pixels back into the
        // same Point objects.
        for (int i = projectedCount, size = screenPoints.size(); i < size; i++) {
            Point pt = screenPoints.get(i);
            pj.toProjectedPixels(pt.x, pt.y, pt);
            projectedCount++;
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event, final MapView mapView) {
        final Projection pj = mapView.getProjection();
        final GeoPoint eventPos = (GeoPoint) pj.fromPixels((int) event.getX(), (int) event.getY());


        // The tolerance is the stroke width in pixels, so a tap counts when it lands within one
        // full stroke width of the centre line.
        if (isCloseTo(eventPos, paint.getStrokeWidth(), mapView)) {
            // Without a listener, the default handling opens the info window; with one, the
            // listener's result decides whether the tap is consumed.
            if (clickListener == null) {
                return handleDefaultClick(this, mapView, eventPos);
            }
            return clickListener.onClick(this, mapView, eventPos);
        }

        return false;
    }

    public void setBling(boolean bling) {
        // Only turning it on has an effect, since false leaves any existing shadow layer in place.
        // The shadow is based on the color field, so setColor should come first.
        if (bling) {
            paint.setShadowLayer(12, 0, 0, makeShadowColor(color));
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
        this.color = color;
    }

    public void setColors(List<Integer> colors) {
        // Keeps the list itself rather than a copy, so later changes to it show up on the next
        // draw.
        this.colors = colors;
    }

    public void setDottedLine(boolean enbaled) {
        if (enbaled) {
            // Uses 20-pixel dashes with 10-pixel gaps and a thinner stroke: width 12 becomes 8.
            // Each true call divides the width again, while false multiplies it back once, and
            // only when a dash effect is current.
            paint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
            paint.setStrokeWidth((float) (paint.getStrokeWidth() / 1.5));
        } else {
            if (paint.getPathEffect() instanceof DashPathEffect) {
                paint.setStrokeWidth((float) (paint.getStrokeWidth() * 1.5));
            }
            // Turning dashes off replaces the effect with rounded corners of half the width, for
            // example radius 6 for width 12.
            paint.setPathEffect(new CornerPathEffect(paint.getStrokeWidth() / 2));
        }
    }

    protected OnPolylineClickListener clickListener;

    public void setGeodesic(boolean geodesic) {
        // Takes effect on the next setPoints only; points already stored are not rebuilt.
        this.geodesic = geodesic;
    }

    public void setOnClickListener(OnPolylineClickListener listener) {
        clickListener = listener;
    }

    public void setPointLimit(double pointLimit) {
        this.pointLimit = pointLimit;
    }

    /**
     * @param points the points are copied to internal storage
     */
    public void setPoints(final List<GeoPoint> points) {
        clearPath();
        // latLonE6 keeps the given points for getPoints, while the stored list gets them plus any
        // great-circle points.
        final int size = points.size();
        latLonE6 = new int[size][2];
        int minLatitudeE6 = Integer.MAX_VALUE;
        int minLongitudeE6 = Integer.MAX_VALUE;
        int maxLatitudeE6 = Integer.MIN_VALUE;
        int maxLongitudeE6 = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            GeoPoint point = points.get(i);
            latLonE6[i][0] = point.getLatitudeE6();
            latLonE6[i][1] = point.getLongitudeE6();
            if (!geodesic) {
                addGeoPoint(point);
            } else {
                if (i > 0) {
                    GeoPoint prev = points.get(i - 1);
                    int distance = prev.distanceTo(point);
                    // distanceTo gives metres, so this adds one intermediate point per full 100 km
                    // between neighbours. 250 km yields 2 points, and anything under 100 km yields
                    // none.
                    addGreatCircle(prev, point, distance / 100000);
                }
                addGeoPoint(point);
            }
            minLatitudeE6 = Math.min(minLatitudeE6, point.getLatitudeE6());
            minLongitudeE6 = Math.min(minLongitudeE6, point.getLongitudeE6());
            maxLatitudeE6 = Math.max(maxLatitudeE6, point.getLatitudeE6());
            maxLongitudeE6 = Math.max(maxLongitudeE6, point.getLongitudeE6());
        }
        for (Point pt : screenPoints) {
            minLatitudeE6 = Math.min(minLatitudeE6, pt.x);
            minLongitudeE6 = Math.min(minLongitudeE6, pt.y);
            maxLatitudeE6 = Math.max(maxLatitudeE6, pt.x);
            maxLongitudeE6 = Math.max(maxLongitudeE6, pt.y);
        }
        // Replaces the box that addPoint grew, so the new box spans the given points and any
        // great-circle points between them. For an
        // empty list it is built from the untouched sentinels: north Integer.MIN_VALUE, south
        // Integer.MAX_VALUE.
        this.boundingBox = new BoundingBoxE6(maxLatitudeE6, maxLongitudeE6, minLatitudeE6, minLongitudeE6);
    }

    public void setVisible(boolean visible) {
        setEnabled(visible);
    }

    public void setWidth(float width) {
        paint.setStrokeWidth(width);
        // Also replaces any dash effect with rounded corners of half the width, for example radius
        // 5 for width 10.
        paint.setPathEffect(new CornerPathEffect(width / 2));
    }

    public void showInfoWindow(GeoPoint eventPos) {
        // Does nothing when no info window is set on the overlay.
        if (mInfoWindow == null) {
            return;
        }
        mInfoWindow.open(this, eventPos, 0, 0);
    }

    public interface OnPolylineClickListener {
        /**
         * Returns whether the tap is consumed; onSingleTapConfirmed passes the result on.
         */
        public boolean onClick(final Polyline2 polyline, final MapView mapView, final GeoPoint tapPos);
    }
}

/*
 * Represents one navigation step in the route binary file: start and end coordinates, distance,
 * maneuver flag, point count and the offset of its points. write() emits only this fixed 28-byte
 * record. SprintRoute writes the points separately and sets pointOffset in its prepare(). size()
 * counts the points too, so the route's total agrees with its layout.
 */
package im.xingzhe.nav.sprint;

import com.amap.api.maps.model.LatLng;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class SprintRouteStep extends SprintEntity {

    /**
     * 导航开始的位置 8 字节
     */
    private LatLng start;

    /**
     * 导航结束的位置，8 字节
     */
    private LatLng end;

    /**
     * 轨迹路段点集合在路径里的偏移长度，4 字节
     */
    private long pointOffset;

    /**
     * 轨迹路段点集合大小，2 字节
     */
    private int pointSize;

    /**
     * 如果是机动路线，描述路线类型，2字节
     */
    private int maneuverFlag;

    /**
     * 路段距离，单位：米，4字节
     */
    private int distance;

    /**
     * 路段轨迹点, 8字节
     */
    private List<LatLng> points;

    public SprintRouteStep() {

    }

    public int getDistance() {
        return distance;
    }

    public LatLng getEnd() {
        return end;
    }

    public int getManeuverFlag() {
        return maneuverFlag;
    }

    public long getPointOffset() {
        return pointOffset;
    }

    public int getPointSize() {
        return pointSize;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public LatLng getStart() {
        return start;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEnd(LatLng end) {
        this.end = end;
    }

    public void setManeuverFlag(int maneuverFlag) {
        this.maneuverFlag = maneuverFlag;
    }

    public void setPointOffset(long pointOffset) {
        this.pointOffset = pointOffset;
    }

    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
    }

    /**
     * Keeps pointSize equal to the list length, or 0 for null; setPointSize can change the count
     * alone, and write emits that stored count.
     */
    public void setPoints(List<LatLng> points) {
        this.points = points;
        if (points == null) {
            pointSize = 0;
        }
        else {
            pointSize = points.size();
        }

    }

    public void setStart(LatLng start) {
        this.start = start;
    }

    public SprintRouteStep(LatLng start, LatLng end, int distance, int maneuverFlag, List<LatLng> points) {
        this.start = start;
        this.end = end;
        this.distance = distance;
        this.maneuverFlag = maneuverFlag;
        this.points = points;
        if (points == null) {
            pointSize = 0;
        }
        else {
            pointSize = points.size();
        }

    }

    /**
     * 28 fixed bytes plus 8 per point, e.g. 5 points give 68; SprintRoute.size() sums these.
     */
    @Override
    public int size() {
        // 2个 LatLng 为 16 个字节，4 + 2 + 2 + 4 = 12 字节
        // 总共 28 个字节
        int size = 16 + 12 + (points == null ? 0 : 8 * points.size());

        return size;
    }

    /**
     * Requires non-null start and end. Fields go out in this order, all little-endian: start, end,
     * distance, maneuver flag, point count, point offset. distance goes through reverseBytesInt
     * because writeInt is big-endian.
     */
    @Override
    public void write(DataOutput output) throws IOException {
        // write start point
        output.write(convertPoint(start.latitude, start.longitude));

        // write end point
        output.write(convertPoint(end.latitude, end.longitude));

        // write distance
        output.writeInt(reverseBytesInt(distance));

        // write maneuver flag
        output.write(toUInt16(maneuverFlag));

        // write point size
        output.write(toUInt16(pointSize));

        // write point offset
        output.write(toUInt32(pointOffset));
    }
}

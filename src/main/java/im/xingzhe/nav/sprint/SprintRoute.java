/*
 * Serializes a whole route into one binary file. The file holds a 32-byte header, one 28-byte
 * record per step, each step's points at 8 bytes each, then the altitude records. write() first
 * runs prepare() to compute each step's point offset, the altitude offset and the total size, so
 * values given to setPointOffset, setCurveOffset or setFileSize are replaced on write. The step
 * and altitude counts follow setStepList and setAltitudePoints, but write emits the stored counts
 * as they are. Both lists must be set before size() or write(), whose loops iterate them directly.
 */
package im.xingzhe.nav.sprint;

import com.amap.api.maps.model.LatLng;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class SprintRoute extends SprintEntity {

    /**
     * Eight ASCII characters, written as the first 8 bytes of the header.
     */
    private static final String magicByte = "XZRoutes";

    /**
     * 路线的唯一标识
     */
    private long routeID;

    /**
     * 文件的总大小
     */
    private long fileSize;

    /**
     * 路径信息的版本, 2 个字节
     */
    private int fileVersion;

    /**
     * 导航路径总的步骤数量, 2字节
     */
    private int stepSize;

    /**
     * 导航路径 step 的详细信息，28字节一个，详见 {@link SprintRouteStep}
     */
    private List<SprintRouteStep> stepList;

    /**
     * 高程数组相对于文件头的偏移地址
     */
    private long curveOffset;

    /**
     * 高程数组数量
     */
    private int curveSize;

    /**
     * 高程信息，详见 {@link SprintAltitudePoint}
     */
    private List<SprintAltitudePoint> altitudePoints;

    public SprintRoute(long routeID, int fileVersion) {
        this.routeID = routeID;
        this.fileVersion = fileVersion;
    }

    /**
     * 根据成员变量的设置计算其他字段的值，如 offset 字段
     */
    private void prepare() {
        // Example: two steps with 3 and 0 points give 32 + 56 = 88. The first step's points then
        // start at 88, and the second step's points and the altitude array both start at 112.
        long offset = 32;
        if (stepList != null) {
            //文件头的大小是 32 个字节，step 为 28 字节，每段轨迹点是 8 字节
            offset = 32 + 28 * stepList.size();

            for (SprintRouteStep step : stepList) {
                step.setPointOffset(offset);
                int points = step.getPoints() == null ? 0 : step.getPoints().size();
                offset += 8 * points;
            }
        }

        // Altitude data follows the last point block directly; fileSize then adds each altitude
        // record's own size.
        curveOffset = offset;
        for (SprintAltitudePoint point : altitudePoints) {
            offset += point.size();
        }

        fileSize = offset;
    }

    public List<SprintAltitudePoint> getAltitudePoints() {
        return altitudePoints;
    }

    public long getCurveOffset() {
        return curveOffset;
    }

    public int getCurveSize() {
        return curveSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public long getRouteID() {
        return routeID;
    }

    public List<SprintRouteStep> getStepList() {
        return stepList;
    }

    public int getStepSize() {
        return stepSize;
    }

    public void setAltitudePoints(List<SprintAltitudePoint> altitudePoints) {
        this.altitudePoints = altitudePoints;
        if (altitudePoints == null) {
            this.curveSize = 0;
        }
        else {
            this.curveSize = altitudePoints.size();
        }

    }

    public void setCurveOffset(long curveOffset) {
        this.curveOffset = curveOffset;
    }

    public void setCurveSize(int curveSize) {
        this.curveSize = curveSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public void setStepList(List<SprintRouteStep> stepList) {
        this.stepList = stepList;
        if (stepList == null) {
            this.stepSize = 0;
        }
        else {
            this.stepSize = stepList.size();
        }

    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * Gives the same total that prepare() stores in fileSize, because each step's size() already
     * includes its points.
     */
    @Override
    public int size() {
        // 文件头 32 字节
        int size = 32;

        for (SprintRouteStep step : stepList) {
            size += step.size();
        }

        for (SprintAltitudePoint point : altitudePoints) {
            size += point.size();
        }

        return size;
    }

    /**
     * 先输出所有的 stepList， 然后在输出所有的轨迹点，最后是高程数组
     *
     * @param output 输出
     * @throws IOException
     */
    @Override
    public void write(DataOutput output) throws IOException {
        prepare();
        // write magic byte
        output.write(magicByte.getBytes());
        // routeID is byte-reversed so that the big-endian writeLong puts it out little-endian. The
        // header then comes to 8 + 8 + 4 + 2 + 2 + 4 + 4 = 32 bytes.
        output.writeLong(reverseBytesLong(routeID));
        output.write(toUInt32(fileSize));
        output.write(toUInt16(fileVersion));
        output.write(toUInt16(stepSize));
        output.write(toUInt32(curveOffset));
        output.write(toUInt32(curveSize));

        for (SprintRouteStep step : stepList) {
            step.write(output);
        }

        // write all segment points
        for (SprintRouteStep step : stepList) {
            List<LatLng> points = step.getPoints();

            if (points == null || points.isEmpty()) {
                continue;
            }

            // The whole block is filled in one buffer, 8 bytes per point, and written at once.
            byte[] data = new byte[8 * points.size()];
            int offset = 0;
            for (LatLng point : points) {
                convertPoint(data, offset, point.latitude, point.longitude);
                offset += 8;
            }
            output.write(data);
        }

        // write curve array
        for (SprintAltitudePoint point : altitudePoints) {
            point.write(output);
        }
    }

}

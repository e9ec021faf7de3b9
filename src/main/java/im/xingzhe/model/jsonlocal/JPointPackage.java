package im.xingzhe.model.jsonlocal;

import java.util.List;

/**
 * The JSON package of a workout's points that the upload sends (gzipped) and the engineering
 * replay reads back: format version, the phone's description, the segments, the track points and
 * the kilometre marks.
 */
public class JPointPackage {

    private int version;
    private String device_info;
    private List<JSegment> segments;
    private List<JPoint> points;
    private List<JSegmentKm> segments_km;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDevice_info() {
        return device_info;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    public List<JSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<JSegment> segments) {
        this.segments = segments;
    }

    public List<JPoint> getPoints() {
        return points;
    }

    public void setPoints(List<JPoint> points) {
        this.points = points;
    }

    public List<JSegmentKm> getSegments_km() {
        return segments_km;
    }

    public void setSegments_km(List<JSegmentKm> segments_km) {
        this.segments_km = segments_km;
    }
}

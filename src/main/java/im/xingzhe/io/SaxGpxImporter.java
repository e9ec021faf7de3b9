/*
 * Streams a GPX file through SAX into a stored route record and its track points. An entry method
 * saves the record first so it has an id, then parses the file. Each trkpt with valid coordinates
 * becomes a point tied to that id; points are buffered and saved in batches, and the distance
 * between consecutive points is summed. Waypoints become note points whose title is built from
 * their name and desc text. At the closing gpx tag the remaining points, the note point JSON and
 * the distance are written and the record is marked imported; a parse failure deletes the record.
 */
package im.xingzhe.io;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.data.Notepoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.util.GeoDistance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxGpxImporter extends DefaultHandler {

    /**
     * Track points are saved in batches of this size, and whatever is left over is saved when the
     * gpx element ends.
     */
    private final static int MAX_BUFFERED_LOCATIONS = 512;

    private final static String TAG_GPX = "gpx";
    private final static String TAG_NAME = "name";
    private final static String TAG_DESC = "desc";
    private final static String TAG_DISTANCE = "distance";
    private final static String TAG_TRKPT = "trkpt";
    private final static String TAG_WPT = "wpt";

    private final static String ATT_LAT = "lat";
    private final static String ATT_LON = "lon";

    private Dorrorix dorrorix;
    private DorrorixPoint prePoint;
    /**
     * Text gathered for the element being closed; it is reset to null after every end tag.
     */
    private String content;
    /**
     * The most recent waypoint; while it is non-null, name and desc text go to the combiner
     * instead of the route title.
     */
    private Notepoint notepoint;

    /**
     * Running sum of the gaps between consecutive accepted track points, used only if the record's
     * distance is still 0 when the gpx element ends.
     */
    private double distance;

    private List<DorrorixPoint> bufferedPoints = new ArrayList<>(MAX_BUFFERED_LOCATIONS);
    private List<Waypoint> bufferedWaypoints = new ArrayList<>();
    private List<Notepoint> notepointList = new ArrayList<>();
    private Waypoint currentWaypoint;

    private NameDescCombiner nameDescCombiner = new NameDescCombiner();

    public SaxGpxImporter(Dorrorix dorrorix) {
        this.dorrorix = dorrorix;
    }

    private void flushPoints() {
        if (bufferedPoints.size() == 0) {
            return;
        }

        // Saves the whole batch in one call and empties the buffer, so the next batch counts from
        // zero.
        DorrorixPoint.savePoints(bufferedPoints);
        bufferedPoints.clear();
    }

    private static double getDistance(DorrorixPoint p1, DorrorixPoint p2) {
        return GeoDistance.get(p1.getLatitude(), p1.getLongitude(),
                p2.getLatitude(), p2.getLongitude());
    }

    /**
     * Returns null when lat or lon is missing or not a number, so callers can skip the element
     * instead of failing the whole parse.
     */
    private LatLng getLatLng(Attributes attributes) {

        String lat = attributes.getValue(ATT_LAT);
        String lon = attributes.getValue(ATT_LON);
        //each trkpt should always have lat and lng attributes.
        if (lat == null || lon == null) {
            return null;
        }

        try {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以Sax方式导入GPX数据
     *
     * @return 生成的Lushu的Id，大于0为成功，等于0为失败
     */
    public static long importGPXFile(File gpxFile) throws ParserConfigurationException, SAXException, IOException {

        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();

        // 初始化行程对象
        Dorrorix dorrorix = new Dorrorix();
        // The record starts as not imported and is switched to imported only when the closing gpx
        // tag is handled.
        dorrorix.setImported(false);
        dorrorix.setSport(3);
        dorrorix.setCreateTime(System.currentTimeMillis());
        String fn = gpxFile.getName();
        // 默认名称为文件名
        if (fn.endsWith(".gpx")) {
            // Only a .gpx name is used, and it is cut at the first occurrence of .gpx, so ride.gpx
            // gives the title ride; a name element in the file sets the title only when it is
            // still empty.
            dorrorix.setTitle(fn.substring(0, fn.indexOf(".gpx")));        // 设置行程名称为文件名称
        }
        dorrorix.setUuid(UUID.randomUUID().toString());
        dorrorix.setSourceType(2);
        dorrorix.setServerType(1);
        dorrorix.setUserId(AppPreferences.getInstance().getUserId());
        dorrorix.setFileName(gpxFile.getName());
        // Saved before parsing because each track point copies the record's id.
        dorrorix.save();

        SaxGpxImporter handler = new SaxGpxImporter(dorrorix);
        try {
            parser.parse(gpxFile, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed parse deletes the record and returns 0 instead of rethrowing.
            dorrorix.delete();
            return 0;
        }

        return dorrorix.getId();
    }

    private void insertPoint(DorrorixPoint p) {
        bufferedPoints.add(p);
        // An equality test is enough because the buffer is emptied each time it reaches the limit:
        // with 1030 points it flushes at 512 and at 1024, and the last 6 are saved at the gpx end.
        if (bufferedPoints.size() == MAX_BUFFERED_LOCATIONS) {
            flushPoints();
        }
    }

    private void onDescElementEnd() {
        // Desc text is kept only inside a waypoint; a desc anywhere else is dropped.
        if (content != null) {
            if (notepoint != null) {
                nameDescCombiner.desc = content.trim();
            }
        }
    }

    private void onDistanceElementEnd() {
        double distance;
        if (content != null) {
            try {
                distance = Double.parseDouble(content);
                // The distance element's value is scaled by 1000, so 12.5 is stored as 12500; text
                // that does not parse leaves the record's distance unchanged.
                dorrorix.setDistance(distance * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onGpxElementEnd() {
        // Flushes the last partial batch before the record is marked imported and saved.
        flushPoints();
        for (Waypoint waypoint : bufferedWaypoints) {
            waypoint.save();
        }
        dorrorix.setNotepointJsonArray(Notepoint.toJsonArray(notepointList));
        // The summed point-to-point distance is only a fallback for when no distance element gave
        // a non-zero value.
        if (dorrorix.getDistance() == 0) {
            dorrorix.setDistance(distance);
        }
        dorrorix.setImported(true);
        dorrorix.save();
    }

    private void onNameElementEnd() {
        if (content != null) {
            if (notepoint != null) {
                nameDescCombiner.name = content.trim();
            } else if (TextUtils.isEmpty(dorrorix.getTitle())){
                dorrorix.setTitle(content.trim());
            }
        }
    }

    private void onTrackPointElementStart(Attributes attributes) throws SAXException {

        LatLng latLng = getLatLng(attributes);
        if (latLng == null) {
            // 空点，不插入 bufferedPoints, 忽略
            return;
        }

        DorrorixPoint p = new DorrorixPoint();
        // The point is linked to the record by id, which is why the record must already be saved.
        p.setDorrorixId(dorrorix.getId());
        p.setLatlng(latLng);
        insertPoint(p);
        // distance
        if (prePoint != null) {
            // The first accepted point only sets prePoint; each later one adds its gap from the
            // previous accepted point, so points with rejected coordinates are skipped over.
            distance += getDistance(prePoint, p);
        }
        prePoint = p;
    }

    private void onWayPointElementEnd() {
        // Turns the collected name and desc into the note title, then clears them so the next
        // waypoint starts empty.
        notepoint.setTitle(nameDescCombiner.getContent());
        nameDescCombiner.reset();
    }

    private void onWayPointElementStart(Attributes attributes) throws SAXException {
        LatLng latLng = getLatLng(attributes);
        if (latLng == null) {
            // 空点，忽略
            return;
        }

        // Only waypoints with valid coordinates create a note point and enter the list.
        notepoint = new Notepoint();
        notepoint.setLatitude(latLng.latitude);
        notepoint.setLongitude(latLng.longitude);
        notepointList.add(notepoint);
    }

    /**
     * Re-parses a file into a given record, or into a new one when null, and reports failures only
     * by printing them.
     */
    public static void parseGpxFileWithDorrorix(File gpxFile, Dorrorix dorrorix) {
        if (dorrorix == null) {
            dorrorix = new Dorrorix();
            dorrorix.setUuid(UUID.randomUUID().toString());
            dorrorix.setServerType(1);
            dorrorix.setUserId(AppPreferences.getInstance().getUserId());
            dorrorix.setSport(3);
        }
        // A create time of 0 is treated as unset.
        if (dorrorix.getCreateTime() == 0) {
            dorrorix.setCreateTime(System.currentTimeMillis());
        }
        dorrorix.setFileName(gpxFile.getName());
        dorrorix.save();

        // Existing points for this record are deleted first, so re-parsing does not add a second
        // copy of the track.
        DorrorixPoint.deleteByDorrorixId(dorrorix.getId());

        try {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            SaxGpxImporter handler = new SaxGpxImporter(dorrorix);
            try {
                parser.parse(gpxFile, handler);
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure the record itself is deleted, including one that was passed
                // in by the caller.
                dorrorix.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // SAX may deliver one element's text in several chunks, so the chunks are joined until the
        // end tag clears content.
        String s = new String(ch, start, length);

        if (content == null) {
            content = s;
        } else {
            content += s;
        }

    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // When the parser gives no local name, the qualified name is matched instead.
        if (TextUtils.isEmpty(localName)) localName = name;
        if (localName.equals(TAG_NAME)) {
            onNameElementEnd();
        } else if (localName.equals(TAG_DESC)) {
            onDescElementEnd();
        } else if (localName.equals(TAG_DISTANCE)) {
            onDistanceElementEnd();
        } else if (localName.equals(TAG_GPX)) {
            onGpxElementEnd();
        } else if (localName.equals(TAG_WPT)) {
            onWayPointElementEnd();
        }

        // Cleared for every end tag, so the next element's text starts fresh.
        content = null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (TextUtils.isEmpty(localName)) localName = name;
        // Only trkpt and wpt need start handling, because they carry their coordinates as
        // attributes.
        if (localName.equals(TAG_TRKPT)) {
            onTrackPointElementStart(attributes);
        } else if (localName.equals(TAG_WPT)) {
            onWayPointElementStart(attributes);
        }
    }

}

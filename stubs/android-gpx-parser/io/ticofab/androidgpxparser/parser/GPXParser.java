/* Stand-in for android-gpx-parser's GPXParser (io.ticofab.androidgpxparser), which no registry here
 * serves: reads a GPX 1.0/1.1 document (metadata, wpt, rte/rtept, trk/trkseg/trkpt). */
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Metadata;
import io.ticofab.androidgpxparser.parser.domain.Parts;
import io.ticofab.androidgpxparser.parser.domain.Point;
import io.ticofab.androidgpxparser.parser.domain.Route;
import io.ticofab.androidgpxparser.parser.domain.RoutePoint;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "gpx");
            Gpx gpx = Parts.newGpx(parser.getAttributeValue(null, "version"), parser.getAttributeValue(null, "creator"));
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                switch (parser.getName()) {
                    case "metadata": readMetadata(parser, gpx.getMetadata()); break;
                    case "wpt": gpx.getWayPoints().add(readPoint(parser, new WayPoint(lat(parser), lon(parser)))); break;
                    case "rte": gpx.getRoutes().add(readRoute(parser)); break;
                    case "trk": gpx.getTracks().add(readTrack(parser)); break;
                    case "name": gpx.getMetadata().name = text(parser); break;  // GPX 1.0
                    case "desc": gpx.getMetadata().desc = text(parser); break;
                    default: skip(parser);
                }
            }
            return gpx;
        } finally {
            in.close();
        }
    }

    private static Double lat(XmlPullParser p) {
        return Double.valueOf(p.getAttributeValue(null, "lat"));
    }

    private static Double lon(XmlPullParser p) {
        return Double.valueOf(p.getAttributeValue(null, "lon"));
    }

    private void readMetadata(XmlPullParser p, Metadata metadata) throws XmlPullParserException, IOException {
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            switch (p.getName()) {
                case "name": metadata.name = text(p); break;
                case "desc": metadata.desc = text(p); break;
                // The time is kept as trimmed text, where the library parses it into a Joda
                // DateTime.
                case "time": metadata.time = text(p); break;
                // Only the author's name is read and email and link are skipped, where the library
                // keeps all three in an Author object.
                case "author": metadata.author = readAuthorName(p); break;
                case "copyright": metadata.copyright = readCopyright(p); break;
                default: skip(p);
            }
        }
    }

    private String readAuthorName(XmlPullParser p) throws XmlPullParserException, IOException {
        String name = null;
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            if ("name".equals(p.getName())) name = text(p); else skip(p);
        }
        return name;
    }

    private Metadata.Copyright readCopyright(XmlPullParser p) throws XmlPullParserException, IOException {
        Metadata.Copyright copyright = new Metadata.Copyright();
        copyright.author = p.getAttributeValue(null, "author");
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            switch (p.getName()) {
                case "year": copyright.year = text(p); break;
                case "license": copyright.license = text(p); break;
                default: skip(p);
            }
        }
        return copyright;
    }

    private <P extends Point> P readPoint(XmlPullParser p, P point) throws XmlPullParserException, IOException {
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = p.getName();
            switch (tag) {
                case "ele": case "time": case "name": case "desc": case "cmt": case "sym": case "type":
                    Parts.set(point, tag, text(p));
                    break;
                default: skip(p);
            }
        }
        return point;
    }

    private Route readRoute(XmlPullParser p) throws XmlPullParserException, IOException {
        Route route = new Route();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            switch (p.getName()) {
                case "rtept": route.points.add(readPoint(p, new RoutePoint(lat(p), lon(p)))); break;
                case "name": route.name = text(p); break;
                case "desc": route.desc = text(p); break;
                default: skip(p);
            }
        }
        return route;
    }

    private Track readTrack(XmlPullParser p) throws XmlPullParserException, IOException {
        Track track = new Track();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            switch (p.getName()) {
                case "trkseg": track.segments.add(readSegment(p)); break;
                case "name": track.name = text(p); break;
                case "desc": track.desc = text(p); break;
                default: skip(p);
            }
        }
        return track;
    }

    private TrackSegment readSegment(XmlPullParser p) throws XmlPullParserException, IOException {
        TrackSegment segment = new TrackSegment();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) continue;
            if ("trkpt".equals(p.getName())) segment.points.add(readPoint(p, new TrackPoint(lat(p), lon(p))));
            else skip(p);
        }
        return segment;
    }

    private static String text(XmlPullParser p) throws XmlPullParserException, IOException {
        String result = "";
        if (p.next() == XmlPullParser.TEXT) {
            result = p.getText();
            p.nextTag();
        }
        return result.trim();
    }

    private static void skip(XmlPullParser p) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (p.next()) {
                case XmlPullParser.END_TAG: depth--; break;
                case XmlPullParser.START_TAG: depth++; break;
                default: break;
            }
        }
    }
}

/*
 * Writes a workout's track as GPX 1.1 text to the stream given to prepare, one element per call,
 * while the caller drives the nesting. writer is null until prepare and again after close, so any
 * write outside that window throws NullPointerException. Times are in UTC, numbers use a dot as
 * the decimal point, and title text is XML-escaped.
 */
package im.xingzhe.io;

import android.content.Context;

import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a workout's track as GPX 1.1, in the order the exporters call it: header, track begin,
 * segment open, the points, segment close, track end, footer, then close. Heart rate and cadence
 * go into Garmin's TrackPointExtension when a point has them. SaxGpxImporter reads the result
 * back.
 */
public class GpxTrackWriter {

    private final Context context;
    /**
     * The Z suffix is literal text and is true only because the constructor sets the format's zone
     * to UTC.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private PrintWriter writer;

    public GpxTrackWriter(Context context) {
        this.context = context;
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void prepare(OutputStream out) {
        // UTF-8 here matches the encoding the header declares.
        writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    public void writeHeader(Workout workout) {
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("<gpx version=\"1.1\" creator=\"" + escape(creator()) + "\""
                + " xmlns=\"http://www.topografix.com/GPX/1/1\""
                + " xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\">");
        writer.println("<metadata>");
        writer.println("<name>" + escape(workout.getTitle()) + "</name>");
        writer.println("<time>" + timeFormat.format(new Date(workout.getStartTime())) + "</time>");
        writer.println("</metadata>");
    }

    public void writeBeginTrack(Workout workout) {
        writer.println("<trk>");
        writer.println("<name>" + escape(workout.getTitle()) + "</name>");
    }

    public void writeOpenSegment() {
        writer.println("<trkseg>");
    }

    public void writePoint(Trackpoint point) {
        // Locale.US keeps the decimal point a dot whatever the device locale, so 30.5 prints as
        // 30.5000000.
        writer.println(String.format(Locale.US, "<trkpt lat=\"%.7f\" lon=\"%.7f\">", point.getLatitude(), point.getLongitude()));
        writer.println(String.format(Locale.US, "<ele>%.1f</ele>", point.getAltitude()));
        // A point without a positive time gets no time element.
        if (point.getTime() > 0) {
            writer.println("<time>" + timeFormat.format(new Date(point.getTime())) + "</time>");
        }
        // The extension block is written only when one of the two values is positive, and it holds
        // only the positive ones: heart rate 150 with cadence 0 writes just the hr element.
        if (point.getHeartrate() > 0 || point.getCadence() > 0) {
            writer.print("<extensions><gpxtpx:TrackPointExtension>");
            if (point.getHeartrate() > 0) {
                writer.print("<gpxtpx:hr>" + point.getHeartrate() + "</gpxtpx:hr>");
            }
            if (point.getCadence() > 0) {
                writer.print("<gpxtpx:cad>" + point.getCadence() + "</gpxtpx:cad>");
            }
            writer.println("</gpxtpx:TrackPointExtension></extensions>");
        }
        writer.println("</trkpt>");
    }

    public void writeCloseSegment() {
        writer.println("</trkseg>");
    }

    public void writeEndTrack() {
        writer.println("</trk>");
    }

    public void writeFooter() {
        writer.println("</gpx>");
    }

    /**
     * Flushes and closes the stream given to prepare; safe to call twice.
     */
    public void close() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    private String creator() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Falls back to the package name when the app has no label.
        return label == null ? context.getPackageName() : label.toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        // Ampersands are replaced first so the entities added after them are not escaped again;
        // R&D <1> becomes R&amp;D &lt;1&gt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

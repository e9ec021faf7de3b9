/*
 * Writes location samples to GpsSimulate.sml as comma-separated lines in the nine-column layout
 * that LocSimulator parses. One shared instance holds the writer. initRecord opens it (truncating
 * or appending), each recordLocation overload formats one point and flushes it, and releaseRecord
 * closes it. Record calls made outside an init/release pair return false and write nothing.
 */
package im.xingzhe.common.engin.util;

import android.location.Location;

import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.model.database.Trackpoint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GpsRecorder {
    private boolean recording;
    private FileWriter writer;
    private static GpsRecorder instance;

    private GpsRecorder() {}

    /**
     * Builds one line with the fields in the order of the header below, ending with a newline.
     * Numbers use Java's default string form, so 12.5 becomes "12.5".
     */
    private String formatRecord(long time, double latitude, double longitude, double altitude, double accuracy, double speed, double bearing, String provider, String elapsedRealtimeNanos) {
        /*
        * timestamp,latitude,longitude,altitude,accuracy,speed,bearing,provider,elapsedRealtimeNanos
        * */
        return time + "," + latitude + "," + longitude + ","
                + altitude + "," + accuracy + "," + speed + ","
                + bearing + "," + provider + ","
                + elapsedRealtimeNanos + "\n";
    }

    private String formatLocation(Location location) {
        return formatRecord(location.getTime(), location.getLatitude(), location.getLongitude(),
                location.getAltitude(), location.getAccuracy(), location.getSpeed(),
                location.getBearing(), location.getProvider(),
                String.valueOf(location.getElapsedRealtimeNanos()));
    }

    /**
     * The last column is the timestamp times 1000; for example, a timestamp of 1500 gives
     * "1500000". The provider column is the fixed label GpsPoint.
     */
    private String formatGpsPoint(GpsPoint trackpoint) {
        return formatRecord(trackpoint.getTimestamp(), trackpoint.getLatitude(), trackpoint.getLongitude(),
                trackpoint.getAltitude(), trackpoint.getAccuracy(), trackpoint.getSpeed(),
                trackpoint.getBearing(), "GpsPoint",
                String.valueOf(trackpoint.getTimestamp() * 1000));
    }

    /**
     * Same derivation as formatGpsPoint, with the provider label Workout.
     */
    private String formatTrackpoint(Trackpoint trackpoint) {
        return formatRecord(trackpoint.getTime(), trackpoint.getLatitude(), trackpoint.getLongitude(),
                trackpoint.getAltitude(), trackpoint.getAccuracy(), trackpoint.getSpeed(),
                trackpoint.getBearing(), "Workout",
                String.valueOf(trackpoint.getTime() * 1000));
    }

    /**
     * Created on the first call. Every caller shares this instance and therefore its single
     * writer.
     */
    public static GpsRecorder get() {
        if (instance == null) instance = new GpsRecorder();
        return instance;
    }

    /**
     * Returns true when recording is disabled or the file opened, and false only if opening
     * failed. With enable=false the flag is cleared but any existing writer is left as it is.
     */
    public boolean initRecord(boolean enable, boolean append) {
        recording = enable;
        // 创建文件写入流
        if (enable) try {
            File file = EnginUtil.getGpsSimulateFile();
            writer = new FileWriter(file, append);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true whenever a writer exists, even if the write failed and the exception was only
     * printed. Flushing after every line keeps the file readable even if releaseRecord is never
     * reached.
     */
    public boolean recordLocation(GpsPoint location) {
        if (! recording) {
            return false;
        }

        if (writer != null) {
            try {
                writer.write(formatGpsPoint(location));
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the flag first so that later record calls stop. The writer is set to null in finally,
     * even when close fails. Returns false when no writer was open.
     */
    public boolean releaseRecord() {
        // 关闭文件写入流
        recording = false;
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                writer = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Location variant: the provider and elapsedRealtimeNanos columns come from the Location
     * itself.
     */
    public boolean recordLocation(Location location) {
        if (! recording) {
            return false;
        }

        if (writer != null) {
            try {
                writer.write(formatLocation(location));
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Trackpoint variant, with the same return rules as the GpsPoint overload.
     */
    public boolean recordLocation(Trackpoint trackpoint) {
        if (! recording) {
            return false;
        }

        if (writer != null) {
            try {
                writer.write(formatTrackpoint(trackpoint));
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}

/*
 * Lazily created singleton that appends location fixes as comma-separated lines to the GPS
 * simulate file, which LocationSimulator reads back. initRecord opens the writer, recordLocation
 * writes and flushes one line per fix, and releaseRecord flushes, closes and drops the writer.
 * Fixes are written only between initRecord(true, ...) and releaseRecord.
 */
package im.xingzhe.engin.util;

import android.location.Location;
import android.os.Build;

import java.io.FileWriter;
import java.io.IOException;

public class LocationRecorder {

    private static LocationRecorder instance = null;

    public static LocationRecorder get() {
        if (instance == null) {
            instance = new LocationRecorder();
        }

        return instance;
    }

    private boolean isRecordOpen;

    private FileWriter mWriter;

    private LocationRecorder() {}

    /**
     * With record false no file is opened and true is returned. With append false the file is
     * truncated. If opening fails, false is returned and mWriter keeps its earlier value.
     */
    public boolean initRecord(boolean record, boolean append) {
        isRecordOpen = record;
        if (isRecordOpen) {
            try {
                mWriter = new FileWriter(EnginUtil.getGpsSimulateFile(), append);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public boolean recordLocation(Location location) {
        // Returns false without writing when recording is off or no writer is open. Each line is
        // flushed at once, so it reaches the file even if releaseRecord is never called.
        if (!isRecordOpen || mWriter == null) return false;

        try {
            mWriter.write(encode(location));
            mWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true only if a writer existed and closed without error. mWriter is set to null in
     * every case, so a later initRecord opens a new one.
     */
    public boolean releaseRecord() {
        boolean success = false;
        isRecordOpen = false;
        if (mWriter != null) {
            try {
                mWriter.flush();
                mWriter.close();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mWriter = null;
            }
        }
        return success;
    }

    /**
     * Field order must match LocationSimulator.decode: time, latitude, longitude, altitude,
     * accuracy, speed, bearing, provider, elapsed-realtime nanos. Below API 17 the last field is
     * left empty, for example "1500,30.1,120.2,5.0,8.0,3.5,90.0,gps," followed by a newline.
     */
    private String encode(Location location) {
        StringBuilder sb = new StringBuilder();
        sb.append(location.getTime()).append(",");
        sb.append(location.getLatitude()).append(",");
        sb.append(location.getLongitude()).append(",");
        sb.append(location.getAltitude()).append(",");
        sb.append(location.getAccuracy()).append(",");
        sb.append(location.getSpeed()).append(",");
        sb.append(location.getBearing()).append(",");
        sb.append(location.getProvider()).append(",");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sb.append("");
        } else {
            sb.append(location.getElapsedRealtimeNanos());
        }
        sb.append("\n");
        return sb.toString();
    }
}

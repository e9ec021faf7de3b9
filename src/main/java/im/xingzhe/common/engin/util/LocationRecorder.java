/*
 * Writes location fixes to the GPS simulation file, one comma-separated line each, so that a later
 * playback can replay them. A single shared instance holds the writer. initRecord opens it, either
 * appending or truncating. Each of the three recordLocation overloads turns a GpsPoint, Location
 * or Trackpoint into the same nine-field line through encode and flushes it at once. releaseRecord
 * closes the writer. Lines are written only after initRecord has been called with recordOpen set
 * and before releaseRecord is called.
 */
package im.xingzhe.common.engin.util;

import android.location.Location;
import android.os.Build;

import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.model.database.Trackpoint;

import java.io.FileWriter;
import java.io.IOException;

public class LocationRecorder {

    private static LocationRecorder instance;

    private FileWriter mWriter; //将解码后的轨迹点的每条属性分别输出到文件中

    /**
     * Gates every recordLocation call; it stays false until initRecord enables it and turns false
     * again in releaseRecord.
     */
    private boolean isRecordOpen = false;

    /**
     * Creates the single shared recorder lazily on the first call.
     */
    public static LocationRecorder get(){
        if (instance == null){
            instance = new LocationRecorder();
        }
        return instance;
    }

    private LocationRecorder() {

    }

    /**
     * With recordOpen false no file is opened and true is returned; with it true, isAppend false
     * truncates the file, and false is returned only when the writer cannot be opened.
     */
    public boolean initRecord(boolean recordOpen, boolean isAppend){
        isRecordOpen = recordOpen;
        if(recordOpen) {
            try {
                mWriter = new FileWriter(EnginUtil.getGpsSimulateFile(), isAppend);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 记录定位轨迹点
     */
    public boolean recordLocation(GpsPoint point){
        if(isRecordOpen && mWriter != null){
            try {
                mWriter.write(encode(point));
                // Flushing after each line keeps the file complete even if the recorder is never
                // released.
                mWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 记录定位轨迹点
     */
    public boolean recordLocation(Location location){
        if(isRecordOpen && mWriter != null){
            try {
                mWriter.write(encode(location));
                mWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 记录定位轨迹点
     */
    public boolean recordLocation(Trackpoint trackpoint){
        if(isRecordOpen && mWriter != null){
            try {
                mWriter.write(encode(trackpoint));
                mWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false when no writer is open or when flushing or closing fails; the finally block
     * drops the writer on success and on failure alike, so later records are refused.
     */
    public boolean releaseRecord(){
        isRecordOpen = false;
        if (mWriter != null){
            try {
                mWriter.flush();
                mWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                mWriter = null;
            }
            return true;
        }
        return false;
    }

    /**
     * GpsPoint数据转换成底层GPS定位数据
     */
    private String encode(GpsPoint point) {
        // Tags the row with the provider label GpsPoint and puts the timestamp multiplied by 1000
        // in the ninth field, so a timestamp of 1500 gives 1500000.
        return encode(point.getTimestamp(), point.getLatitude(), point.getLongitude(), point.getAltitude(), point.getAccuracy(), point.getSpeed(), point.getBearing()
                , "GpsPoint", String.valueOf(point.getTimestamp() * 1000L));
    }

    /**
     * Trackpoint数据转换成底层GPS定位数据
     */
    private String encode(Trackpoint point) {
        // Uses the same layout as the GpsPoint form, labelled Workout.
        return encode(point.getTime(), point.getLatitude(), point.getLongitude(), point.getAltitude(), point.getAccuracy(), point.getSpeed(), point.getBearing()
                , "Workout", String.valueOf(point.getTime() * 1000L));
    }

    /**
     * Location数据转换成底层GPS定位数据
     */
    private String encode(Location location) {
        // Below API 17 elapsedRealtimeNanos does not exist, so the ninth field is written empty.
        return encode(location.getTime(), location.getLatitude(), location.getLongitude(), location.getAltitude()
                , location.getAccuracy(), location.getSpeed(), location.getBearing(), location.getProvider(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? String.valueOf(location.getElapsedRealtimeNanos()) : "");
    }

    /**
     * Builds one line of time, latitude, longitude, altitude, accuracy, speed, bearing, provider
     * and nanos, ending in a newline; LocationSimulator.decode reads the fields back by these
     * positions.
     */
    private String encode(long time, double latitude, double longitude, double altitude,
                          double accuracy, double speed, double bearing, String provider,
                          String realTimeNanos) {
        return time + "," +
                latitude + "," +
                longitude + "," +
                altitude + "," +
                accuracy + "," +
                speed + "," +
                bearing + "," +
                provider + "," +
                realTimeNanos + "\n";
    }

}

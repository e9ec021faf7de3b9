/*
 * Eagerly created singleton that formats workout data as JSON for a paired watch and tracks
 * whether the watch is connected. sendWorkout turns a DisplayPoint and a state code into a JSON
 * string and passes it to sendData. The connected flag starts true and is updated by a broadcast
 * receiver field that matches three action strings. init stores the context, then runs settings
 * loading and listener start-up, and close runs listener shutdown.
 */
package im.xingzhe.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import im.xingzhe.App;
import im.xingzhe.calc.data.DisplayPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchManager {
    public static final String TAG = "twatch";

    public static final String WORKOUT_START = "start";
    public static final String WORKOUT_STOP = "stop";
    public static final String WORKOUT_WALKING = "walking";
    public static final String WORKOUT_RUNNING = "running";
    public static final String WORKOUT_CYCLING = "cycling";

    private static final String PACKAGE_NAME = "im.xingzhe.twatch";
    private static WatchManager INSTANCE = new WatchManager();
    private Context context = null;
    /**
     * Returned by isWatchConnect; it starts true and only the receiver below changes it.
     */
    private boolean connected = true;

    private int state = 0;

    private WatchManager() {
    }

    public static WatchManager getInstance() {
        return INSTANCE;
    }

    public void close() {
        stopListening();
    }

    public void init(Context context) {
        this.context = context;
        loadSettings();
        startListening();
        Log.d(TAG, "init TWatchManager success ");
    }

    private void startListening() {

    }

    private void stopListening() {

    }

    private void loadSettings() {
    }

    public boolean isWatchConnect() {
        return connected;
    }

    public void sendData(final String strData) {
    }

    public void sendWorkout(DisplayPoint displayPoint, int state) {
        JSONObject data = new JSONObject();
        try {
            // With a null point only the state is sent, for example {"state":1}.
            if (displayPoint != null) {
                data.put("distance", displayPoint.getDistance(0d));
                data.put("speed", displayPoint.getSpeed(0d));
                data.put("duration", displayPoint.getDuration(0L));
                data.put("maxSpeed", displayPoint.getMaxSpeed(0d));
                // The cast truncates, so an elevation gain of 12.7 goes out as 12.
                data.put("elevationGain", (int) displayPoint.getElevationGain(0f));
                data.put("avgCadence", displayPoint.getAvgCadence(0));
                data.put("maxCadence", displayPoint.getMaxCadence(0));
                data.put("avgHeartRate", displayPoint.getAvgHeartrate(0));
                data.put("maxHeartRate", displayPoint.getMaxHeartrate(0));
                data.put("type", displayPoint.getSportType());
            }
            // The state is added in every case, including when displayPoint is null.
            data.put("state", state);
            sendData(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action is checked on its own: an active disconnect clears the flag silently,
            // while connect and passive disconnect also show a message to the user.
            if ("Action.Tws.device_connected".equals(action)) {
                Log.d(TAG, "onReceive action : Action.Tws.device_connected");

                App.getContext().showMessage("腾讯手表已连接");
                connected = true;
            }

            if ("Action.Tws.device_active_disconnected".equals(action)) {
                Log.d(TAG, "onReceive action : Action.Tws.device_active_disconnected");

                connected = false;
            }

            if ("Action.Tws.device_passive_disconnected".equals(action)) {
                Log.d(TAG, "onReceive action : Action.Tws.device_passive_disconnected");

                App.getContext().showMessage("腾讯手表已断开");
                connected = false;
            }
        }
    };
}

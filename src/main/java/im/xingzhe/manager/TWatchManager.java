/*
 * Keeps one shared link to a paired watch. init stores the Context and then runs the registration
 * helpers. sendWorkout turns a DisplayPoint plus an int state into a JSON string and hands it to
 * sendData. The broadcast receiver flips a connection flag that callers read through
 * isWatchConnect. close runs the unregister helper.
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

public class TWatchManager {

    public static final String TAG = "twatch";
    private static final String WATCH_RECEIVER_PKG_NAME = "im.xingzhe.twatch";

    public static final String WORKOUT_RUNNING = "running";
    public static final String WORKOUT_WALKING = "walking";
    public static final String WORKOUT_CYCLING = "cycling";

    public static final String WORKOUT_START = "start";
    public static final String WORKOUT_STOP = "stop";
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this same object.
     */
    private static TWatchManager instance = new TWatchManager();

    private Context context = null;

    /**
     * Starts true, so isWatchConnect reports connected before any connect or disconnect broadcast
     * has arrived.
     */
    private boolean isWatchConnect = true;
    private int sendFailedCount = 0;

    private BroadcastReceiver mReceiverBluetooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action is tested in its own if, so at most one branch matches a given intent. A
            // connect sets the flag and shows a toast.
            if ("Action.Tws.device_connected".equals(action)) {
                Log.d(TAG, "onReceive action : Action.Tws.device_connected");
                App.getContext().showMessage("\u817e\u8baf\u624b\u8868\u5df2\u8fde\u63a5");
                isWatchConnect = true;
            }
            // An active disconnect clears the flag without showing a message. A passive disconnect
            // below also shows one.
            if ("Action.Tws.device_active_disconnected".equals(action)) {
                Log.d(TAG, "onReceive action : Action.Tws.device_active_disconnected");
                isWatchConnect = false;
            }
            if ("Action.Tws.device_passive_disconnected".equals(action)) {
                Log.d(TAG, "onReceive action : Action.Tws.device_passive_disconnected");
                App.getContext().showMessage("\u817e\u8baf\u624b\u8868\u5df2\u65ad\u5f00");
                isWatchConnect = false;
            }
        }
    };


    public static TWatchManager getInstance() {
        return instance;
    }

    private TWatchManager() {
    }


    /**
     * The JSON keys are exactly the ones written below. A null displayPoint still sends an object,
     * but it holds only "state".
     */
    public void sendWorkout(DisplayPoint displayPoint, int state) {
        JSONObject workout = new JSONObject();

        try {
            if (displayPoint != null) {
                workout.put("distance", displayPoint.getDistance(0));
                workout.put("speed", displayPoint.getSpeed(0));
                workout.put("duration", displayPoint.getDuration(0));
                workout.put("maxSpeed", displayPoint.getMaxSpeed(0));
                // The cast drops the fraction, so an elevation gain of 12.9 is sent as 12.
                workout.put("elevationGain", (int) displayPoint.getElevationGain(0));
                workout.put("avgCadence", displayPoint.getAvgCadence(0));
                workout.put("maxCadence", displayPoint.getMaxCadence(0));
                workout.put("avgHeartRate", displayPoint.getAvgHeartrate(0));
                workout.put("maxHeartRate", displayPoint.getMaxHeartrate(0));
                workout.put("type", displayPoint.getSportType());
            }

            // "state" is put after the workout fields, so it goes out whether or not displayPoint
            // was null.
            workout.put("state", state);
            sendData(workout.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {

        // The context is stored before the registration helpers run, so they can use it.
        this.context = context;
        this.registerBluetoothDevice();
        regDataRecver();

        Log.d(TAG, "init TWatchManager success ");

    }

    public void close() {
        unRegDataRecver();
    }


    public boolean isWatchConnect() {
        return isWatchConnect;
    }


    private void registerBluetoothDevice() {
    }


    private void regDataRecver() {
    }


    private void unRegDataRecver() {
    }


    public void sendData(final String data) {
    }

}

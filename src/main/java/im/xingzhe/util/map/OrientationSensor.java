/*
 * Reports the device's compass azimuth in degrees to a single listener through a lazily created
 * singleton. Starting prefers the orientation sensor and falls back to combining accelerometer and
 * magnetic-field readings. One shared event listener turns either source into an azimuth and
 * forwards it. startOrientationSensor stores the listener and registers the sensors;
 * stopOrientationSensor unregisters them and drops the listener.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import im.xingzhe.App;
import im.xingzhe.util.AppLog;

public class OrientationSensor {

    private static final String TAG = "SensorHelper";

    public interface OnOrientationChangedListener {

        void onOrientationChanged(float azimuth);
    }

    private static OrientationSensor instance;

    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private Sensor accelerometer;
    private Sensor magnetometer;

    private OnOrientationChangedListener listener;


    private OrientationSensor() {
        sensorManager = (SensorManager) App.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static OrientationSensor getInstance() {
        if (instance == null) {
            instance = new OrientationSensor();
        }
        return instance;
    }

    /**
     * Only drops the static reference. Sensors registered by the old instance stay registered
     * unless stopOrientationSensor was called on it.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public boolean startOrientationSensor(final int sensorDelay, OnOrientationChangedListener listener) {
        if (sensorManager == null) {
            return false;
        }

        this.listener = listener;

        // The accelerometer and magnetometer are looked up only when this sensor is absent, so a
        // device with an orientation sensor registers just that one.
        this.orientationSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientationSensor == null) {
            AppLog.w(TAG, "startOrientationSensor: orientation sensor is null.");
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        // With no usable source, the manager and event listener are nulled and the singleton is
        // dropped. Later start calls on this object then return false and stop calls do nothing,
        // while getInstance builds a fresh instance.
        if (orientationSensor == null && (accelerometer == null || magnetometer == null)) {
            AppLog.d(TAG, "startOrientationSensor: no compass sensor can use !");
            sensorManager  = null;
            sensorListener = null;
            release();
            return false;
        }

        if (orientationSensor != null) {
            sensorManager.registerListener(
                    sensorListener, orientationSensor, sensorDelay);
        }

        if (accelerometer != null) {
            sensorManager.registerListener(
                    sensorListener, accelerometer, sensorDelay);
        }

        if (magnetometer != null) {
            sensorManager.registerListener(
                    sensorListener, magnetometer, sensorDelay);
        }

        return true;
    }

    public void stopOrientationSensor() {
        if (sensorManager == null) {
            return;
        }

        if (orientationSensor != null) {
            sensorManager.unregisterListener(sensorListener, orientationSensor);
        }

        if (accelerometer != null) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
        }

        if (magnetometer != null) {
            sensorManager.unregisterListener(sensorListener, magnetometer);
        }

        listener = null;
    }


    private SensorEventListener sensorListener = new SensorEventListener() {

        private float[] gravity;
        private float[] geomagnetic;
        private boolean orientationSeen;

        @Override
        public void onSensorChanged(SensorEvent event) {

            int type = event.sensor.getType();

            if (type == Sensor.TYPE_ORIENTATION) {
                // Once an orientation event arrives, later accelerometer events are ignored, so
                // the fallback path stops as soon as the orientation sensor reports.
                orientationSeen = true;
                dispatch(event.values[0]);
            }

            if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                // Kept until the next accelerometer event pairs it with gravity. No azimuth is
                // computed before at least one magnetic reading exists.
                geomagnetic = event.values;
            }

            if (!orientationSeen && type == Sensor.TYPE_ACCELEROMETER) {
                gravity = event.values;
                if (gravity != null && geomagnetic != null) {
                    float[] r = new float[9];
                    if (SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
                        float[] values = new float[3];
                        SensorManager.getOrientation(r, values);
                        // getOrientation gives the azimuth in radians from -π to π, so this path
                        // reports degrees from -180 to 180; for example, -1.5708 rad becomes -90.
                        // The orientation-sensor path passes its value through unchanged.
                        dispatch((float) Math.toDegrees(values[0]));
                    }
                }
            }
        }

        private void dispatch(float azimuth) {
            // An azimuth of exactly 0 is dropped, as are events arriving after
            // stopOrientationSensor has cleared the listener.
            if (azimuth != 0 && listener != null) {
                listener.onOrientationChanged(azimuth);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}

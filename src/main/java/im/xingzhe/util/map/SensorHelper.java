/*
 * Delivers a compass heading in degrees to one listener. It uses the platform orientation sensor
 * when the device has one, and otherwise derives the azimuth from accelerometer and magnetometer
 * readings. One shared helper is built lazily from the application context. startOrientationSensor
 * stores the listener, picks the sensors and registers the same event listener for each;
 * stopOrientationSensor unregisters them and drops the listener. The event listener keeps the
 * latest magnetometer values and computes a heading on each accelerometer event once both readings
 * exist.
 */
package im.xingzhe.util.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import im.xingzhe.App;
import im.xingzhe.util.Log;

public class SensorHelper {

    private final static String TAG = "SensorHelper";

    /**
     * Shared helper, built on the first getInstance call and cleared by release so that the next
     * call builds a fresh one.
     */
    private static SensorHelper instance;

    private SensorManager sensorManager;

    /**
     * The accelerometer and magnetometer are only looked up when no orientation sensor exists.
     */
    private Sensor accelerometerSensor, magnetometerSensor, orientationSensor;
    private OnOrientationChangeListener onOrientationChangeListener;

    /**
     * One listener serves every registered sensor type, and its fields keep their values across
     * stop and start.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        private float[] mGravity;
        private float[] mGeomagnetic;
        // Becomes true on the first orientation event, after which accelerometer events are
        // ignored so that two sources never report together.
        private boolean orientationAvailable;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            int sensorType = event.sensor.getType();

            if (sensorType == Sensor.TYPE_ORIENTATION) {
                orientationAvailable = true;
                onOrientation(event.values[0]);
            }

            if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic = event.values;
            }

            // A heading is computed only on accelerometer events, so it updates at the
            // accelerometer rate and pairs each event with the last magnetometer sample.
            if (!orientationAvailable && (sensorType == Sensor.TYPE_ACCELEROMETER)) {
                mGravity = event.values;
                if (mGravity != null && mGeomagnetic != null) {
                    float R[] = new float[9];

                    // getRotationMatrix returns false when the readings cannot give a matrix, for
                    // example in free fall, and then no heading is sent.
                    if (SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetic)) {
                        float orientation[] = new float[3];
                        SensorManager.getOrientation(R, orientation);
                        // Azimuth comes back in radians from -π to π, so this path reports -180 to
                        // 180 degrees (for example, -π/2 gives -90), while the orientation sensor
                        // reports 0 to 360.
                        onOrientation((float) Math.toDegrees(orientation[0]));
                    }
                }
            }
        }

        private void onOrientation(float values) {
            // An exact zero is dropped, including a true north reading.
            if (values == 0) {
                return;
            }
            if (onOrientationChangeListener != null) {
                onOrientationChangeListener.onOrientationChanged(values);
            }
        }
    };

    public static SensorHelper getInstance() {
        if (instance == null) {
            instance = new SensorHelper();
        }

        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    private SensorHelper() {
        sensorManager = (SensorManager) App.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 启动方向传感器
     *
     * @param delay                    事件发送的延时（delay越大采样频率越小）
     * @param onOrientationChangeListener 方向变化监听器
     * @return 传感器启动是否成功
     */
    public boolean startOrientationSensor(int delay, OnOrientationChangeListener onOrientationChangeListener) {

        // The manager is null when the service was unavailable or a previous start failed, and in
        // both cases start returns false.
        if (sensorManager == null) {
            return false;
        }

        this.onOrientationChangeListener = onOrientationChangeListener;

        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientationSensor == null) {
            Log.w(TAG, "startOrientationSensor: orientation sensor is null.");
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        boolean useOrientation = orientationSensor != null;
        boolean useMagnometer = accelerometerSensor != null && magnetometerSensor != null;
        // On failure this instance loses its manager and event listener and the singleton is
        // released, so later starts on it return false and stop does nothing.
        if (!useOrientation && !useMagnometer) {
            Log.d(TAG, "startOrientationSensor: no compass sensor can use !");
            sensorManager = null;
            sensorEventListener = null;
            release();
            return false;
        }

        if (useOrientation) {
            sensorManager.registerListener(sensorEventListener, orientationSensor, delay);
        }

        if (accelerometerSensor != null) {
            sensorManager.registerListener(sensorEventListener, accelerometerSensor, delay);
        }

        if (magnetometerSensor != null) {
            sensorManager.registerListener(sensorEventListener, magnetometerSensor, delay);
        }

        return true;
    }

    /**
     * 关闭方向传感器
     */
    public void stopOrientationSensor() {
        if (sensorManager == null) {
            return;
        }
        if (orientationSensor != null) {
            sensorManager.unregisterListener(sensorEventListener, orientationSensor);
        }

        if (accelerometerSensor != null) {
            sensorManager.unregisterListener(sensorEventListener, accelerometerSensor);
        }

        if (magnetometerSensor != null) {
            sensorManager.unregisterListener(sensorEventListener, magnetometerSensor);
        }
        // A later start must pass the listener again.
        onOrientationChangeListener = null;
    }

    public interface OnOrientationChangeListener {

        void onOrientationChanged(float orientation);
    }
}

/*
 * Tracks barometric altitude and compass heading from the device sensors and exposes the latest
 * values through getters. init must run first to obtain the SensorManager and the three sensors.
 * The start and stop methods then register or unregister one shared listener for each sensor
 * group. Pressure readings become altitude directly. Accelerometer and magnetometer readings are
 * smoothed by a low-pass filter and combined into an azimuth on each accelerometer event.
 * terminate unregisters everything and drops the instance.
 */
package im.xingzhe.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SystemSensorManager {

    private static final String TAG = "SystemSensorManager";

    private static volatile SystemSensorManager instance;

    private SensorManager sensorManager;
    private Sensor pressureSensor;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Metres, derived from the last pressure reading; stays 0 until one arrives.
     */
    private float altitudeFromPressure = 0;
    private boolean pressureRegistered = false;

    // ******** 罗盘相关 **************
    private final float newWeight = 0.1f;
    /**
     * The two weights sum to 1, so the filter is an exponential moving average in which each
     * reading moves the value a tenth of the way toward itself.
     */
    private final float oldWeight = 0.9f;
    /**
     * Starting values for the filtered gravity and geomagnetic vectors, replaced gradually as
     * readings come in.
     */
    private float[] gravity = new float[] {0.0f, 0.0f, 9.8f};
    private float[] geomagnetic = new float[] {0.5f, 0, 0};
    /**
     * Azimuth in degrees, from -180 to 180, recomputed by computeRotation.
     */
    private float rotation = 0f;

    private SystemSensorManager() {

    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            float[] values = event.values;
            switch (type) {
                case Sensor.TYPE_PRESSURE:
                    float pressure = values[0];
                    // The reference is standard sea-level pressure, so any change in air pressure,
                    // weather included, shifts the altitude.
                    altitudeFromPressure = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    // Rotation is recomputed only on accelerometer events; magnetometer changes
                    // show up at the next one.
                    lowPassFilter(values, gravity, gravity);
                    computeRotation();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    lowPassFilter(values, geomagnetic, geomagnetic);
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void computeRotation() {
        // The inclination matrix is not needed, and getRotationMatrix accepts null for it.
        float[] I = null;
        float[] orientation = new float[3];
        float[] R =new float[9];

        SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
        SensorManager.getOrientation(R, orientation);
        rotation = (float) Math.toDegrees(orientation[0]);          // 设备水平方向上的旋转角，Z轴
    }

    /**
     * Unregistering the shared listener stops every sensor at once.
     */
    private void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        sensorManager = null;
        accelerometer = null;
        magnetometer = null;
        pressureSensor = null;
    }

    public static SystemSensorManager getInstance() {
        if (instance == null) {
            synchronized (SystemSensorManager.class) {
                if (instance == null) {
                    instance = new SystemSensorManager();
                }
            }
        }
        return instance;
    }

    /**
     * result may be the same array as oldVal, because each element is read before it is
     * overwritten. Example: an old value of 9.8 and a new one of 10.8 give 1.08 + 8.82 = 9.9.
     */
    private void lowPassFilter(float[] newVal, float[] oldVal, float[] result) {
        result[0] = newVal[0] * newWeight + oldVal[0] * oldWeight;
        result[1] = newVal[1] * newWeight + oldVal[1] * oldWeight;
        result[2] = newVal[2] * newWeight + oldVal[2] * oldWeight;
    }

    public static void terminate () {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public float getAltitudeFromPressure() {
        return altitudeFromPressure;
    }

    public float getRotation() {
        return rotation;
    }

    public void init(Context context) {
        // Only looks the sensors up; nothing is registered until a start method runs, and any
        // sensor the device lacks stays null.
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    /**
     * Reports whether the device has a pressure sensor, not whether it is registered.
     */
    public boolean isPressureWork() {
        return pressureSensor != null ? true : false;
    }

    public void startOrientationSensor() {
        // The heading needs both sensors; if either is missing, nothing is registered.
        if (sensorManager != null && accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void startPressureSensor() {
        // pressureRegistered stops repeated calls from registering again; stopPressureSensor
        // clears it.
        if (!pressureRegistered && sensorManager != null) {
            sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            pressureRegistered = true;
        }
    }

    public void stopOrientationSensor() {
        if (sensorManager != null && accelerometer != null && magnetometer != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
            sensorManager.unregisterListener(sensorListener, magnetometer);
        }
    }

    public void stopPressureSensor() {
        if (pressureRegistered && sensorManager != null && pressureSensor != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, pressureSensor);
            pressureRegistered = false;
        }
    }
}

/*
 * Computes the device heading from the accelerometer and the magnetometer. Both streams pass
 * through a low-pass filter into stored vectors. Each accelerometer event rebuilds the rotation
 * matrix from the latest pair and sends the azimuth in degrees to the listener. Magnetometer
 * events only update the stored field vector.
 */
package im.xingzhe.map.system;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensorHelper extends AbsSensorHelper {
    /**
     * Starts as gravity along +z, and the magnetic vector starts along +x, so a rotation matrix
     * can be computed before any real readings arrive.
     */
    private float[] mAccelVals = {0f, 0f, 9.8f};
    private float[] mMagVals = {0.5f, 0, 0};

    private Sensor accSensor;
    private Sensor magneticSensor;

    private float mRotation = 0f;

    public OrientationSensorHelper(Context context) {
        super(context);
        accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public boolean isSupported() {
        return sensorManager != null && accSensor != null && magneticSensor != null;
    }

    @Override
    public boolean start(OnSensorChangedListener listener, int samplingPeriodUs) {
        if (sensorManager == null || accSensor == null || magneticSensor == null) {
            return false;
        }
        // Stores the listener before registering, so the first sensor events already reach it.
        super.start(listener, samplingPeriodUs);
        boolean accSuccess = sensorManager.registerListener(sensorEventListener, accSensor,
                samplingPeriodUs);
        // Thanks to the short circuit, the magnetometer is registered only if the accelerometer
        // registration succeeded.
        boolean magSuccess = accSuccess && sensorManager.registerListener(sensorEventListener, magneticSensor,
                samplingPeriodUs);
        boolean successed = accSuccess && magSuccess;
        isOpen = successed;
        return successed;
    }

    @Override
    public void stop() {
        if (sensorManager != null && accSensor != null && magneticSensor != null) {
            sensorManager.unregisterListener(sensorEventListener, accSensor);
            sensorManager.unregisterListener(sensorEventListener, magneticSensor);
        }
    }


    public float getRotation() {
        return mRotation;
    }

    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, mAccelVals, mMagVals);
        SensorManager.getOrientation(R, values);
        // values[0] is the azimuth in radians, from -π to π, so the heading ranges from -180 to
        // 180 degrees.
        mRotation = (float) Math.toDegrees(values[0]);
        dispatchListener(mRotation);
    }


    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // The two factors add up to 1, so each filtered value is a weighted average of the new
        // sample and the previous value.
        private final float SMOOTH_FACTOR = 0.2f;
        private final float SMOOTH_FACTOR_INV = 0.8f;

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    // The source and destination are the same array, so the filter updates the
                    // stored vector in place. Only this branch triggers a recompute.
                    smooth(event.values, mAccelVals, mAccelVals);
                    calculateOrientation();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    smooth(event.values, mMagVals, mMagVals);
                    break;
                default:
                    break;
            }
        }

        /**
         * smooth filter for sensor data
         */
        void smooth(float[] src, float[] last, float[] dst) {
            // With a previous value of 0 and repeated samples of 10, the filtered value goes 2.0,
            // then 3.6, then 4.88, approaching 10.
            dst[0] = src[0] * SMOOTH_FACTOR + last[0] * SMOOTH_FACTOR_INV;
            dst[1] = src[1] * SMOOTH_FACTOR + last[1] * SMOOTH_FACTOR_INV;
            dst[2] = src[2] * SMOOTH_FACTOR + last[2] * SMOOTH_FACTOR_INV;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}

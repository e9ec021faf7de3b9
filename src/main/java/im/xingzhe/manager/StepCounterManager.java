/*
 * Counts steps and reports each new total to registered listeners. openCounter prefers the
 * hardware step counter. On a device without one it falls back to the accelerometer, and
 * onSensorChanged then detects steps by tracking peaks. On the step counter path, the first
 * positive reading becomes the base and later totals are measured from it. release closes the
 * sensor, clears listeners and drops the instance, so the next getInstance starts from fresh
 * state.
 */
package im.xingzhe.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import im.xingzhe.App;
import im.xingzhe.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class StepCounterManager implements SensorEventListener {

    /**
     * 60,000,000 µs, so the step counter may batch events for up to 60 s before delivering them.
     */
    private static final int MAX_REPORT_LATENCY_US = 60*1000*1000;
    private static final String TAG = "StepCounterManager";

    private static StepCounterManager instance;

    private boolean running = false;
    private List<StepListener> listeners = new ArrayList<>();

    /** 默认的记步算法灵敏度参数 */
    private float[] sensitivityLevels = new float[] {
            1.9753f,
            2.963f,
            4.4444f,
            6.6667f,
            10,
            15,
            22.5f,
            33.75f,
            50.625f
    };

    /** 峰值检测不为零的最小值，这里取中间 */
    private float threshold = sensitivityLevels[4];

    // ****************** 算法变量 **********************

    private float halfRange;
    /**
     * Peak-detector state: onSensorChanged tracks the averaged accelerometer signal at index k = 0
     * of smoothed, lastSign and amplitude, and of each row of peaks. Row 0 of peaks holds the last
     * minimum and row 1 the last maximum. The sensitivity levels above each grow by a factor of
     * 1.5, and the default threshold is level 4, which is 10.
     */
    private float[] smoothed = new float[3*2];
    /**
     * Filled by initScales; onSensorChanged reads index 1 for accelerometer values.
     */
    private float[] scale = new float[2];
    private float[] lastSign = new float[3*2];
    private float[][] peaks = { new float[3*2], new float[3*2] };
    private float[] amplitude = new float[3*2];
    /**
     * Type of the extremum that last counted a step: 0 for a minimum, 1 for a maximum, -1 for none
     * or after a rejected candidate.
     */
    private int lastPeak = -1;

    // ***************** 算法变量结束 ********************

    private int stepCount;
    /**
     * -1 means the next positive step counter reading becomes the base; openCounter sets it on the
     * step counter path.
     */
    private int baseSteps;

    public interface StepListener {
        void onStepChanged(int step);
    }

    private StepCounterManager() {
        initScales();
    }

    public static StepCounterManager getInstance() {
        if (instance == null) {
            instance = new StepCounterManager();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public void closeCounter() {
        if (running) {
            SensorManager sensorManager = (SensorManager) App.getContext().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
            running = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            float cumulativeSteps = event.values[0];
            // Readings beyond int range are logged and dropped before the cast.
            if (cumulativeSteps > Integer.MAX_VALUE) {
                AppLog.w("StepCounterManager", "probably not a real value: " + event.values[0]);
                return;
            }
            int cSteps = (int) cumulativeSteps;
            // A zero reading changes nothing. Example: a first reading of 1500 after openCounter
            // stores baseSteps 1500 and notifies 0; a later 1512 notifies 12.
            if (cSteps > 0) {
                if (baseSteps < 0) {
                    baseSteps = cSteps;
                } else {
                    stepCount = cSteps - baseSteps;
                }
                notifyStepChanged();
                return;
            }
        } else {
            boolean sensorAvailable = sensor.getType() == Sensor.TYPE_ACCELEROMETER; // 是否是加速计

            int j = sensorAvailable ? 1 : 0;

            if (j == 1) {
                float vSum = 0;
                for (int i = 0; i < 3; i++) {
                    // Each axis maps to halfRange + value * scale[1]; with scale[1] ≈ -4, readings
                    // (0, 0, 9.8) give 240, 240 and 200.8, which average to about 226.9.
                    final float v = halfRange + event.values[i] * scale[j];
                    vSum += v;
                }
                int k = 0;
                float v = vSum / 3;

                // direction is +1, -1 or 0 against the previous average. A reversal relative to
                // lastSign means smoothed[k], the previous sample, was an extremum: a minimum
                // (type 0) when the signal is now rising, a maximum (type 1) when it is now
                // falling.
                float direction = v > smoothed[k] ? 1 : (v < smoothed[k] ? -1 : 0);
                if (direction == -lastSign[k]) {
                    int extType = (direction > 0 ? 0 : 1); // minumum or maximum?
                    peaks[extType][k] = smoothed[k];
                    float diff = Math.abs(peaks[extType][k] - peaks[1-extType][k]);
                    // Only swings from the opposite extremum larger than threshold are candidates.
                    if (diff > threshold) {

                        boolean isAlmostAsLargeAsPrevious = diff > (amplitude[k]*2/3);
                        boolean isPreviousLargeEnough = amplitude[k] > (diff/3);
                        boolean isNotContra = (lastPeak != 1-extType);

                        // A candidate counts when it is over two thirds of the previous swing,
                        // that swing is over a third of it, and the last counted extremum was not
                        // of the opposite type. Example: a maximum counts and sets lastPeak to 1;
                        // the next minimum fails the last test and resets lastPeak to -1; the next
                        // maximum counts again, giving one step per cycle.
                        if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
                            stepCount++;
                            notifyStepChanged();
                            lastPeak = extType;
                        } else {
                            lastPeak = -1;
                        }
                    }
                    // The swing is stored whether or not it counted, so the next comparison uses
                    // the latest swing.
                    amplitude[k] = diff;
                }
                lastSign[k] = direction;
                smoothed[k] = v;
            }
        }
    }

    public boolean openCounter() {
        if (running) {
            return true;
        }

        // The total restarts from zero on each open, while the accelerometer detector state is
        // kept.
        stepCount = 0;

        SensorManager sensorManager =
                (SensorManager) App.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepCounterSensor != null) {
            baseSteps = -1;
            sensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL, MAX_REPORT_LATENCY_US);
            running = true;
            AppLog.i(TAG, "start step count sensor");
            return true;
        } else {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null) {
                // The fallback registers at the fastest rate for the peak detector; false is
                // returned only when neither sensor exists.
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
                running = true;
                AppLog.i(TAG, "start step count by accelerometer sensor");
                return true;
            } else {
                // can not find any step counter or accelerometer sensor
                return false;
            }
        }
    }

    public void registerListener(StepListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void setSensitivity(int step) {
        // step must be 0 to 8, and other values throw ArrayIndexOutOfBoundsException; lower
        // indexes give a lower threshold, so smaller swings count as steps.
        threshold = sensitivityLevels[step];
    }

    public void unregisterListener(StepListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    private void initScales() {
        // 系数范围缩到480
        halfRange = 480 * 0.5f;

        // halfRange is 240, so scale[1] = -(240 × 0.016666668) ≈ -4.0 and scale[0] ≈ -12.24.
        scale[0] = -(0.05098581f * halfRange);
        scale[1] = -(halfRange * 0.016666668f);
    }

    /**
     * Each listener receives the running total, not the increment.
     */
    private void notifyStepChanged() {
        for (StepListener listener: listeners) {
            listener.onStepChanged(stepCount);
        }
    }

    /**
     * Closes the sensor before dropping the listeners.
     */
    private void reset() {
        if (running) {
            closeCounter();
        }
        listeners.clear();
    }
}

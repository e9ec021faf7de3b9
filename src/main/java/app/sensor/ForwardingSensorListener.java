/*
 * Registers one listener object with the SensorManager for a type's default sensor and relays
 * accuracy and reading callbacks to a delegate that can be cleared. startListening returns false
 * without touching the delegate when no such sensor exists. stopListening clears the delegate and
 * unregisters from all sensors.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ForwardingSensorListener implements SensorEventListener {

    private final SensorManager sensorManager;

    private SensorEventListener delegate = null;

    public ForwardingSensorListener(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public boolean startListening(SensorEventListener listener, int sensorType, int samplingPeriodUs) {
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor == null) {
            return false;
        }
        // The delegate is set before registering, so events arrive only after it is in place. It
        // stays set even if registerListener returns false.
        this.delegate = listener;
        return sensorManager.registerListener(this, sensor, samplingPeriodUs);
    }

    public void stopListening() {
        this.delegate = null;
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        SensorEventListener listener = delegate;
        if (listener != null) {
            listener.onAccuracyChanged(sensor, accuracy);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The local copy keeps the check and the call on one value if stopListening runs
        // concurrently.
        SensorEventListener listener = delegate;
        if (listener != null) {
            listener.onSensorChanged(event);
        }
    }
}

/*
 * Caches the latest Bluetooth sensor readings delivered by broadcast and calibrates phone altitude
 * against the sensor's altitude. Cadence data and cycling commands are also forwarded to
 * WorkoutRemoteService when that service is the delivering context, while heart rate, pressure,
 * temperature and altitude are only stored for the getters. The pressure case and
 * getCorrectedPhoneAltitude share the calibration state: each pressure broadcast restarts
 * calibration, and later phone readings rebuild the offset.
 */
package im.xingzhe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.ble.BleService;
import im.xingzhe.ble.cmd.CyclingCMD;
import im.xingzhe.devices.ble.model.CadenceData;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.MovingAverage;
import im.xingzhe.e.AppSettings;

public class WorkoutBleDatasReceive extends BroadcastReceiver {

    private CadenceData cadenceData;
    private long cadenceTimestamp;

    private int heartRate;
    private float pressure;
    private float temperature;
    private long sensorTimestamp;

    // -50000 marks that no altitude has been received
    private float altitude = -50000.0F;

    /**
     * Collects phone altitude samples while calibrating. Its average is compared with the sensor
     * altitude to derive altitudeOffset.
     */
    private MovingAverage altitudeWindow = new MovingAverage(5);
    private float altitudeOffset = 0;
    /**
     * True once an offset has been computed. Every pressure broadcast clears it, so each new
     * sensor altitude triggers a fresh calibration.
     */
    private boolean altitudePrepared = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(BleService.TAG, getClass() + " onReceive action = " + action + " context = " + context);
        switch (action) {
            case "ACTION_CADENCE_DATAS":
                // Refreshed on every cadence broadcast, even when the data itself is unchanged, so
                // it shows when the sensor last reported rather than when the values last changed.
                cadenceTimestamp = System.currentTimeMillis();
                CadenceData cadenceData = (CadenceData) intent.getSerializableExtra("EXTRA_CADENCE_DATA");

                // Only data that differs from the cached value replaces the cache and, while
                // recording, is sent to the service, so repeated identical readings are not
                // forwarded.
                if (!cadenceData.equals(this.cadenceData)) {
                    this.cadenceData = cadenceData;
                    if (AppSettings.getInstance().isRecording()) {
                        if (this.cadenceData != null && context instanceof WorkoutRemoteService) {
                            ((WorkoutRemoteService) context).sendCadenceData(this.cadenceData);
                        }
                    }
                    LogUtil.d(BleService.TAG, getClass() + " onReceive cadenceData = " + this.cadenceData);
                }
                break;
            case "ACTION_HEARTRATE_DATAS":
                // Heart-rate and pressure broadcasts share sensorTimestamp, so it reflects
                // whichever of the two arrived last.
                sensorTimestamp = System.currentTimeMillis();
                heartRate = intent.getIntExtra("EXTRA_HEARTRATE", 0);
                break;
            case "ACTION_PRESSURE_DATAS":
                sensorTimestamp = System.currentTimeMillis();
                pressure = intent.getFloatExtra("EXTRA_PRESSURE", 0);
                temperature = intent.getFloatExtra("EXTRA_TEMPERATURE", 0);
                altitude = intent.getFloatExtra("EXTRA_ALTITUDE", 0);
                if (altitudePrepared) {
                    altitudePrepared = false;
                    altitudeWindow.reset();
                }
                break;
            case "ACTION_BICI_COMMAND_CYCING":
                CyclingCMD command = (CyclingCMD) intent.getSerializableExtra("EXTRA_BICI_COMMAND");
                if (command != null && context instanceof WorkoutRemoteService) {
                    ((WorkoutRemoteService) context).sendCyclingCommand(command);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates an empty CadenceData on first use, so callers never get null before the first
     * cadence broadcast arrives.
     */
    public CadenceData getCadenceData() {
        if (cadenceData == null) {
            cadenceData = new CadenceData();
        }
        return cadenceData;
    }

    public long getCadenceTimestamp() {
        return cadenceTimestamp;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public long getSensorTimestamp() {
        return sensorTimestamp;
    }

    public float getPressure() {
        return pressure;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getAltitude() {
        return altitude;
    }

    /**
     * Stays false until the first pressure broadcast, which replaces the sentinel even when that
     * broadcast carries no altitude extra.
     */
    public boolean hasAltitude() {
        return !(altitude == -50000.0F);
    }

    /**
     * 校准手机高度
     */
    private boolean preparePhoneAltitude(float phoneAlt) {
        // While the window is not full, the phone reading is added and false is returned. On the
        // first call after the window reports full, the reading is not added; instead the offset
        // is set to sensor altitude minus the window average and the window is emptied. For
        // example, a sensor altitude of 120 with phone samples averaging 100 gives an offset of
        // 20.
        altitudePrepared = altitudeWindow.isFull();
        if (!altitudePrepared) {
            altitudeWindow.add(phoneAlt);
        } else {
            altitudeOffset = altitude - altitudeWindow.getAverage();
            altitudeWindow.reset();
        }
        LogUtil.d("zdf", "preparePhoneAltitude: " + altitudePrepared);
        return altitudePrepared;
    }

    /**
     * Until calibration completes, this returns the sensor altitude, which is the -50000 sentinel
     * if none has been received. After that it returns phoneAlt plus the offset; for example, a
     * phone reading of 105 with an offset of 20 gives 125.
     */
    public float getCorrectedPhoneAltitude(float phoneAlt) {
        float correctedAlt;
        if (!altitudePrepared) {
            preparePhoneAltitude(phoneAlt);
            correctedAlt = altitude;
        } else {
            correctedAlt = phoneAlt + altitudeOffset;
        }
        LogUtil.d("zdf", "getCorrectedPhoneAltitude: " + correctedAlt + ", phoneAltitude = " + phoneAlt + ", phoneAltitudeOffset = " + altitudeOffset);
        return correctedAlt;
    }
}

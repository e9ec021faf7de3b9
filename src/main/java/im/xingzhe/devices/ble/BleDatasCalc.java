/*
 * Turns raw BLE sensor samples into readings and broadcasts them app-wide: wheel and crank
 * counters become wheel rpm, speed, distance step and cadence, heart-rate samples are clamped, and
 * pressure with temperature becomes altitude. Each handler keeps the previous sample in fields and
 * works from the difference between consecutive calls, so samples must arrive in order. When a
 * counter does not advance, the last value is reused for up to 3 seconds. A 5-second main-thread
 * timer, restarted on each cadence call, broadcasts an empty CadenceData if cadence samples stop.
 */
package im.xingzhe.devices.ble;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import im.xingzhe.App;
import im.xingzhe.calc.calculator.PTAltitudeCalc;
import im.xingzhe.devices.ble.model.CadenceData;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Log;

/**
 * 计算高度、踏频、心跳
 */
public class BleDatasCalc {

	/**
	 * Kept across calls; release resets it.
	 */
	private PTAltitudeCalc ptAltitudeCalc = new PTAltitudeCalc();

	/**
	 * Wall-clock time of the last wheel sample whose counter advanced; the 3-second reuse window
	 * is measured from it.
	 */
	private long lastEffectiveWheelTime;
	/**
	 * Previous cumulative wheel count; 0 means no baseline yet, so the first sample only records
	 * state.
	 */
	private int lastSumWheel;
    /**
     * Previous wheel event time, in 1/1024 s ticks, differenced through do16BitDiff.
     */
    private int lastWheelTime;
    private int lastWheelRpm;
	private double lastSpeed;
	private double lastDistance;
	private long lastEffectiveCadenceTime;
    private int lastSumCadence;
    private int lastCadenceTime;
    /**
     * Last broadcast cadence, also the reference for the 50-step limit.
     */
    private int lastCadence;

    private int lastHeartrate;
    private long lastEffectiveHeartrateTime;

	/**
	 * Lets the timer be created, cancelled and started on the main thread whatever thread calls
	 * handlerCadence.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
    private MyTimer myTimer;

    public void release(){
        ptAltitudeCalc.reset();
	}

    /**
     * A negative sumWheel or sumCadence marks that counter as absent from this sample, and its
     * part is skipped.
     */
    public void handlerCadence(int sumWheel, int wheelTime, int sumCadence, int cadenceTime){
        // 刷新有效时间
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (myTimer == null) {
                    myTimer = new MyTimer(5000, 1000);
                }
                // Cancel then start restarts the 5 s countdown, so MyTimer only finishes after 5 s
                // with no cadence call.
                myTimer.cancel();
                myTimer.start();
            }
        });

        // 计算轮速
        int wheelRpm = 0;
        double speed = 0;
        double distance = 0;

        if (sumWheel >= 0){
            if (lastSumWheel > 0){
                // The wheel count is subtracted directly, unlike the time, and multiplied by the
                // stored wheel circumference in metres (default 2.133).
                double distanceOffset = (sumWheel - lastSumWheel) * SpForWorkout.getInstance().getFloat("key_wheel_length", 2.133f);
                double time = CommonUtil.do16BitDiff(wheelTime, lastWheelTime); // 过去这么多秒
                // Example: 2 revolutions over 2048 ticks (2.0 s) give rpm ceil(2/2*60) = 60 and
                // speed 2*2.133/2 = 2.133 m/s.
                time /= 1024;
                if (distanceOffset > 0 && time > 0){
                    lastEffectiveWheelTime = System.currentTimeMillis();
                    wheelRpm = (int) Math.ceil(((sumWheel - lastSumWheel) / time) * 60);
                    speed = distanceOffset/time;
                    distance = distanceOffset;
                } else {
                    if (System.currentTimeMillis() - lastEffectiveWheelTime <= 3000){ // 距离上次有效点在3秒内，沿用上次数据
                        wheelRpm = lastWheelRpm;
                        speed = lastSpeed;
                    }
                }
            }

            // The baseline moves even when the sample showed no movement, so the next difference
            // starts here.
            lastSumWheel  = sumWheel;
            lastWheelTime = wheelTime;

            // Zeros are stored once the 3 s window has passed; because the window is not refreshed
            // by reuse, it ends 3 s after the last real movement.
            lastWheelRpm = wheelRpm;
            lastSpeed = speed;
            lastDistance = distance;
        }

        // 计算踏频
        int cadence = 0;
        if (sumCadence >= 0){
            if (lastSumCadence > 0){
                // Both crank count and time go through do16BitDiff.
                int sumDistance = CommonUtil.do16BitDiff(sumCadence, lastSumCadence);
                double time = CommonUtil.do16BitDiff(cadenceTime, lastCadenceTime); // 过去这么多秒
                time /= 1024;
                if (sumDistance > 0 && time > 0){
                    lastEffectiveCadenceTime = System.currentTimeMillis();
                    // Example: 1 revolution over 1024 ticks (1 s) gives ceil(1/1*60) = 60 rpm.
                    cadence = (int) Math.ceil((sumDistance/time) * 60);

                    // A jump of more than 50 from the last value is limited to 50 (last 60, raw
                    // 140 gives 110); the result is then clamped to 0..256.
                    if(lastCadence <= 256 && lastCadence >= 0 ){
                        if(cadence - lastCadence > 50){
                            cadence = lastCadence + 50;
                        }
                        if(cadence - lastCadence < (-50)){
                            cadence = lastCadence - 50;
                        }
                    }

                    if(cadence > 256){
                        cadence = 256;
                    }
                    if(cadence < 0){
                        cadence = 0;
                    }
                } else {
                    if (System.currentTimeMillis() - lastEffectiveCadenceTime <= 3000){
                        cadence = lastCadence;
                    }
                }
            }

            lastSumCadence  = sumCadence;
            lastCadenceTime = cadenceTime;
        } else {
            // With no crank data, the last cadence is kept within 3 s of the last real movement,
            // otherwise it becomes 0.
            if (System.currentTimeMillis() - lastEffectiveCadenceTime <= 3000){
                cadence = lastCadence;
            }
        }
        lastCadence = cadence;

        // Wheel fields stay 0 when the wheel part was skipped or had no baseline; the raw counters
        // are passed through as received, negatives included.
        CadenceData cadenceData = new CadenceData();
        cadenceData.setWheelRpm(wheelRpm);
        cadenceData.setSpeed(speed);
        cadenceData.setCadence(cadence);
        cadenceData.setDistance(distance);
        cadenceData.setSumWheel(sumWheel);
        cadenceData.setWheelTime(wheelTime);
        cadenceData.setSumCadence(sumCadence);
        cadenceData.setCadenceTime(cadenceTime);

        Log.d("handlerCadence cadenceData = " + cadenceData);

        Intent cadenceIntent = new Intent(BleCons.ACTION_CADENCE_DATAS);
        cadenceIntent.putExtra(BleCons.EXTRA_CADENCE_DATA, cadenceData);
        App.getContext().sendBroadcast(cadenceIntent);
    }

    /**
     * Values above 0 are clamped to 30..250, so 20 becomes 30. A value of 0 or below reuses the
     * last value if a positive one came less than 3 s ago (strictly less, unlike the cadence
     * check), otherwise it becomes 0.
     */
    public void handlerHeartrate(int heartrate){
        if (heartrate > 0){
            lastEffectiveHeartrateTime = System.currentTimeMillis();
			if (heartrate > 250) {
				heartrate = 250;
			}
			if (heartrate < 30) {
				heartrate = 30;
			}
        } else {
            if (System.currentTimeMillis() - lastEffectiveHeartrateTime < 3000){ // 距离上次有效点在3秒内，沿用上次数据
                heartrate = lastHeartrate;
            } else {
                heartrate = 0;
            }
        }
        lastHeartrate = heartrate;

        Intent heartrateIntent = new Intent(BleCons.ACTION_HEARTRATE_DATAS);
        heartrateIntent.putExtra(BleCons.EXTRA_HEARTRATE, heartrate);
        App.getContext().sendBroadcast(heartrateIntent);
    }

    /**
     * nPressure is in 1/4096 hPa and nTemperature in 1/100 degree; 4150272 gives 1013.25 hPa, the
     * standard sea-level pressure also passed as the reference. A negative nPressure broadcasts
     * nothing.
     */
    public void handlerPressure(int nPressure, int nTemperature){
        if (nPressure >= 0){
            float pressure = nPressure / 4096.0f; // 单位hPa
            float temperature = nTemperature / 100.0f; // 单位℃

            float altitude = ptAltitudeCalc.getAltitude(1013.25f, pressure, temperature);

            Intent pressureIntent = new Intent(BleCons.ACTION_PRESSURE_DATAS);
            pressureIntent.putExtra(BleCons.EXTRA_PRESSURE, pressure);
            pressureIntent.putExtra(BleCons.EXTRA_TEMPERATURE, temperature);
            pressureIntent.putExtra(BleCons.EXTRA_ALTITUDE, altitude);

            App.getContext().sendBroadcast(pressureIntent);
        }
    }

    /**
     * 踏频超时，频率置零
     */
    class MyTimer extends CountDownTimer {

        /**
         * The countdown length and tick interval come from handlerCadence (5000 and 1000 ms);
         * ticks do nothing.
         */
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Sends a freshly constructed CadenceData with no setters called; the lastCadence and
            // wheel fields in the outer class are not touched.
            Intent cadenceIntent = new Intent(BleCons.ACTION_CADENCE_DATAS);
            CadenceData cadenceData = new CadenceData();
            cadenceIntent.putExtra(BleCons.EXTRA_CADENCE_DATA, cadenceData);
            App.getContext().sendBroadcast(cadenceIntent);
        }

    }
}

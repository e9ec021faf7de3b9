/*
 * Writes ride data from the phone to an X1 device over BLE GATT, through a lazily created
 * singleton. onX1Connect looks up the writer service's characteristics, sends a user configuration
 * and arms a first-send flag. Each display call then sends either a reset packet with running
 * totals (first time) or a workout packet with deltas since the last point written. The distance,
 * duration and calorie baseline advances only when a write is issued. onX1Disconnect clears the
 * GATT references so later writes are dropped.
 */
package im.xingzhe.devices.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import im.xingzhe.App;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.model.database.User;
import im.xingzhe.util.ByteBufferUtil;
import im.xingzhe.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/**
 * X1蓝牙连接管理器
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class X1Manager {

    private final static String TAG = "X1Manager";

    private static X1Manager instance = null;

    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic workoutDataCharacteristic;
    private BluetoothGattCharacteristic workoutResetCharacteristic;
    private BluetoothGattCharacteristic workoutConfigCharacteristic;
    private BluetoothGattCharacteristic workoutClearCharacteristic;

    private boolean isConnected = false;
    /**
     * Result of the most recent writeCharacteristic call, read by sendX1Command right after send.
     */
    private boolean lastSendOk;

    /**
     * Baseline of the last point written, subtracted in sendOffsetData.
     */
    private double lastDistance;
    private double lastDuration;
    private int lastCalorie;
    /**
     * True until a reset packet has been written after connect or stop; display uses it to choose
     * between the reset and offset packets.
     */
    private boolean isFirstSend;

    /**
     * Selectors for sendX1Command only; they are not written into any packet.
     */
    private static final int DATA_TYPE_WORKOUT = 1;
    private static final int DATA_TYPE_CADENCE = 2;
    private static final int DATA_TYPE_RESET = 3;
    private static final int DATA_TYPE_USER_CONFIG = 4;
    private static final int DATA_TYPE_CLEAR = 6;

    private X1Manager(){

    }

    public static X1Manager getInstance(){
        if (instance == null) {
            synchronized(X1Manager.class) {
                if (instance == null) {
                    instance = new X1Manager();
                }
            }
        }
        return instance;
    }

    /**
     * The config write happens before isConnected is set, so display returns early until setup
     * ends. resetLastValues makes the first display send a reset packet.
     */
    public void onX1Connect(BluetoothGatt bluetoothGatt) {
        initBluetoothGatt(bluetoothGatt);
        sendConfigInfoDefault();
        resetLastValues();
        isConnected = true;
    }

    public void onX1Disconnect(){
        resetLastValues();
        isConnected = false;
        bluetoothGatt = null;
        workoutDataCharacteristic = null;
        workoutResetCharacteristic = null;
        workoutConfigCharacteristic = null;
        workoutClearCharacteristic = null;
    }

    /**
     * On a missing gatt, service or characteristic a message is shown and the lookup stops.
     * Characteristics already found stay set, and sendX1Command skips writes to null ones.
     */
    private void initBluetoothGatt(BluetoothGatt bluetoothGatt){
        this.bluetoothGatt = bluetoothGatt;

        if (this.bluetoothGatt == null){
            App.getContext().showMessage("找不到可用的蓝牙连接。");
            return;
        }

        BluetoothGattService writerService = this.bluetoothGatt.getService(BLEAttributes.BLE_X1_WRITER_SERVICE);
        if (writerService == null){
            App.getContext().showMessage("找不到可用的蓝牙服务。");
            return;
        }

        workoutDataCharacteristic = writerService.getCharacteristic(BLEAttributes.BLE_X1_WORKOUT_DATA_CHARACTER);
        workoutResetCharacteristic = writerService.getCharacteristic(BLEAttributes.BLE_X1_WORKOUT_RESET_CHARACTER);
        workoutConfigCharacteristic = writerService.getCharacteristic(BLEAttributes.BLE_X1_USER_CONFIG_CHARACTER);
        workoutClearCharacteristic = writerService.getCharacteristic(BLEAttributes.BLE_X1_CLEAR_CHARACTER);

        if (workoutDataCharacteristic == null ||
                workoutResetCharacteristic == null ||
                workoutConfigCharacteristic == null ||
                workoutClearCharacteristic == null){
            App.getContext().showMessage("找不到可用的蓝牙通道。");
        }
    }

    public boolean isConnected(){
        return this.isConnected;
    }

    private void setLastValues(DisplayPoint displayPoint){
        lastDistance = displayPoint.getDistance();
        lastDuration = displayPoint.getDuration();
        lastCalorie = displayPoint.getCalorie();
        isFirstSend = false;
    }

    private void resetLastValues(){
        lastDistance = 0;
        lastDuration = 0;
        lastCalorie = 0;
        isFirstSend = true;
    }

    public void display(DisplayPoint displayPoint){
        if (!isConnected){
            return;
        }
        if (isFirstSend){
            sendResetData(displayPoint);
        } else {
            sendOffsetData(displayPoint);
        }
    }

    /**
     * Only zeroes the baseline and rearms the first-send flag, so the next display sends a reset
     * packet with full totals.
     */
    public void stop(){
        resetLastValues();
    }

    private void sendOffsetData(DisplayPoint displayPoint){
        // Speed arrives in m/s (times 3.6 for km/h) and is scaled to 0.1 km/h, so 5 m/s gives 180.
        short realSpeed = (short) (displayPoint.getSpeed() * 3.6 * 10); // 单位 0.1 km/h
        // Each distance is truncated to whole cm before subtracting: 1234.567 m minus 1200.001 m
        // gives 123456 - 120000 = 3456 cm.
        int distanceOffset = (int) (displayPoint.getDistance() * 100) - (int) (lastDistance * 100); // 单位 cm
        // The duration delta in seconds is scaled by 1024, so 1.5 s gives 1536.
        int durationOffset = (int) ((displayPoint.getDuration() - lastDuration) * 1024); // 单位 1/1024s
        int calorieOffset = displayPoint.getCalorie() - lastCalorie; // 卡路里，单位 1kcal

        // With the +1000 offset, altitudes down to -1000 m map to 0 or above.
        short altitude = (short) (displayPoint.getAltitude() + 1000);
        byte heartrate = (byte) displayPoint.getHeartrate(0);
        // Cadence above 256 is sent as 0; the byte cast keeps the low 8 bits, so 256 also becomes
        // 0.
        byte cadence= displayPoint.getCadence(0) > 256 ? 0 :(byte) displayPoint.getCadence(0);
        byte avgCadence = (byte) displayPoint.getAvgCadence(0);

        // Little-endian layout: leading byte, speed (2), distance (4), duration (4), calorie (4),
        // altitude (2), heart rate, cadence and average cadence (1 each), for 1+2+4+4+4+2+3 = 20
        // bytes, filling the buffer.
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put((byte) 8);

        buffer.putShort(realSpeed);
        buffer.putInt(distanceOffset);
        buffer.putInt(durationOffset);
        buffer.putInt(calorieOffset);

        buffer.putShort(altitude);
        buffer.put(heartrate);
        buffer.put(cadence);
        buffer.put(avgCadence);

        Log.d(TAG, "X1Manager sendOffsetData realSpeed = " + realSpeed + ", distanceOffset = " + distanceOffset + ", durationOffset = " + durationOffset);;

        // The baseline advances only when the write was issued, so the next deltas are measured
        // from the last point sent.
        if (sendX1Command(DATA_TYPE_WORKOUT, buffer.array())) {
            setLastValues(displayPoint);
        }
    }

    /**
     * Sends absolute totals as three little-endian ints: calorie, distance in cm and duration in
     * 1/1024 s, so 10.5 s becomes 10752.
     */
    private void sendResetData(DisplayPoint displayPoint){
        int calorie = displayPoint.getCalorie();
        int distance = (int) (displayPoint.getDistance() * 100); // 单位 cm
        int duration = (int) (displayPoint.getDuration() * 1024); // 单位 1/1024s

        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(calorie);
        buffer.putInt(distance);
        buffer.putInt(duration);

        Log.d(TAG, "X1Manager sendResetData calorie = " + calorie + ", distance = " + distance + ", duration = " + duration);;

        // Only a written reset clears isFirstSend; if the write is not issued, the next display
        // tries the reset again.
        if (sendX1Command(DATA_TYPE_RESET, buffer.array())) {
            setLastValues(displayPoint);
        }
    }

    // 定义一些默认的数据作为设备连接的两个参数
    private void sendConfigInfoDefault(){
        // The packet starts with the local hour of day and a clock-derived value.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // now is in microseconds, and the remainder per hour (3,600,000,000 µs) is taken before
        // the int cast.
        long now = System.currentTimeMillis() * 1000;
        int second = (int) (now % 3600000000l);

        // Perimeter is in mm and a stored 0 means unset. It is then derived from a wheel length in
        // metres and saved: the default 2.133 m gives 2133, or 1.593 m when
        // getRemoteDeviceManager().isConnected(1) is true.
        int perimeter = (int) SharedManager.getInstance().getX1PerimetersWithMP();
        if (perimeter == 0){
            float wheelLength;
            if (DeviceContext.getInstance().getRemoteDeviceManager().isConnected(1)){
                wheelLength = 1.593f;
            } else {
                wheelLength = SpForWorkout.getInstance().getFloat("key_wheel_length", 2.133f);
            }
            perimeter = Math.round(wheelLength * 1000);
            SharedManager.getInstance().setX1PerimetersWithMP(perimeter);
        }

        // Weight stored in kg is sent in 1/100 kg. When unset, it defaults to 7500 (75 kg) or to
        // the signed-in user's weight plus 10 kg; 62.5 kg gives 7250, and 72 kg is saved back.
        int weight = 100 * SharedManager.getInstance().getX1WeightWithMP();
        if (weight == 0){
            weight = 7500; // 默认75kg
            User userMy = App.getContext().getSigninUser();
            if ((userMy != null) && (userMy.getWeight() > 0)){
                weight = (int) ((userMy.getWeight() + 10) * 100); // 多给10kg
            }
            SharedManager.getInstance().setX1WeightWithMP((weight/100));
        }

        int unit = SharedManager.getInstance().getX1UnitWithMP();

        // Layout: hour (1), second (4), unit (1), perimeter as short (2), weight (4), for 12
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put((byte) hour);
        buffer.putInt(second);
        buffer.put((byte) unit);

        buffer.putShort((short) perimeter);
        buffer.putInt(weight);

        Log.d("hh", "设置之前X1Manager sendConfigInfo hour = " + hour + ", second = " + second + ", perimeter = " + perimeter + ", weight = " + weight);

        // The result is ignored, and nothing retries the default config.
        sendX1Command(DATA_TYPE_USER_CONFIG, buffer.array());
    }

    // 车轮周长，单位1毫米；体重单位1KG
    public void sendConfigInfo(int weights, float perimeters,int unit){

        // Uses the same packet layout as sendConfigInfoDefault, but with the caller's values. The
        // perimeter is truncated to whole mm and the weight in kg becomes 1/100 kg (70 gives
        // 7000); nothing is saved.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        long now = System.currentTimeMillis() * 1000;
        int second = (int) (now % 3600000000l);

        int perimeter = (int) perimeters;
        int weight = weights * 100;

        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put((byte) hour);
        buffer.putInt(second);
        buffer.put((byte) unit);

        buffer.putShort((short) perimeter);
        buffer.putInt(weight);

        if (sendX1Command(DATA_TYPE_USER_CONFIG, buffer.array())) {
            // The message only reflects that the write was issued.
            App.getContext().showMessage("设置成功");
        }
    }

    private void clearDatas(){
        if (bluetoothGatt != null && workoutClearCharacteristic != null){
            bluetoothGatt.readCharacteristic(workoutClearCharacteristic);
        }
    }

    /**
     * Only the workout, config and reset types map to a characteristic. Any other type writes
     * nothing. The result is true only when the write was issued.
     */
    private boolean sendX1Command(int dataType, byte[] cmd){
        Log.d(TAG, "try send cmd : " + ByteBufferUtil.printlnByteArrayToUnsignHexString(cmd));

        BluetoothGattCharacteristic writeCharactertic = null;
        switch (dataType){
            case DATA_TYPE_WORKOUT:
                writeCharactertic = workoutDataCharacteristic;
                break;
            case DATA_TYPE_USER_CONFIG:
                writeCharactertic = workoutConfigCharacteristic;
                break;
            case DATA_TYPE_RESET:
                writeCharactertic = workoutResetCharacteristic;
                break;
        }
        // writeCharactertic is null when disconnected, when the type is unmapped, or when
        // initBluetoothGatt did not find that characteristic.
        if (bluetoothGatt != null && writeCharactertic != null){
            send(writeCharactertic, bluetoothGatt, cmd);
            // lastSendOk was just set by send on this same call.
            return lastSendOk;
        }
        return false;
    }

    /**
     * 发送数据
     */
    private void send(BluetoothGattCharacteristic writeCharactertic, BluetoothGatt bluetoothGatt, byte[] datas) {
        // Cleared first, so an exception in setValue or the write leaves false.
        lastSendOk = false;
        try {
            writeCharactertic.setValue(datas);
            lastSendOk = bluetoothGatt.writeCharacteristic(writeCharactertic);
            Log.d("hh", "send cmd : " + ByteBufferUtil.printlnByteArrayToUnsignHexString(datas));

            // Blocks the caller 20 ms after each write, spacing out back-to-back writes such as
            // config then reset; an interrupt is caught and lastSendOk keeps the write result.
            Thread.sleep(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

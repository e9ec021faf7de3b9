/*
 * Drives a Bluetooth LE cycling display through one GATT service. After service discovery it
 * caches four characteristics and writes zero totals. reset() sends absolute calorie, distance and
 * duration totals, send() sends deltas against the last data sent, and set() writes clock, slope
 * and wheel settings. The last data sent and a fractional distance carry are shared state: send()
 * falls back to reset() when no baseline exists, and stop() clears the baseline so the next send()
 * resets again.
 */
package im.xingzhe.lib.devices.ble.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.SimpleBluetoothGattCallback;
import im.xingzhe.lib.devices.ble.BLEAttributes;
import im.xingzhe.lib.devices.ble.xingzhex1.X1DisplayData;
import im.xingzhe.lib.devices.ble.xingzhex1.XingZheX1Controller;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class XingZheX1Client extends AbsBleDevice implements XingZheX1Controller {

    /**
     * Baseline for the deltas in send(); null makes the next send() write absolute totals through
     * reset() instead.
     */
    private X1DisplayData mLastDisplayData;
    // Distance in hundredths not yet written to the device because of truncation.
    private double mDistanceRemainder;

    private BluetoothGattCharacteristic workoutDataCharacteristic;
    private BluetoothGattCharacteristic workoutResetCharacteristic;
    private BluetoothGattCharacteristic workoutConfigCharacteristic;
    private BluetoothGattCharacteristic workoutClearCharacteristic;

    public XingZheX1Client(Context context, SmartDevice smartDevice) {
        super(smartDevice);
        init(context, smartDevice.getAddress(), new SimpleBluetoothGattCallback<>(this));
    }

    @Override
    public void onServicesDiscovering() {
        BluetoothGattService service = mBluetoothGatt.getService(BLEAttributes.BLE_X1_WRITER_SERVICE);
        if (service == null) {
            d("Not found service for XI");
            return;
        }

        workoutDataCharacteristic = service.getCharacteristic(BLEAttributes.BLE_X1_WORKOUT_DATA_CHARACTER);
        workoutResetCharacteristic = service.getCharacteristic(BLEAttributes.BLE_X1_WORKOUT_RESET_CHARACTER);
        workoutConfigCharacteristic = service.getCharacteristic(BLEAttributes.BLE_X1_USER_CONFIG_CHARACTER);
        workoutClearCharacteristic = service.getCharacteristic(BLEAttributes.BLE_X1_CLEAR_CHARACTER);

        // Drop any old baseline and push zero totals so each discovery starts the device from a
        // clean count.
        mLastDisplayData = null;
        stop();
        super.onServicesDiscovering();
    }

    @Override
    public void reset(X1DisplayData displayData) {
        // Payload is three little-endian ints, 12 bytes: calories, distance times 100 truncated,
        // and duration times 1024; e.g. distance 1.234 becomes 123, with 0.4 carried.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(displayData.getCalorie());
        int distance = (int)(displayData.getDistance() * 100.0);
        buffer.putInt(distance);
        mDistanceRemainder = displayData.getDistance() * 100.0 - distance;
        buffer.putInt(displayData.getDuration() * 1024);

        enqueue(Request.newWriteRequest(workoutResetCharacteristic, buffer.array()));
        // Becomes the baseline that the next send() subtracts from.
        mLastDisplayData = displayData;
    }

    @Override
    public void send(X1DisplayData displayData) {

        if (mLastDisplayData == null){
            reset(displayData);
            return;
        }

        double lastT = 0;
        int lastTS = 0;
        int lastC = 0;

        if (mLastDisplayData != null) {
            lastT = mLastDisplayData.getDistance();
            lastTS = mLastDisplayData.getDuration();
            lastC = mLastDisplayData.getCalorie();
        }

        // Speed times 36, truncated to a short; e.g. 5.0 becomes 180.
        short v = (short) (displayData.getSpeed() * 3.6 * 10.0);
        // 距离增量 * 100
        double exactT = (displayData.getDistance() - lastT) * 100.0 + mDistanceRemainder;
        // E.g. last distance 1.00, new 1.057 and carry 0.4 give 6.1, so 6 is sent and about 0.1 is
        // carried to the next call.
        int t = (int) exactT;
        mDistanceRemainder = exactT - t;
        // 骑行时间增量 * 1024
        int ts = (displayData.getDuration() - lastTS) * 1024;

        int c = displayData.getCalorie() - lastC;
        // Altitude is shifted up by 1000 before the cast; e.g. -50 is sent as 950.
        short alt = (short) (displayData.getAltitude() + 1000.0);
        int hrt = (int) displayData.getHeartrate();
        int cd = displayData.getCadence() <= 256 ? (int)displayData.getCadence() : 0;
        int avgCd = (int)displayData.getAvgCadence();


        // Layout is the 0x08 marker byte, speed short, distance, duration and calorie delta ints,
        // altitude short, then heart rate, cadence and average cadence bytes, 20 bytes in all.
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) 0x08);
        buffer.putShort(v);
        buffer.putInt(t);
        buffer.putInt(ts);
        buffer.putInt(c);
        buffer.putShort(alt);
        buffer.put((byte) hrt);
        buffer.put((byte) cd);
        buffer.put((byte) avgCd);


        enqueue(Request.newWriteRequest(workoutDataCharacteristic, buffer.array()));
        mLastDisplayData = displayData;
    }

    @Override
    public void set(int wheel, float slope, int localFlag) {
        // Skips the write until discovery has cached the config characteristic.
        if (!isServicesDiscovered()) return;

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Epoch time in microseconds, reduced modulo one hour's worth of microseconds.
        int us = (int) ((System.currentTimeMillis() * 1000) % (1000L * 1000 * 60 * 60));

        // 1 + 4 + 1 + 2 + 4 = 12 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put((byte) hour);// 小时
        buffer.putInt(us);// 微秒
        buffer.put((byte) localFlag); // 本地标示
        // Slope is truncated to a byte value, then written as a two-byte field.
        buffer.putShort((byte)slope); // 坡度
        buffer.putInt(wheel); // 轮径

        enqueue(Request.newWriteRequest(workoutConfigCharacteristic, buffer.array()));
    }

    @Override
    public void stop() {
        reset(new X1DisplayData());
        // reset() stored the zero data as the baseline, so clearing it afterwards makes the next
        // send() write absolute totals.
        mLastDisplayData = null;
    }
}

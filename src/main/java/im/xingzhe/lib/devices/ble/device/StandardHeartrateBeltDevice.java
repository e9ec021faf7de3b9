/*
 * Drives a heart rate strap: standard heart rate notifications become DataNotifier updates, and an
 * extra vendor service carries a heart rate alarm controlled with short command frames.
 * onServicesDiscovering reads and subscribes to the measurement, then finds the alarm notify and
 * write characteristics by UUID substring and keeps them in fields. initWarnHr, setWarnHr and
 * closeWarnHr build frames and queue them as writes to the stored write characteristic, so they
 * rely on discovery having found it. Replies arrive as notifications, which the callback sorts by
 * command byte and rebroadcasts to the app package. Body location reads are stored on the device
 * and broadcast too.
 */
package im.xingzhe.lib.devices.ble.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.base.SimpleBluetoothGattCallbackCompat;
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController;
import im.xingzhe.lib.devices.core.ble.AbsBleDevice;
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;
import im.xingzhe.lib.devices.core.provider.DataNotifier;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

/**
 * Implements the HeartRateBeltController alarm calls on top of the AbsBleDevice write queue.
 */
@TargetApi(18)
public class StandardHeartrateBeltDevice extends AbsBleDevice implements HeartRateBeltController {
    public final static UUID BLE_HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");//心跳带服务
    public final static UUID BLE_HEART_RATE_BELT_SERVICE = UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb");//心跳带扩展功能服务
    public final static UUID BLE_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");//心跳带数据权限

    public final static UUID BLE_HEART_RATE_WARN_NOTIY = UUID.fromString("0000FD09-0000-1000-8000-00805f9b34fb");//心率报警数据接收权限
    public final static UUID BLE_HEART_RATE_WARN_WRITE = UUID.fromString("0000FD0A-0000-1000-8000-00805f9b34fb");//心率报警数据写入权限

    /**
     * Both stay null until onServicesDiscovering finds matching characteristics; the write one is
     * the target of every alarm frame.
     */
    private BluetoothGattCharacteristic heartRateWarnWrite;
    private BluetoothGattCharacteristic heartRateWarnNotify;


    public StandardHeartrateBeltDevice(Context context, SmartDevice dbModel) {
        super(dbModel);
        init(context, dbModel.getAddress(), new HeartateBeltBluetoothGattCallback(context, this));
    }

    @Override
    public void onServicesDiscovering() {
        //读取实时心率数据
        BluetoothGattService service = mBluetoothGatt.getService(BLE_HEART_RATE_SERVICE);

        // The measurement is read once and subscribed to. A strap without the standard service
        // still gets the alarm scan below.
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLE_HEART_RATE_MEASUREMENT);
            mBluetoothGatt.readCharacteristic(characteristic);
            setCharacteristicNotification(characteristic, true);
        }

        //读取心率报警数据接收与写入权限
        List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
        BluetoothGattCharacteristic mNotifyCharacter = null;
        // Matching uses substrings of the lowercase UUID string; for example,
        // 0000fd09-0000-1000-8000-00805f9b34fb contains fd09. The service test looks only at the
        // text before the first dash, but the characteristic tests search the whole string.
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            String id = uuid.split("-")[0];
            if (id.contains("fd00")) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    String uuid_ = characteristic.getUuid().toString();

                    if (uuid_.contains("fd09")) {
                        mNotifyCharacter = characteristic;
                        heartRateWarnNotify = mNotifyCharacter;
                        setCharacteristicNotification(mNotifyCharacter, true);
                    }
                    if (uuid_.contains("fd0a")) {
                        heartRateWarnWrite = characteristic;
                    }
                }
            }
        }
        // The base discovery step runs last, after both subscriptions have been requested.
        super.onServicesDiscovering();
    }

    /**
     * 启用心率报警后需等待机返回数据即可使用
     */
    @Override
    public void initWarnHr() {
        // Each frame starts with 0xb2, then a byte equal to the frame length (4 here, 5 in
        // setWarnHr), then a command byte. It ends with the low byte of the sum of the earlier
        // bytes: 0xb2 + 0x04 + 0x0a = 0xc0. Command 0x0a is the same code the callback reads back
        // for alarm data.
        ByteBuffer mByteBuffer = ByteBuffer.allocate(4);
        mByteBuffer.put((byte) 0xb2);
        mByteBuffer.put((byte) 0x04);
        mByteBuffer.put((byte) 0x0a);
        byte sum = (byte) 0xc0;
        mByteBuffer.put(sum);
        byte[] data = mByteBuffer.array();
        enqueue(Request.newWriteRequest(heartRateWarnWrite,data));
    }

    /**
     * 设置心率报警
     */
    @Override
    public boolean setWarnHr(int level) {
        // The level is cast to a byte, so only its low 8 bits go out; 300 becomes 0x2c. The
        // checksum adds it to 0xc0, the sum of the three header bytes: level 150 (0x96) gives 0xc0
        // + 0x96 = 0x156, kept as 0x56. The method returns whatever enqueue reports.
        ByteBuffer mByteBuffer = ByteBuffer.allocate(5);
        byte mByte = (byte) level;
        mByteBuffer.put((byte) 0xb2);
        mByteBuffer.put((byte) 0x05);
        mByteBuffer.put((byte) 0x09);
        mByteBuffer.put(mByte);
        byte sum = (byte) (0xc0 + mByte);
        mByteBuffer.put(sum);
        byte[] data = mByteBuffer.array();
        return enqueue(Request.newWriteRequest(heartRateWarnWrite, data));
    }

    @Override
    public boolean closeWarnHr() {
        // Same layout with command 0x0b, so the last byte is 0xb2 + 0x04 + 0x0b = 0xc1.
        ByteBuffer mByteBuffer = ByteBuffer.allocate(4);
        mByteBuffer.put((byte) 0xb2);
        mByteBuffer.put((byte) 0x04);
        mByteBuffer.put((byte) 0x0b);
        byte sun = (byte) 0xc1;
        mByteBuffer.put(sun);
        byte[] data = mByteBuffer.array();
        return enqueue(Request.newWriteRequest(heartRateWarnWrite, data));
    }

    /**
     * Keeps the context handed in by the device, and alarm broadcasts go to that context's
     * package.
     */
    private static class HeartateBeltBluetoothGattCallback extends SimpleBluetoothGattCallbackCompat<StandardHeartrateBeltDevice> {
       private static final String TAG = "HeartateBeltBluetoothGattCallback";
        Context context;
        HeartateBeltBluetoothGattCallback(Context context, StandardHeartrateBeltDevice client) {
            super(client);
            this.context = context;
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            UUID currUUID = characteristic.getUuid();
            //实时心率数据
            int deviceType =  mClientRef.getType();
            // Bit 0 of the flags picks the width: clear means one byte at offset 1, set means a
            // little-endian 16-bit value at offset 1.
            if (BLE_HEART_RATE_MEASUREMENT.equals(currUUID)) {
                int heartRate;
                int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if ((flag & 1) == 0) {
                    heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                } else {
                    heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                }

                DataNotifier.notifyHeartrateData(deviceType, mClientRef.getAddress(), heartRate);
            }else {
                //心率报警
                String id = currUUID.toString().split("-")[0];
                // Any other characteristic whose first UUID segment contains fd09 is treated as an
                // alarm reply. Byte 2 is the command and byte 3 a status, where only 0x01 counts
                // as true. The remaining bytes depend on the command.
                if (id.contains("fd09")) {
                    Intent msg = new Intent();
                    int start = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    int end = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    int cmd = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    // 0x09 is the command byte setWarnHr sends; this reply reports only the
                    // status.
                    if (cmd == 0x09) {//获取心率报警开关
                        int sate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                        int sun_hei = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                        msg.setAction("ACTION_HERATRATE_BELT_WARN_SET_STATUS");
                        boolean b = false;
                        if (sate == 0x01) {
                            b = true;
                        }
                       msg.putExtra("EXTRA_HERATRATE_BELT_WARN_SET_STATUS",b);
                        msg.setPackage(context.getPackageName());
                        context.sendBroadcast(msg);
                    } else if (cmd == 0x0a) {//心率报警数
                        int sate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                        int hear_rate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                        int sun_hei = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                        msg.setAction("ACTION_HERATRATE_BELT_WARN");
                        msg.putExtra("EXTRA_HERATRATE_BELT_WARN",hear_rate+"");
                        boolean b = false;
                        if (sate == 0x01) {
                            b = true;
                        }
                        msg.putExtra("EXTRA_HERATRATE_BELT_WARN_STATUS",b);
                        msg.setPackage(context.getPackageName());
                        context.sendBroadcast(msg);
                    } else if (cmd == 0x0b) {//关闭心率报警
                       int sate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                        int sun_hei = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                        msg.setAction("ACTION_HERATRATE_BELT_WARN_CLOSE_STATUS");
                        boolean b = false;
                        if (sate == 0x01) {
                            b = true;
                        }
                        msg.putExtra("EXTRA_HERATRATE_BELT_WARN_CLOSE_STATUS",b);
                        msg.setPackage(context.getPackageName());
                        context.sendBroadcast(msg);
                    }
                }
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            final UUID uuid = characteristic.getUuid();

            // Only the body location read is handled here, and its first byte is the location
            // code.
            if (uuid.equals(SpecificationAttributes.BLE_HEART_RATE_BODY_LOCATION_CHARACTERISTIC)) {
                onReadHearRateBodyLocation(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
            }
        }

        /**
         * Stores the location on the device before checking the application context, so the value
         * is kept even when no broadcast can be sent. The broadcast uses the DeviceContext
         * application context, not the callback's own context field.
         */
        protected void onReadHearRateBodyLocation(int location) {
            if (mClientRef != null) {
                mClientRef.setHeartRateBodyLocation(location);
            }

            Context context = DeviceContext.getApplicationContext();
            if (context == null) {
                return;
            }

            Intent msg = new Intent("ACTION_HEARTRATE_BODY_LOCATION_RESULT");
            msg.putExtra("EXTRA_DEVICE_TYPE", mClientRef.getType());
            msg.putExtra("EXTRA_DEVICE_ADDRESS", mClientRef.getAddress());
            msg.setPackage(DeviceContext.getApplicationContext().getPackageName());
            msg.putExtra("DATA_HEARTRATE_BODY", location);
            context.sendBroadcast(msg);

            mClientRef.d("BLocationSHB: " + location);
        }
    }



}

/*
 * Drives a Bluetooth LE heart-rate belt. A private GATT callback parses heart-rate and battery
 * notifications and passes the values to DataNotifier. The device class sends numbered command
 * frames through execute and either broadcasts the reply as an Intent limited to the app's own
 * package or hands a decoded value to a Kotlin callback. Methods taking retryCount re-issue the
 * same frame recursively after a timeout or an unexpected status byte, and deliver a fixed
 * fallback once the count reaches zero. notifyBattery is written by the callback and read by
 * getNotifyBattery, while deviceState is only stored and returned for callers.
 */
package im.xingzhe.lib.devices.ble.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function1;

import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.BleDataDispatcher;
import im.xingzhe.lib.devices.ble.utils.X2PCmdValue;
import im.xingzhe.lib.devices.core.ble.IDeviceLogger;
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer;
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;
import im.xingzhe.lib.devices.core.exception.TimeoutException;
import im.xingzhe.lib.devices.core.provider.DataNotifier;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.HeartRateBeltX2PController;
import im.xingzhe.lib.devices.sprint.XossDevice;
import im.xingzhe.lib.devices.sprint.utils.X2pHRDeviceState;
import im.xingzhe.lib.devices.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.UUID;

import kotlin.Pair;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class XossHeartrateX2ProDevice extends XossSGDevice implements HeartRateBeltX2PController, IDeviceLoggerContainer {
    /**
     * Standard Bluetooth SIG assigned numbers on the base UUID: 0x180D is the Heart Rate service,
     * 0x2A37 is Heart Rate Measurement and 0x2A19 is Battery Level. UUID.equals compares numeric
     * values, so the upper-case hex on the battery UUID still matches.
     */
    public static final UUID BLE_HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_BATTERY_MEASUREMENT = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    /**
     * Stays null until setX2pHRDeviceState is called, and isDeviceStateAvailble reports exactly
     * that null check.
     */
    private X2pHRDeviceState deviceState;
    private Context context;
    /**
     * Holds 0 until the first battery notification arrives in the callback below.
     */
    private int notifyBattery;
    /**
     * init binds a new callback to this instance, so notifications for this connection are routed
     * back to it through mClientRef.
     */
    public XossHeartrateX2ProDevice(Context context, SmartDevice device) {
        super(context, device);
        this.context = context;
        super.init(context,device.getAddress(), new HeartateBeltX2BluetoothGattCallback(this));
    }

    /**
     * The macAddress argument only reaches the superclass constructor; init is still given
     * device.getAddress().
     */
    public XossHeartrateX2ProDevice(Context context, SmartDevice device, String macAddress) {
        super(context, device, macAddress);
        this.context = context;
        super.init(context,device.getAddress(), new HeartateBeltX2BluetoothGattCallback(this));
    }


    @Override
    public void setLogger(@NonNull IDeviceLogger logger) {
        super.setLogger(logger);
    }

    private static class HeartateBeltX2BluetoothGattCallback extends SprintCallback {
        private static final String TAG = "HeartateBeltX2BluetoothGattCallback";
        Context context;

        public HeartateBeltX2BluetoothGattCallback(XossDevice clientRef){
            super(clientRef);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            final UUID uuid = characteristic.getUuid();
            // The device type is read once and used by both notification branches.
            final int type = mClientRef.getType();
            if(BLE_HEART_RATE_MEASUREMENT.equals(uuid)) {
                // Bit 0 of the flags byte selects the width of the heart-rate value, which always
                // starts at offset 1. For example, flags 0x00 followed by 0x48 gives 72, and flags
                // 0x01 followed by 0x2C 0x01 is read little-endian as 300.
                int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                int format = -1;
                if ((flag & 0x01) == 0) {
                    format = BluetoothGattCharacteristic.FORMAT_UINT8;
                } else {
                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                }
                Integer heartRate = characteristic.getIntValue(format, 1);
                // The raw characteristic goes to BleDataDispatcher before the parsed value is
                // passed to DataNotifier.
                BleDataDispatcher.getInstance().dispatch(mClientRef, characteristic);
                DataNotifier.notifyHeartrateData(type, mClientRef.getAddress(),heartRate);
            }else if (BLE_BATTERY_MEASUREMENT.equals(uuid)){
                // notifyBattery holds the last value received from this belt, and
                // getNotifyBattery returns it.
                XossHeartrateX2ProDevice device = (XossHeartrateX2ProDevice) mClientRef;
                // The first byte is read as unsigned, so the stored value lies between 0 and 255.
                device.notifyBattery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                DataNotifier.notifyBatteryData(type, mClientRef.getAddress(), device.notifyBattery);
            }
        }

    }

    @Override
    public void closeHeartrateAlert() {

        // Command 113 takes two bytes here. openHeartrateAlert sends 0x01 followed by a threshold,
        // this method sends 0x01 followed by 0x00, and the state query sends 0x00 0x00.
        ByteBuffer content = ByteBuffer.allocate(2);
        content.put((byte) 0X01);
        content.put((byte) 0X00);
        Command command = Commands.create(113,content.array());
        try{
            // execute returns the reply directly or throws TimeoutException. Only the timeout is
            // caught, so a reply with empty content makes bytes[0] in the helpers throw to the
            // caller.
            Command response = execute(command);
            byte[] bytes = response.getContent();
            notifyAlertInfo(bytes);
        }catch (TimeoutException e){
            // The failure broadcast carries the request payload, not a reply.
            notifyFailure((byte) 113,content.array());
        }
    }

    @Override
    public void closeRecordStep() {
        // All six zero bytes select the off form of command 114. openRecordStep sends 0x01 in the
        // first byte instead.
        ByteBuffer content = ByteBuffer.allocate(6);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        Command command = Commands.create(114,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            // Here a reply whose first byte is 0x01 counts as failure. openRecordStep uses the
            // opposite test, treating 0x00 as failure.
            if (bytes[0] == 0X01){
                notifyFailure((byte) 114,content.array());
            } else {
                notifyStepInfo(bytes);
            }
        }catch (TimeoutException e){
            notifyFailure((byte) 114,content.array());
            e(e);
        }
    }

    @Override
    public void finishRecord() {
        // Payload 0x02 on command 117 is the same frame that stopRecordWithCallback sends.
        // startRecord sends 0x01, and getRecordStateWithCallback sends no payload.
        ByteBuffer content = ByteBuffer.allocate(1);
        content.put((byte) 0X02);
        Command command = Commands.create(117,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            notifyStartRecordResponse(bytes);
        }catch (TimeoutException e){
            notifyFailure((byte) 117,content.array());
        }
    }

    @Override
    public void getHeartrateAlertStateWithCallback(int retryCount, @NotNull Function1<? super Pair<Boolean, Integer>, Unit> valueCallback2) {
        // A 0x00 0x00 payload makes command 113 a query rather than a change.
        ByteBuffer content = ByteBuffer.allocate(2);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        Command command = Commands.create(113,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            int result = ByteUtils.byte2Int(bytes[0]);
            // A status equal to HR_ALERT_DISABLE maps to (false, 0), and any other non-negative
            // status maps to (true, status). A negative status is retried like a timeout. With
            // retryCount 2, the code makes up to three attempts, each nested one call deeper,
            // before settling on (false, 0).
            if (result >= 0){
                if (result == X2PCmdValue.HRAlertStateCmd.HR_ALERT_DISABLE) {
                    valueCallback2.invoke(new Pair<Boolean, Integer>(false,0));
                }else {
                    valueCallback2.invoke(new Pair<Boolean, Integer>(true,result));
                }
            }else {
                if (retryCount > 0) {
                    getHeartrateAlertStateWithCallback(retryCount-1,valueCallback2);
                } else {
                    valueCallback2.invoke(new Pair<Boolean, Integer>(false,0));
                }
            }
        }catch (TimeoutException e){
            if (retryCount > 0){
                getHeartrateAlertStateWithCallback(retryCount-1,valueCallback2);
            }else {
                valueCallback2.invoke(new Pair<Boolean, Integer>(false,0));
            }
        }
    }

    @Override
    public void getMemoryUseWithCallback(@NonNull Function1<? super Pair<Long, Long>, Unit> valueCallback2) {
        // Command 9 has no payload, and a reply is accepted only when its command code is 10.
        Command command = Commands.create(9,null);
        try{
            Command response = execute(command);
            if (response.getCmd() == 10) {
                byte[] size = response.getContent();
                // The reply is text decoded with the platform charset and split at a literal
                // slash. Both parts are parsed as doubles and truncated, so "1024.5/4096" yields
                // (1024, 4096). Text without a slash makes infoArr[1] throw, and that exception is
                // not caught here.
                String recordInfo = new String(size);
                String[] infoArr = recordInfo.split("\\/");
                valueCallback2.invoke(new Pair<Long, Long>(Double.valueOf(infoArr[0]).longValue(), Double.valueOf(infoArr[1]).longValue()));
            }else {
                valueCallback2.invoke(new Pair<Long, Long>(0L,0L));
            }
        }catch (TimeoutException e){
            e.printStackTrace();
            valueCallback2.invoke(new Pair<Long, Long>(0L,0L));
        }
    }

    @Override
    public int getNotifyBattery(){
        return notifyBattery;
    }
    @Override
    public void getRecordModeWithCallback(int retryCount, @NonNull Function1<? super Integer, Unit> valueCallback2) {
        ByteBuffer content = ByteBuffer.allocate(1);
        // 0xFF makes command 118 a query. setRecordModeWithCallback sends 0x00 or 0x01 instead.
        content.put((byte) 0XFF);
        Command command = Commands.create(118,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            // The byte is sign-extended, so 0xFF reads as -1. Only 0 and 1 are accepted, and 7 is
            // the fallback after the retries are used up.
            int result = bytes[0];
            if (result == 1 || result == 0){
                valueCallback2.invoke(result);
            }else {
                if (retryCount > 0) {
                    getRecordModeWithCallback(retryCount-1,valueCallback2);
                } else {
                    valueCallback2.invoke(7);
                }
            }
        }catch (TimeoutException e){
            if (retryCount > 0){
                getRecordModeWithCallback(retryCount-1,valueCallback2);
            }else {
                valueCallback2.invoke(7);
            }
        }
    }

    @Override
    public void getRecordStateWithCallback(int retryCount, @NonNull Function1<? super Integer, Unit> valueCallback2) {
        // Command 117 with no payload asks for the recording state. Only the three RecordStateCmd
        // values are passed on, and anything else is retried.
        Command command = Commands.create(117,null);
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            int result = bytes[0];
            if (result == X2PCmdValue.RecordStateCmd.RECORD_STATE_RECORING || result == X2PCmdValue.RecordStateCmd.RECORD_STATE_FREE || result == X2PCmdValue.RecordStateCmd.RECORD_STATE_FINISH) {
                valueCallback2.invoke(result);
            } else{
                if (retryCount > 0){
                    getRecordStateWithCallback(retryCount-1,valueCallback2);
                }else {
                    valueCallback2.invoke(7);
                }
            }
        }catch (TimeoutException e){
            if (retryCount > 0){
                getRecordStateWithCallback(retryCount-1,valueCallback2);
            }else {
                valueCallback2.invoke(7);
            }
        }
    }

    @Override
    public void getRecordStepStateWithCallback(int retryCount, @NonNull Function1<? super Integer, Unit> valueCallback2) {
        // Command 114 with no payload asks whether step recording is on. Only RECORD_STEP_DISABLE
        // or RECORD_STEP_ENABLE is passed on.
        Command command = Commands.create(114,null);
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            int result = bytes[0];
            if (result == X2PCmdValue.RecordStepStateCmd.RECORD_STEP_DISABLE || result == X2PCmdValue.RecordStepStateCmd.RECORD_STEP_ENABLE){
                valueCallback2.invoke(result);
            }else{
                if (retryCount > 0){
                    getRecordStepStateWithCallback(retryCount-1,valueCallback2);
                }else {
                    valueCallback2.invoke(7);
                }
            }
        }catch (TimeoutException e){
            if (retryCount > 0){
                getRecordStepStateWithCallback(retryCount-1,valueCallback2);
            }else {
                valueCallback2.invoke(7);
            }
        }
    }

    @Override
    public X2pHRDeviceState getX2pHRDeviceState() {
        return deviceState;
    }

    @Override
    public boolean isDeviceStateAvailble() {
        return deviceState != null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServicesDiscovering() {
        super.onServicesDiscovering();
        // Nothing happens when the belt lacks the heart-rate service, so heart-rate notifications
        // are enabled only on discovery of that service.
        BluetoothGattService gattService = mBluetoothGatt.getService(BLE_HEART_RATE_SERVICE);
        if (gattService != null) {
            final BluetoothGattCharacteristic heartRateCharacteristic = gattService.getCharacteristic(BLE_HEART_RATE_MEASUREMENT);
            mBluetoothGatt.readCharacteristic(heartRateCharacteristic);
            // The second read and the notification setup run later on the handler's thread. The
            // 100 ms sleep blocks that thread and spaces the two steps apart, because Android's
            // BluetoothGatt runs one operation at a time and rejects a new one while another is
            // still pending.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mBluetoothGatt.readCharacteristic(heartRateCharacteristic);
                        Thread.sleep(100L);
                        setCharacteristicNotification(heartRateCharacteristic, true);
                    } catch (Exception e) {
                        // Any failure in the posted steps is only logged, so notifications may
                        // silently stay off.
                        e(e.getMessage());
                    }

                }
            });
        }
    }

    @Override
    public void openHeartrateAlert(String hrAlertValue) {
        ByteBuffer content = ByteBuffer.allocate(2);
        // The decimal text is parsed, turned into hex digits and passed to hexToByte for the
        // single byte sent; for example, "150" becomes 150, then "96". Non-numeric text throws
        // NumberFormatException before any command is sent.
        int hrAlertHexValue = Integer.parseInt(hrAlertValue);
        String hrStr = Integer.toHexString(hrAlertHexValue);
        byte b = ByteUtils.hexToByte(hrStr);
        content.put((byte) 0X01);
        content.put(b);
        Command command = Commands.create(113,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            notifyAlertInfo(bytes);
        }catch (TimeoutException e){
            notifyFailure((byte) 113,content.array());
        }
    }

    @Override
    public void openRecordStep() {
        ByteBuffer content = ByteBuffer.allocate(6);
        content.put((byte) 0X01);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        content.put((byte) 0X00);
        Command command = Commands.create(114,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            // A leading 0x00 in the reply means step recording did not switch on, and a failure is
            // broadcast instead of step info.
            if (bytes[0] == 0X00){
                notifyFailure((byte) 114,content.array());
            } else {
                notifyStepInfo(bytes);
            }
        }catch (TimeoutException e){
            notifyFailure((byte) 114,content.array());
        }
    }

    @Override
    public void resetDeviceWithCallback(int retryCount, @NonNull Function1<? super Boolean, Unit> valueCallback2) {
        // Command -52 is sent with a 0x00 payload. Success needs the reply's command code to equal
        // -51 and its first byte to equal RESET_DATA. Both command codes pass through byte2Int, so
        // the check does not depend on how signed bytes are converted.
        ByteBuffer content = ByteBuffer.allocate(1);
        content.put((byte) 0X00);
        byte reset = (byte) X2PCmdValue.ResetCmd.RESET_DATA;
        Command command = Commands.create(-52,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            int responseReset = bytes[0];
            int responseResult = ByteUtils.byte2Int((byte) -51);
            int cmd = ByteUtils.byte2Int(response.getCmd());
            if (cmd == responseResult && reset == responseReset) {
                valueCallback2.invoke(true);
            } else {
                if (retryCount > 0) {
                    resetDeviceWithCallback(retryCount-1,valueCallback2);
                } else {
                    valueCallback2.invoke(false);
                }
            }
        }catch (TimeoutException e){
            if (retryCount > 0) {
                resetDeviceWithCallback(retryCount-1,valueCallback2);
            } else {
                valueCallback2.invoke(false);
            }
        }
    }

    @Override
    public void setRecordModeWithCallback(boolean autoRecord, int retryCount, @NonNull Function1<? super Integer,
                                                  Unit> valueCallback2) {
        ByteBuffer content = ByteBuffer.allocate(1);
        // autoRecord true sends 0x00 and false sends 0x01. The reply is then checked against the
        // RecordModeCmd constants rather than against the sent byte.
        if (autoRecord) {
            content.put((byte) 0X00);
        } else {
            content.put((byte) 0X01);
        }
        Command command = Commands.create(118,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            int result = bytes[0];
            if (result == X2PCmdValue.RecordModeCmd.RECORD_MODE_AUTO || result == X2PCmdValue.RecordModeCmd.RECORD_MODE_MANUAL) {
                valueCallback2.invoke(result);
            } else {
                if (retryCount > 0){
                    setRecordModeWithCallback(autoRecord,retryCount-1,valueCallback2);
                }else {
                    valueCallback2.invoke(7);
                }
            }
        }catch (TimeoutException e){
            if (retryCount > 0) {
                setRecordModeWithCallback(autoRecord,retryCount-1,valueCallback2);
            }else {
                valueCallback2.invoke(7);
            }
        }
    }

    @Override
    public void setTimeWithCallback(@NonNull Function1<? super Boolean, Unit> valueCallback2) {
        // Epoch seconds are truncated to an int and written little-endian into four bytes; for
        // example, 0x01020304 is sent as 04 03 02 01. Only reply code 85 counts as success, and a
        // timeout gives false without any retry.
        int second = (int) (System.currentTimeMillis() / 1000);
        byte[] byteTime = new byte[4];
        ByteUtils.intToBytesLE(second, byteTime, 0);
        Command command = Commands.create(84,byteTime);
        try{
            Command response = execute(command);
            if (response.getCmd() == 85) {
                valueCallback2.invoke(true);
            }else {
                valueCallback2.invoke(false);
            }
        }catch (TimeoutException e){
            valueCallback2.invoke(false);
        }
    }

    @Override
    public void setX2pHRDeviceState(X2pHRDeviceState x2pHRDeviceState) {
        deviceState = x2pHRDeviceState;
    }

    @Override
    public void startNotifyBatteryState() {
        // When there is no GATT connection yet, this method does nothing.
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            BluetoothGattService gattService = gatt.getService(SpecificationAttributes.BLE_BATTERY_SERVICE);
            if (gattService != null) {
                final BluetoothGattCharacteristic batteryCharacteristic = gattService.getCharacteristic(BLE_BATTERY_MEASUREMENT);
                // 开启通知
                setCharacteristicNotification(batteryCharacteristic, true);
                d("start notify BLE_BATTERY_CHARACTERISTIC");
                // 读取一次
                gatt.readCharacteristic(batteryCharacteristic);
                d("read BLE_BATTERY_CHARACTERISTIC once");
            }
        }
    }

    @Override
    public void startRecord() {
        ByteBuffer content = ByteBuffer.allocate(1);
        content.put((byte) 0X01);
        Command command = Commands.create(117,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            notifyStartRecordResponse(bytes);
        }catch (TimeoutException e){
            notifyFailure((byte) 117,content.array());
        }
    }

    @Override
    public void stopRecordWithCallback(int retryCount, @NonNull Function1<? super Integer, Unit> valueCallback2) {
        ByteBuffer content = ByteBuffer.allocate(1);
        content.put((byte) 0X02);
        Command command = Commands.create(117,content.array());
        try{
            Command response = execute(command);
            byte[] bytes = response.getContent();
            int result = bytes[0];
            // Only RECORD_STATE_FINISH counts as success. Any other state, including still
            // recording, is retried and finally reported as 7.
            if (result == X2PCmdValue.RecordStateCmd.RECORD_STATE_FINISH) {
                valueCallback2.invoke(result);
            } else {
                if (retryCount > 0) {
                    stopRecordWithCallback(retryCount-1,valueCallback2);
                } else {
                    valueCallback2.invoke(7);
                }
            }
        }catch (TimeoutException e){
            if (retryCount > 0) {
                stopRecordWithCallback(retryCount-1,valueCallback2);
            } else {
                valueCallback2.invoke(7);
            }
        }
    }


    private void notifyStartRecordResponse(byte[] content) {
        // The byte widens to a signed int, so a reply byte of 0xFF is broadcast as -1.
        byte result = content[0];
        Intent intent = new Intent();
        intent.setAction("ACTION_HEARTRATE_X2P_START_RECORD");
        intent.putExtra("EXTRA_HEARTRATE_X2P_START_RECORD_STATUS_NUM",(int) result);
        // setPackage limits the broadcast to receivers inside this app's package, and the other
        // helpers below do the same.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    private void notifyFailure(byte cmd, byte[] content) {
        Intent intent = new Intent();
        intent.setAction("HEARTRATE_X2P_FAILURE_ACTION");
        // The command is stored as a byte extra, so receivers must read it with getByteExtra.
        intent.putExtra("EXTRA_X2P_CMD_FAILURE",cmd);
        intent.putExtra("EXTRA_X2P_DATA_FAILURE",content);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void notifyStepInfo(byte[] bytes) {
        // The reply must hold at least six bytes. bytes[0] and bytes[1] are read outside the try,
        // while a shorter reply that fails on bytes[2] to bytes[5] is swallowed, and then no
        // broadcast is sent.
        boolean state = bytes[0] != 0;
        String currentStepStr = ByteUtils.byte2Int(bytes[1]) + "";
        try {
            String currentStep = Integer.parseInt(currentStepStr) + "";
            // ByteBuffer reads big-endian by default, unlike the little-endian time field. The
            // reply 01 05 00 00 01 2C gives state true, current step "5" and total "300".
            int hexStep = ByteBuffer.wrap(new byte[]{bytes[2], bytes[3], bytes[4], bytes[5]}).getInt();
            String allStep = hexStep + "";
            Intent intent = new Intent();
            intent.setAction("ACTION_HEARTRATE_X2P_STEP_RECORD_ACTION");
            intent.putExtra("EXTRA_X2P_RECORD_STATE", state);
            intent.putExtra("EXTRA_X2P_CURRENT_STEP_COUNT", currentStep);
            intent.putExtra("EXTRA_X2P_ALL_STEP_COUNT", allStep);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }


    private void notifyAlertInfo(byte[] bytes) {
        // Only the first reply byte is broadcast, converted with byte2Int.
        int alertHRStatus = ByteUtils.byte2Int(bytes[0]);
        Intent intent = new Intent();
        intent.setAction("ACTION_HEARTRATE_X2P_ALERT");
        intent.putExtra("EXTRA_X2P_MAX_HEARTRATE_ALERT", alertHRStatus);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


}

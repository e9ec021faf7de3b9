/*
 * Pushes live ride figures from a DisplayPoint to several wearables: a Pebble sports app, a
 * Wearable API client, a watch behind TWatchManager, an ObnetiaKitHandle device and a
 * XingZheX1Controller. The constructor reads four on/off preferences into Config. open starts each
 * enabled device, display sends each new point to every device whose started flag is set and then
 * tries the X1, and close stops the enabled devices and the X1. While setIsSporting(true) is in
 * effect, updateConfigs also starts or stops a device as soon as its preference changes.
 */
package im.xingzhe.calc.manager;

import android.os.Bundle;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.obnetia.watch.sdk.Constants;
import com.obnetia.watch.sdk.ObnetiaKitHandle;

import im.xingzhe.App;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.ble.xingzhex1.X1DisplayData;
import im.xingzhe.lib.devices.ble.xingzhex1.XingZheX1Controller;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.TWatchManager;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.ByteBufferUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * the display manager of all the third devices, such as pebble smart watches
 */
public class ThirdDeviceDisplayer {
    /**
     * Path of the empty message that tells the Wearable side to stop; the three CYCING_ paths
     * carry the distance, speed and duration strings.
     */
    public static final String STOP_ACTIVITY = "action_stop_activity";
    public static final String CYCING_DURATION = "CYCING_DURATION";
    public static final String CYCING_DISTANCE = "CYCING_DISTANCE";
    public static final String CYCING_SPEED = "CYCING_SPEED";
    private static final String START_ACTIVITY_PATH = "/start-activity";
    /**
     * Internal device codes 1 to 4, used only to pick a branch in triggerDevices.
     */
    private static final int DEVICE_TYPE_PEBBLE_WATCH = 1;
    private static final int DEVICE_TYPE_ANDROID_WEAR = DEVICE_TYPE_PEBBLE_WATCH + 1;
    private static final int DEVICE_TYPE_TENCENT_WATCH = DEVICE_TYPE_PEBBLE_WATCH + 2;
    private static final int DEVICE_TYPE_OBNETIA_WATCH = DEVICE_TYPE_PEBBLE_WATCH + 3;
    /**
     * The start helpers set these flags and the stop helpers clear them; display reads them to
     * decide which devices receive data.
     */
    private boolean isPebbleStarted = false;
    private boolean isWearWatchStarted = false;
    private boolean isTencentWatchStarted = false;
    private boolean isObnetiaWatchStarted = false;
    private Config config;
    private GoogleApiClient googleApiClient;
    private DisplayPoint displayPoint;
    private boolean isSporting;
    /**
     * Two decimal places for Wearable values, so 12.3456 km is sent as 12.35.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private long testDurtion = 100L;
    private ObnetiaKitHandle obnetiaKitHandle;
    private static final String OBNETIA_PHONE_UUID = "YOUR_OBNETIA_PHONE_UUID";
    private static final String OBNETIA_WATCH_UUID = "YOUR_OBNETIA_WATCH_UUID";
    private static final String OBNETIA_LINKED_ID = "YOUR_OBNETIA_LINKED_ID";
    /**
     * Receiver passed to the ObnetiaKitHandle built in initObnetia; it logs UUID results, BLE
     * connection changes and send acknowledgements.
     */
    private ObnetiaKitHandle.IObnetiaReceiver obnetiaReceiver = new ObnetiaKitHandle.IObnetiaReceiver() {
        @Override
        public void onResultUuid(ObnetiaKitHandle obnetiaKitHandle, int i) {
            Log.d("obnetia onResultUuid state ====== " + i);
        }

        @Override
        public void onBleConnStateChange(boolean isConnected) {
            Log.d("obnetia onBleConnStateChange ======== " + isConnected);
        }

        @Override
        public void onReceivedSentAck(ObnetiaKitHandle obnetiaKitHandle, Constants.CODE_SEND_ACK code_send_ack) {
            Log.d("obnetia onReceivedSentAck ======" + code_send_ack);
        }

        @Override
        public void onReceivedData(ObnetiaKitHandle obnetiaKitHandle, byte[] bytes) {

        }
    };

    public ThirdDeviceDisplayer() {
        initConfigs();
    }

    /**
     * A device defaults to off when its preference key has never been stored.
     */
    private void initConfigs() {
        config = new Config();
        config.pebbleWatch = RemoteSharedPreference.getInstance().getBoolean("key_pebble_watch", false);
        config.androidWear = RemoteSharedPreference.getInstance().getBoolean("key_android_wear", false);
        config.tencentWatch = RemoteSharedPreference.getInstance().getBoolean("key_tencent_watch", false);
        config.obnetiaWatch = RemoteSharedPreference.getInstance().getBoolean("key_obnetia_watch", false);
    }

    /**
     * The keys match those read in initConfigs. The value must be a Boolean: any other type fails
     * the cast with ClassCastException, and null fails on unboxing. Unknown keys are ignored.
     * Outside a workout only the flag changes, and the new setting takes effect at the next open
     * or close.
     */
    public void updateConfigs(String key, Object value) {
        if ("key_pebble_watch".equals(key)) {
            config.pebbleWatch = (Boolean) value;
            if (isSporting) triggerDevices(DEVICE_TYPE_PEBBLE_WATCH, config.pebbleWatch);
        } else if ("key_android_wear".equals(key)) {
            config.androidWear = (Boolean) value;
            if (isSporting) triggerDevices(DEVICE_TYPE_ANDROID_WEAR, config.androidWear);
        } else if ("key_tencent_watch".equals(key)) {
            config.tencentWatch = (Boolean) value;
            if (isSporting) triggerDevices(DEVICE_TYPE_TENCENT_WATCH, config.tencentWatch);
        } else if ("key_obnetia_watch".equals(key)) {
            config.obnetiaWatch = (Boolean) value;
            if (isSporting) triggerDevices(DEVICE_TYPE_OBNETIA_WATCH, config.obnetiaWatch);
        }
    }

    /**
     * The DisplayPoint is built from the workout before any device starts, because the
     * TWatchManager start message is sent with it.
     */
    public void open(Workout workout) {
        displayPoint = new DisplayPoint(workout);
        if (config.pebbleWatch) {
            triggerDevices(DEVICE_TYPE_PEBBLE_WATCH, true);
        }
        if (config.androidWear) {
            triggerDevices(DEVICE_TYPE_ANDROID_WEAR, true);
        }
        if (config.tencentWatch) {
            triggerDevices(DEVICE_TYPE_TENCENT_WATCH, true);
        }
        if (config.obnetiaWatch) {
            triggerDevices(DEVICE_TYPE_OBNETIA_WATCH, true);
        }
    }

    /**
     * Only devices enabled in Config at this moment are stopped. The X1 controller is stopped
     * whenever one exists, whatever Config says.
     */
    public void close() {
        if (config.pebbleWatch) {
            triggerDevices(DEVICE_TYPE_PEBBLE_WATCH, false);
        }
        if (config.androidWear) {
            triggerDevices(DEVICE_TYPE_ANDROID_WEAR, false);
        }
        if (config.tencentWatch) {
            triggerDevices(DEVICE_TYPE_TENCENT_WATCH, false);
        }
        if (config.obnetiaWatch) {
            triggerDevices(DEVICE_TYPE_OBNETIA_WATCH, false);
        }
        XingZheX1Controller xingZheX1Controller = XZDeviceHelper.getXingZheX1Controller();
        if (xingZheX1Controller != null) {
            xingZheX1Controller.stop();
        }
    }

    public void setIsSporting(boolean isSporting) {
        this.isSporting = isSporting;
    }

    /**
     * The point is stored first, so later stop calls send the latest values. A device gets data
     * only after its start set its flag; the X1 path runs on every call and does its own checks.
     */
    public void display(DisplayPoint displayPoint) {
        this.displayPoint = displayPoint;
        if (isPebbleStarted) sendDataToPebble(displayPoint);
        if (isWearWatchStarted) sendDataMessageToWear(displayPoint);
        if (isTencentWatchStarted) sendDataToTencentWatch(displayPoint);
        if (isObnetiaWatchStarted) sendDataToObnetia(displayPoint);
        sendToXingzheX1(displayPoint);
    }

    /**
     * Maps a device code and a direction to the matching start or stop helper; unknown codes do
     * nothing. Stopping the ObnetiaKitHandle device first sends the current point and then
     * releases the handle.
     */
    private void triggerDevices(int type, boolean isStart) {
        switch (type) {
            case DEVICE_TYPE_PEBBLE_WATCH:
                if (isStart) startPebbleApp();
                else stopPebbleApp();
                break;
            case DEVICE_TYPE_ANDROID_WEAR:
                if (isStart) startWearApp();
                else stopWearApp();
                break;
            case DEVICE_TYPE_TENCENT_WATCH:
                if (isStart) startTencentWear(displayPoint);
                else stopTencentWear(displayPoint);
                break;
            case DEVICE_TYPE_OBNETIA_WATCH:
                if (isStart) initObnetia();
                else {
                    sendDataToObnetia(displayPoint);
                    closeObnetia();
                }
                break;
        }
    }

    private void startPebbleApp() {
        if (isPebbleStarted) return;

        // The flag is set only when a watch is connected. Otherwise a message is shown, and
        // display keeps skipping the Pebble until a later start succeeds.
        if (PebbleKit.isWatchConnected(App.getContext())) {
            PebbleKit.startAppOnPebble(
                    App.getContext(),
                    com.getpebble.android.kit.Constants.SPORTS_UUID);
            isPebbleStarted = true;
        } else {
            App.getContext().showMessage("PEBBLE手表未连接。");
        }
    }

    private void stopPebbleApp() {
        // Closes the sports app even if it was never started, and clears the flag so display stops
        // sending to it.
        PebbleKit.closeAppOnPebble(
                App.getContext(),
                com.getpebble.android.kit.Constants.SPORTS_UUID);
        isPebbleStarted = false;
    }


    private void startWearApp() {
        Log.d("android_wear", "startWearApp ===== ");
        if (isWearWatchStarted) return;
        // A new client is built on each start. The start message goes out only when
        // MyConnection.onConnected fires.
        googleApiClient = new GoogleApiClient.Builder(App.getContext())
                .addApi(Wearable.API)
                .addConnectionCallbacks(new MyConnection())
                .addOnConnectionFailedListener(new MyConnectionFailed())
                .build();

        googleApiClient.connect();
        // The flag is set as soon as connect is called, before the connection completes, so
        // display may call sendDataMessageToWear while the client is still connecting.
        isWearWatchStarted = true;
    }

    private void stopWearApp() {
        Log.d("android_wear", "stopWearApp ===== ");
        // The stop message is sent before disconnect, so it leaves on the still-connected client.
        if (googleApiClient != null) {
            sendStopMessageToWear();
            googleApiClient.disconnect();
        }
        isWearWatchStarted = false;
    }

    private void startTencentWear(DisplayPoint displayPoint) {
        if (isTencentWatchStarted) return;
        // init runs on every start. The start message is sent only if a watch is connected, but
        // the flag is set either way, so display keeps sending updates.
        TWatchManager.getInstance().init(App.getContext());
        if (TWatchManager.getInstance().isWatchConnect()) {
            sendStartToTencentWatch(displayPoint);
        }
        isTencentWatchStarted = true;
    }

    private void stopTencentWear(DisplayPoint displayPoint) {
        sendStopToTencentWath(displayPoint);
        TWatchManager.getInstance().close();
        isTencentWatchStarted = false;
    }

    private void sendDataMessageToWear(DisplayPoint displayPoint) {
        if (displayPoint == null || googleApiClient == null) return;
        // Dividing by 1000 turns meters into kilometers, and multiplying by 3.6 turns meters per
        // second into kilometers per hour; for example, 10 m/s gives 36.00. Duration is multiplied
        // by 1000 before it is passed to DateUtil.format.
        String distance = decimalFormat.format(displayPoint.getDistance(0) / 1000);
        String speed = decimalFormat.format(displayPoint.getSpeed(0) * 3.6);
        String duration = DateUtil.format(displayPoint.getDuration(0) * 1000, 2);
        // Each value goes out as its own message on its own path, with the text encoded in the
        // platform default charset.
        Wearable.MessageApi.sendMessage(googleApiClient, "distance", CYCING_DISTANCE, distance.getBytes());
        Wearable.MessageApi.sendMessage(googleApiClient, "speed", CYCING_SPEED, speed.getBytes());
        Wearable.MessageApi.sendMessage(googleApiClient, "duration", CYCING_DURATION, duration.getBytes());
        Log.d("android_wear", "sendDataMessageToWear ===== " + distance + " , " + speed + " , " + duration);
    }

    private void sendStartMessageToWear() {
        byte[] data = new byte[]{};
        Wearable.MessageApi.sendMessage(googleApiClient, "start", START_ACTIVITY_PATH, data);
    }

    private void sendStopMessageToWear() {
        byte[] data = new byte[]{};
        Wearable.MessageApi.sendMessage(googleApiClient, "stop", STOP_ACTIVITY, data);
    }

    class MyConnection implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle bundle) {
            Log.d("android_wear", "onConnected ==== " + bundle);
            sendStartMessageToWear();
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.d("android_wear", "onConnectionSuspended ==== " + i);
        }
    }

    class MyConnectionFailed implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.d("android_wear", "onConnectionFailed ==== " + connectionResult);
        }
    }

    /**
     * Splits a count of seconds into minutes and zero-padded seconds: 125 gives 2:05 and 59 gives
     * 0:59. Minutes are not capped, so 3725 gives 62:05.
     */
    private String formatTimeForPebble(long duration) {
        long second = duration;
        long min = second / 60;
        if (second >= 60) second = second % 60;
        String secondStr = second < 10 ? ":0" + second : ":" + second;
        String minuteStr = min + "";
        return minuteStr + secondStr;
    }

    private String formatDoubleForPebble(double value) {
        // Formats to width 4 with one decimal and then trims the padding, so 1.24 gives 1.2 with
        // no leading space. The fixed locale keeps the output independent of the device locale.
        String ret = String.format(Locale.CHINESE, "%4.1f", value);
        return ret.trim();
    }

    private String formatDouble(double value) {
        return String.format(Locale.CHINESE, "%4.2f", value);
    }

    // dictionary keys: 0 duration, 1 distance, 2 speed, 3 update flag, 5 app flag
    private void sendDataToPebble(DisplayPoint displayPoint) {
        // Nothing is sent before a point exists. Distance is sent in kilometers with one decimal,
        // and speed in kilometers per hour with two, for example 28.80.
        if (displayPoint == null) return;

        PebbleDictionary pebbleDictionary = new PebbleDictionary();
        pebbleDictionary.addString(0, formatTimeForPebble(displayPoint.getDuration(0)));
        pebbleDictionary.addString(1, formatDoubleForPebble(metersToKm(displayPoint.getDistance(0))));
        pebbleDictionary.addString(2, formatDouble(displayPoint.getSpeed(0) * 3.6));
        pebbleDictionary.addUint8(3, (byte) 1);
        pebbleDictionary.addUint8(5, (byte) 0);
        PebbleKit.sendDataToPebble(App.getContext(), com.getpebble.android.kit.Constants.SPORTS_UUID, pebbleDictionary);
    }

    private void sendDataToPebble() {
        Log.d("pebble", " send data to pebble duration = " + testDurtion);
        PebbleDictionary pebbleDictionary = new PebbleDictionary();
        pebbleDictionary.addString(0, formatTimeForPebble(testDurtion++));
        pebbleDictionary.addString(1, formatDoubleForPebble(metersToKm(12345.0)));
        pebbleDictionary.addString(2, formatDouble(28.8));
        pebbleDictionary.addUint8(3, (byte) 1);
        pebbleDictionary.addUint8(5, (byte) 0);

        PebbleKit.sendDataToPebble(App.getContext(), com.getpebble.android.kit.Constants.SPORTS_UUID, pebbleDictionary);
    }


    /**
     * Start and stop send the fixed codes 17 and 32 in place of the sport type that
     * sendDataToTencentWatch passes.
     */
    private void sendStartToTencentWatch(DisplayPoint displayPoint) {
        TWatchManager.getInstance().sendWorkout(displayPoint, 17);
    }

    private void sendStopToTencentWath(DisplayPoint displayPoint) {
        TWatchManager.getInstance().sendWorkout(displayPoint, 32);
    }

    private void sendDataToTencentWatch(DisplayPoint displayPoint) {
        // A null point is passed on with sport type 0 rather than skipped.
        TWatchManager.getInstance().sendWorkout(displayPoint, displayPoint == null ? 0 : displayPoint.getSportType());
    }

    private void initObnetia() {
        // isObnetiaWatchStarted becomes true only for a valid UUID. After a failed init, display
        // sends nothing, though stopping still sends one point through the created handle.
        if (isObnetiaWatchStarted) return;

        // A new handle is created on each start that reaches this line, built from the linked id
        // and watch UUID constants, with debug output switched on.
        obnetiaKitHandle = new ObnetiaKitHandle(App.getContext(), OBNETIA_LINKED_ID, OBNETIA_WATCH_UUID, obnetiaReceiver);
        obnetiaKitHandle.openDebug(true);
        if (obnetiaKitHandle.isUuidValid()) {
            isObnetiaWatchStarted = true;
        }
    }

    private void sendToXingzheX1(DisplayPoint displayPoint) {
        // The controller is looked up on every call, and nothing is sent when there is no
        // controller or no point. The short casts narrow heart rate and cadence to 16 bits.
        XingZheX1Controller xingZheX1Controller = XZDeviceHelper.getXingZheX1Controller();
        if (displayPoint == null || xingZheX1Controller == null) return;

        X1DisplayData x1DisplayData = new X1DisplayData();
        x1DisplayData.setHeartrate((short) displayPoint.getHeartrate(0));
        x1DisplayData.setAltitude(displayPoint.getAltitude(0));
        x1DisplayData.setDistance(displayPoint.getDistance(0));
        x1DisplayData.setAvgCadence((short) displayPoint.getAvgCadence(0));
        x1DisplayData.setCadence((short) displayPoint.getCadence(0));
        x1DisplayData.setDuration((int) displayPoint.getDuration(0));
        x1DisplayData.setCalorie(displayPoint.getCalorie(0));
        x1DisplayData.setSpeed(displayPoint.getSpeed(0));
        xingZheX1Controller.send(x1DisplayData);
    }

    private void sendDataToObnetia(final DisplayPoint displayPoint) {
        if (displayPoint == null || obnetiaKitHandle == null) return;

        // Encoding and send failures are printed and swallowed, so display still reaches
        // sendToXingzheX1 and a stop still reaches closeObnetia.
        try {
            obnetiaKitHandle.sendData(wokrout2Bytes(displayPoint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeObnetia() {
        if (obnetiaKitHandle != null) obnetiaKitHandle.release();
        isObnetiaWatchStarted = false;
    }

    /**
     * Encodes the point as tag and value pairs in big-endian order. Tags 1 and 2 carry 4-byte
     * distance and duration, tags 33 and 0x24 carry 2-byte speed and altitude scaled by 100, and
     * tags 0xA1 and 0xA2 carry one byte each for sport state and type, 20 bytes in all.
     */
    private byte[] wokrout2Bytes(DisplayPoint displayPoint) {
        final ByteBuffer buffer = ByteBuffer.allocate(200);
        buffer.order(ByteOrder.BIG_ENDIAN);

        buffer.put((byte) 1);
        buffer.putInt((int) displayPoint.getDistance(0));

        buffer.put((byte) 2);
        buffer.putInt((int) displayPoint.getDuration(0));

        buffer.put((byte) 33);
        // Speed is stored in hundredths, so 8.5 becomes 850, and any finer fraction is dropped.
        buffer.putShort((short) (int) (displayPoint.getSpeed(0) * 100));

        buffer.put((byte) 0x24);
        // Altitude is stored in hundredths plus 20000, so -200 m encodes as 0 and 12.5 m as 21250.
        buffer.putShort((short) (int) (displayPoint.getAltitude(0) * 100 + 20000));

        buffer.put((byte) 0xA1);// 运动状态
        buffer.put((byte) displayPoint.getSportState());

        buffer.put((byte) 0xA2);// 运动类型
        buffer.put((byte) displayPoint.getSportType());

        // Only the bytes actually written are copied out; flip sets the limit to the write
        // position and resets the position to zero, so get reads from the start of the 200-byte
        // buffer.
        final byte[] result = new byte[buffer.position()];
        buffer.flip();
        buffer.get(result);
        Log.d(getClass() + "wokrout2Bytes : " + ByteBufferUtil.printlnByteArrayToUnsignHexString(result));
        return result;
    }

    private double metersToKm(double m) {
        return m / 1000;
    }

    /**
     * Enabled state of each device, loaded from preferences in initConfigs and changed by
     * updateConfigs.
     */
    class Config {
        boolean pebbleWatch;
        boolean androidWear;
        boolean tencentWatch;
        boolean obnetiaWatch;
    }
}

/*
 * Connects a host app to a companion watch app through broadcasts and a content provider. The
 * constructor loads the cached registration map from a private file, registers a receiver for four
 * incoming actions, then either broadcasts a registration request or, if this linkId and watchId
 * pair is already cached, reports -1 to the callback at once. Registration replies fill the shared
 * map and rewrite the file. ACKs and data are forwarded only once the map is non-empty and the
 * linkId matches this handle. sendData needs a connected state and a cached registration, and
 * release unregisters the receiver.
 */
package com.obnetia.watch.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public class ObnetiaKitHandle {
    private static final String TAG = "ObnetiaKitHandle";
    private Context mContetx;
    private String linkId;
    private String watchId;
    /**
     * Shared by every handle in the process and keyed by linkId. It is loaded from the cache file
     * once, so later handles reuse it and see entries that replies to other handles have added.
     */
    private static Map<String, UuidEntity> mapUuidWithAppId;
    /**
     * Static, so a value set through openDebug on any handle applies to every handle.
     */
    private static boolean debug = true;

    private IObnetiaReceiver iObnetiaReceiver = null;

    /**
     * The order matters: the map must be loaded before isUuidValid reads it, and the receiver must
     * be registered before the request is broadcast so the reply can be delivered.
     */
    public ObnetiaKitHandle(Context context, String linkId, String watchId, IObnetiaReceiver iObnetiaReceiver) {
        this.mContetx = context;
        this.linkId = linkId;
        this.watchId = watchId;
        this.iObnetiaReceiver = iObnetiaReceiver;

        initUuidFromCache(context);

        registerReceiver();

        if (!isUuidValid()) {
            if (debug) {
                Log.i(TAG, "registerAppUUid: begin registe uuid linkId=" + linkId + " watchId=" + watchId);
            }
            registerUuid();
        } else {
            if (debug) {
                Log.i(TAG, "registerAppUUid: linkId and watchId has Already registe");
            }
            if (iObnetiaReceiver != null) {
                // -1 is 0xFFFFFFFF, the same value handleUuid passes on for a successful reply, so
                // callers see one success code on either path.
                iObnetiaReceiver.onResultUuid(this, -1);
            }
        }
    }

    /**
     *
     * @param b true 打开debug,输出log信息，false 关闭debug，不输出log信息
     */
    public void openDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 获取手表连接状态
     *
     * @param context 上下文
     */
    public static Constants.CONN_STATE getObnetiaConnState(Context context) {
        // Reads the first column of the first row as the name of a CONN_STATE constant. A null
        // cursor or an empty result is reported as CS_NO_INSTALL, and valueOf throws
        // IllegalArgumentException if the text names no constant.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.getmaibu.android.provider/state"), null, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                return Constants.CONN_STATE.valueOf(cursor.getString(0));
            } else {
                return Constants.CONN_STATE.CS_NO_INSTALL;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取手表固件版本号
     */
    public static String getWatchFirmwareVersion(Context context) {
        // Uses the same cursor pattern as getObnetiaConnState but returns the raw text, or an
        // empty string when the provider gives no row.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.getmaibu.android.provider/firmware_version"), null, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(0);
            } else {
                return "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 打开下载页面
     */
    public void installObnetiaApp(Context context) {
        Uri uri = Uri.parse("http://watchvendor.example/");
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(in);
    }

    /**
     * 解析一个byte 数组为一个16进制字符串
     */
    public static String printHexString(byte[] b) {
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255. For example, byte -1 gives 255
            // and then "ff", while byte 10 gives "a", which is padded to "0a". An empty array
            // yields "".
            int adds = (b[i] & 0xFF);
            String hex = Integer.toHexString(adds);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sbf.append(hex);
        }
        return sbf.toString();
    }


    private void initUuidFromCache(Context context) {
        // The map is static, so only the first handle created in the process reads the file.
        if (mapUuidWithAppId != null) {
            //已经从本地获取过uuid
            return;
        }

        //从本地缓存获取uuid
        FileInputStream fis = null;
        try {
            fis = context.openFileInput("name_obnetia_cache");
            ObjectInputStream ois = new ObjectInputStream(fis);
            mapUuidWithAppId = (Map<String, UuidEntity>) ois.readObject();
            ois.close();
            fis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any failure, such as a missing file on first run or unreadable data, leaves the map
            // null. It then falls back to an empty map, and every later method relies on the map
            // never being null.
            if (mapUuidWithAppId == null) {
                mapUuidWithAppId = new HashMap<>();
            }
        }
    }

    /**
     * 作用:app向手表注册linkId和watchId
     */
    private void registerUuid() {
        Intent intent = new Intent("com.obnetia.action.app.INTENT_APP_REGISTE_UUID");
        // The reply carries this package name back, and handleUuid uses it to pick out its own
        // replies.
        intent.putExtra("packetname_form", mContetx.getPackageName());
        intent.putExtra("uuid_linkid", this.linkId);
        intent.putExtra("uuid_watchid", this.watchId);

        // Lets the broadcast reach the watch app even when that app is in the stopped state, for
        // example before it is first launched or after a force stop.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContetx.getApplicationContext().sendBroadcast(intent);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.obnetia.action.app.RECEIVE_ACK");
        filter.addAction("com.obnetia.action.app.RECEIVE_DATA");
        filter.addAction("com.obnetia.action.app.INTENT_APP_RECEIVE_UUID");
        filter.addAction("com.obnetia.action.app.RECEIVE_BLE_CONN_STATE");
        // From Android 14 a receiver of other apps' broadcasts must be registered as exported, or
        // registering throws; the watch app sends all four actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContetx.getApplicationContext().registerReceiver(mReciever, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContetx.getApplicationContext().registerReceiver(mReciever, filter);
        }
    }

    /**
     * 接受手表端的
     *
     * ACK
     * UUID 回调
     * Data
     * 蓝牙连接状态
     */
    private BroadcastReceiver mReciever = new BroadcastReceiver() {
        // Dispatches on the action and ignores any other action. The platform runs it on the main
        // thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obnetia.action.app.INTENT_APP_RECEIVE_UUID".equals(intent.getAction())) {
                handleUuid(intent);
            } else if ("com.obnetia.action.app.RECEIVE_BLE_CONN_STATE".equals(intent.getAction())) {
                handleBleStateChange(intent);
            } else if ("com.obnetia.action.app.RECEIVE_ACK".equals(intent.getAction())) {
                handleACK(intent);
            } else if ("com.obnetia.action.app.RECEIVE_DATA".equals(intent.getAction())) {
                handleData(intent);
            }
        }
    };

    /**
     * 处理手表端返回的UUID
     */
    private void handleUuid(Intent intent) {
        if (debug) {
            Log.i(TAG, " mUuidReciever onReceive: context pkgName=" + mContetx.getPackageName() + "  intent pkgNmae=" + intent.getStringExtra("packetname_form"));
        }

        // Replies reach every registered receiver, so replies addressed to another package are
        // dropped. Every handle in this app still sees this app's replies.
        if (!mContetx.getPackageName().equals(intent.getStringExtra("packetname_form"))) {
            return;
        }

        int status = intent.getIntExtra("registe_debug_info", 0);
        if (debug) {
            Log.i(TAG, "mUuidReciever onReceive: status=" + status);
        }

        // Status 0 is also the default when the extra is missing. It ends handling without a
        // callback.
        if(status==0) return;

        String receivedLinkId = intent.getStringExtra("uuid_linkid");
        String receivedWatchId = intent.getStringExtra("uuid_watchid");
        long receivedAppId = intent.getLongExtra("appid_watch", 0);

        if (debug) {
            Log.d(TAG, "registe uuid onReceive: status=" + status+ " linkId=" + receivedLinkId + "  watchId=" + receivedWatchId + "  watchAppid" + receivedAppId);
        }

        //如果成功，则缓存
        if (status == 0xFFFFFFFF) {
            // Only the success status -1 is checked for complete values. Any other nonzero status
            // skips caching and goes straight to the callback.
            if (TextUtils.isEmpty(receivedLinkId) || TextUtils.isEmpty(receivedWatchId) || (receivedAppId == 0)) {
                if (debug) {
                    Log.e(TAG, "registe uuid has invalid values");
                }
                return;
            }

            if (debug) {
                Log.i(TAG, "registe uuid success");
            }
            // Keyed by the received linkId, not this handle's, and it replaces any earlier entry.
            // The whole map is then written back to the file.
            mapUuidWithAppId.put(receivedLinkId, new UuidEntity(receivedLinkId, receivedWatchId, receivedAppId));
            cacheUUid(mContetx);
        }

        // Reached for a complete success and for every nonzero failure status. A success reply
        // with missing values has already returned without a callback.
        if (iObnetiaReceiver != null)
            iObnetiaReceiver.onResultUuid(this, status);
    }

    private void handleBleStateChange(Intent intent) {
        if (iObnetiaReceiver != null) {
            // A missing extra is reported as not connected.
            iObnetiaReceiver.onBleConnStateChange(intent.getBooleanExtra("ble_conn_state", false));
        }
    }

    private void handleACK(Intent intent) {
        // An empty map means no registration is cached in this process yet. The check covers any
        // entry, not just this handle's linkId.
        if (mapUuidWithAppId.isEmpty()) {
            //UUID没有初始化成功(没有注册成功)
            return;
        }

        String receivedLinkId = intent.getStringExtra("uuid_linkid");

        // A missing extra yields null, which equals rejects, so such broadcasts are dropped.
        if (!linkId.equals(receivedLinkId)) {
            //不是当前LINKID
            return;
        }

        if (debug) {
            Log.d(TAG, "ObnetiaAckReceiver onReceive() ACK_ERROR_CODE=" + intent.getStringExtra("ack_ec") + " detailErrorCode=" + intent.getIntExtra("debug_status_code", 0));
        }

        if (iObnetiaReceiver != null) {
            // valueOf throws NullPointerException when ack_ec is missing and
            // IllegalArgumentException when the text names no CODE_SEND_ACK constant.
            iObnetiaReceiver.onReceivedSentAck(this, Constants.CODE_SEND_ACK.valueOf(intent.getStringExtra("ack_ec")));
        }
    }

    private void handleData(Intent intent) {
        if (mapUuidWithAppId.isEmpty()) {
            //UUID没有初始化成功(没有注册成功)
            return;
        }

        String receivedLinkId = intent.getStringExtra("uuid_linkid");
        Log.i(TAG, "onReceive: receivedLinkId=" + receivedLinkId + "  linkId=" + linkId);

        if (!linkId.equals(receivedLinkId)) {
            //不是当前LINKID
            return;
        }
        if ("com.obnetia.action.app.RECEIVE_DATA".equals(intent.getAction()) && iObnetiaReceiver != null) {
            byte[] bytes = intent.getByteArrayExtra("msg_data");
            // The array is passed as received and is null if the broadcast carries no msg_data.
            iObnetiaReceiver.onReceivedData(this, bytes);
        }
    }

    public boolean isUuidValid() {
        // Counts as registered only if the map holds an entry for this linkId whose watchId
        // matches. The same linkId with a different watchId is unregistered, so the constructor
        // sends a new request.
        if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(watchId)) {
            return false;
        }

        if (mapUuidWithAppId.containsKey(linkId)) {
            return watchId.equals(mapUuidWithAppId.get(linkId).watchId);
        }

        return false;
    }

    public void release() {
        // Removes only the receiver. The map and cache file remain, so a later handle with the
        // same ids skips registration. A second call throws IllegalArgumentException from the
        // platform.
        mContetx.getApplicationContext().unregisterReceiver(mReciever);
    }

    private void cacheUUid(Context context) {
        //缓存uuid
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces the file, so each write stores the full current map.
            fos = context.openFileOutput("name_obnetia_cache",
                    Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(mapUuidWithAppId);
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 作用:app向手表端传送数据
     *      异常: 发送结果通过onReceivedSentAck 返回
     * 注意:最长236个字节，不能为null，长度为0时不发送
     */
    public void sendData(byte[] data) throws IllegalArgumentException, ConnStateException, UnregisterUuidException {
        // Checks run in this order: null, then length, then connection state, then registration.
        // So a too-long array fails before the provider is queried.
        if (data == null) {
            throw new IllegalArgumentException("data cannot be null");
        }

        // An empty array returns quietly with no broadcast and no ACK. For example, 236 bytes is
        // sent, while 237 bytes throws.
        if (data.length == 0) {
            return;
        }else if(data.length > 236) {
            throw new IllegalArgumentException("数据长度不能大于236个字节");
        }

        // Queries the provider on every call, so the state is current when the check runs.
        Constants.CONN_STATE state = getObnetiaConnState(mContetx);

        if (state != Constants.CONN_STATE.CS_CONNECTED) {
            throw new ConnStateException(state);
        }else if (!isUuidValid()) {
            throw new UnregisterUuidException("uuid unregistered");
        }

        Intent intent = new Intent("com.obnetia.action.app.SEND");
        // isUuidValid has just confirmed that an entry exists for this linkId.
        long watchAppId = mapUuidWithAppId.get(linkId).watchAppId;
        intent.putExtra("uuid_linkid", linkId);
        intent.putExtra("appid_watch", watchAppId);
        intent.putExtra("msg_data", data);
        // Sent only to the watch app, the owner of the state provider that reported the watch connected.
        intent.setPackage(mContetx.getPackageManager().resolveContentProvider("com.getmaibu.android.provider", 0).packageName);
        mContetx.getApplicationContext().sendBroadcast(intent);
    }


    /**
     * Broadcast callbacks arrive on the main thread. The early onResultUuid call from the
     * constructor runs on the thread that creates the handle.
     */
    public static interface IObnetiaReceiver {

        /**
         * @param obnetiaHandle
         * @param result      成功返回0xFFFFFFFF(-1)，其他非0值表示失败
         */
        void onResultUuid(ObnetiaKitHandle obnetiaHandle, int result);

        void onReceivedData(ObnetiaKitHandle obnetiaHandle, byte[] data);

        void onReceivedSentAck(ObnetiaKitHandle obnetiaHandle, Constants.CODE_SEND_ACK acknowledge);

        /**
         * 蓝牙连接状态改变时
         * @param isConnected true:已连接 ; false:未连接
         */
        void onBleConnStateChange(boolean isConnected);
    }

    /**
     * Serializable so the map can be written with ObjectOutputStream. Changing its fields can make
     * an older cache file unreadable, and initUuidFromCache handles that like a missing file by
     * starting from an empty map.
     */
    private static class UuidEntity implements Serializable {
        String linkId;
        String watchId;
        long watchAppId;

        public UuidEntity(String linkId, String watchId, long watchAppId) {
            this.linkId = linkId;
            this.watchId = watchId;
            this.watchAppId = watchAppId;
        }
    }

}

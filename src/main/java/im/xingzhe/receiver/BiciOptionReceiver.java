/*
 * Turns app-internal broadcasts into commands for a connected Bici bike. register() subscribes to
 * a fixed list of action strings on the stored context, and onReceive matches the action, reads
 * that action's extras and calls the matching method on the BiciCommandSender singleton. Firmware
 * upgrades go to FirmwareUpgrader and workout syncs go to WorkoutSyncManager instead. Apart from
 * the context, the receiver keeps no state of its own, so register() must come before unregister()
 * and both must be called on the same instance.
 */
package im.xingzhe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.common.base.Strings;

import im.xingzhe.ble.BleService;
import im.xingzhe.ble.cmd.CyclingState;
import im.xingzhe.ble.BiciCommandSender;
import im.xingzhe.ble.WorkoutSyncManager;
import im.xingzhe.e.FirmwareUpgrader;
import im.xingzhe.util.LogUtil;

/**
 * Receives broadcasts carrying Bici bike commands and forwards them to the device.
 */
public class BiciOptionReceiver extends BroadcastReceiver {

    /**
     * Used only by register() and unregister(); it is separate from the context Android passes
     * into onReceive.
     */
    private Context context;


    public BiciOptionReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(BleService.TAG, getClass() + " onReceive action = " + action + " context = " + context);
        // Each case reads only the extras it needs. Missing byte and int extras default to 0, and
        // a missing string extra comes back as null and is passed on unchanged to the sender. Any
        // action without a case here is ignored.
        switch (action) {
            case "ACTION_BICI_SEND_LOCK_CONTROL":
                //获取byte形的lock值 作为LockControl的参数
                byte lock = intent.getByteExtra("EXTRA_BICI_PARAM_LOCK", (byte) 0);
                //发送闭锁解锁命令
                BiciCommandSender.getInstance().sendLockControl(lock);
                break;
            case "ACTION_BICI_SEND_ALARM_CONTROL":
                byte alarm = intent.getByteExtra("EXTRA_BICI_PARAM_ALARM", (byte) 0);
                BiciCommandSender.getInstance().sendAlarmControl(alarm);
                break;
            case "ACTION_BICI_SEND_ALL_STATUS":
                BiciCommandSender.getInstance().sendAllStatus();
                break;
            case "ACTION_BICI_SEND_SET_NAME":
                String name = intent.getStringExtra("EXTRA_BICI_PARAM_NAME");
                BiciCommandSender.getInstance().sendSetName(name);
                break;
            // All three info values default to 0 independently, so a broadcast that omits one
            // extra still sends the command, with 0 in that slot.
            case "ACTION_BICI_SEND_SET_INFO":
                byte infoMode = intent.getByteExtra("EXTRA_BICI_PARAM_INFO_MODE", (byte) 0);
                byte infoColor = intent.getByteExtra("EXTRA_BICI_PARAM_INFO_COLOR", (byte) 0);
                int infoNumber = intent.getIntExtra("EXTRA_BICI_PARAM_INFO_NUMBER",0);
                BiciCommandSender.getInstance().sendSetInfo(infoMode, infoColor, infoNumber);
                break;
            case "ACTION_BICI_SEND_GET_FILE_LIST":
                BiciCommandSender.getInstance().sendGetFileList();
                break;
            case "ACTION_BICI_SEND_GET_FILE":
                String fileGetName = intent.getStringExtra("EXTRA_BICI_PARAM_FILENAME");
                BiciCommandSender.getInstance().sendGetFile(fileGetName);
                break;
            case "ACTION_BICI_SEND_DELETE_FILE":
                String fileDeleteName = intent.getStringExtra("EXTRA_BICI_PARAM_FILENAME");
                BiciCommandSender.getInstance().sendDeleteFile(fileDeleteName);
                break;
            // The bike-id request, the bind result and the connect command all read their code
            // from the same EXTRA_BICI_PARAM_AUTH_CODE key, so senders must use that key for all
            // three.
            case "ACTION_BICI_SEND_GET_BIKE_ID":
                int userId = intent.getIntExtra("EXTRA_BICI_PARAM_USERID", 0);
                String authCode = intent.getStringExtra("EXTRA_BICI_PARAM_AUTH_CODE");
                BiciCommandSender.getInstance().sendGetBikeId(userId, authCode);
                break;
            case "ACTION_BICI_SEND_BIND_RESULT":
                String bindAuthCode = intent.getStringExtra("EXTRA_BICI_PARAM_AUTH_CODE");
                // Despite its local name, this byte is read from the bind-result extra and passed
                // as the second argument of sendBindResult.
                byte bikeId = intent.getByteExtra("EXTRA_BICI_PARAM_BIND_RESULT", (byte) 0);
                BiciCommandSender.getInstance().sendBindResult(bindAuthCode, bikeId);
                break;
            case "ACTION_BICI_SEND_UNBIND":
                BiciCommandSender.getInstance().sendUnbind();
                break;
            case "ACTION_BICI_SEND_CONNECT":
                String connectCode = intent.getStringExtra("EXTRA_BICI_PARAM_AUTH_CODE");
                BiciCommandSender.getInstance().sendConnect(connectCode);
                break;
            case "ACTION_BICI_SEND_STOP_WORKOUT":
                BiciCommandSender.getInstance().sendStopWorkout();
                break;
            case "ACTION_BICI_SEND_SET_TIME":
                BiciCommandSender.getInstance().sendSetTime();
                break;
            case "ACTION_BICI_SEND_FORMAT":
                BiciCommandSender.getInstance().sendFormat();
                break;
            // Only a non-empty file path starts an upgrade. A null or empty path starts nothing
            // and instead sets the shared CyclingState.upgrading flag to false. For example, a
            // broadcast without EXTRA_BICI_UPGRADE_FIRMWARE_FILE leaves that flag false.
            case "ACTION_BICI_SEND_UPGRADE_FIRMWARE":
                String filePath = intent.getStringExtra("EXTRA_BICI_UPGRADE_FIRMWARE_FILE");
                if (!Strings.isNullOrEmpty(filePath)) {
                    FirmwareUpgrader.getInstance().startUpgrade(filePath);
                } else {
                    CyclingState.upgrading = false;
                }
                break;
            // Sync bypasses BiciCommandSender and hands the file name straight to
            // WorkoutSyncManager, even when the extra is absent and the name is null.
            case "ACTION_BICI_SEND_SYNC_WORKOUT":
                String workoutPath = intent.getStringExtra("EXTRA_BICI_WORKOUT_FILE_NAME");
                WorkoutSyncManager.getInstance().syncWorkout(workoutPath);
                break;
            case "ACTION_BICI_SEND_SET_LIGHT_WIDTH":
                byte width = intent.getByteExtra("EXTRA_BICI_LIGHT_WIDTH", (byte) 0);
                BiciCommandSender.getInstance().sendSetLightWidth(width);
                break;
            case "ACTION_BICI_SEND_SET_AUTO_POWER":
                byte auto = intent.getByteExtra("EXTRA_BICI_AUTO_POWER", (byte) 0);
                BiciCommandSender.getInstance();
                BiciCommandSender.sendSetAutoPower(auto);
                break;
        }
    }

    /**
     * The actions added here must match the cases in onReceive. A case whose action is not added
     * here never runs, and an added action without a case is delivered but ignored.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BICI_SEND_LOCK_CONTROL");
        filter.addAction("ACTION_BICI_SEND_ALARM_CONTROL");
        filter.addAction("ACTION_BICI_SEND_ALL_STATUS");
        filter.addAction("ACTION_BICI_SEND_SET_NAME");
        filter.addAction("ACTION_BICI_SEND_SET_INFO");
        filter.addAction("ACTION_BICI_SEND_GET_FILE_LIST");
        filter.addAction("ACTION_BICI_SEND_GET_FILE");
        filter.addAction("ACTION_BICI_SEND_DELETE_FILE");
        filter.addAction("ACTION_BICI_SEND_GET_BIKE_ID");
        filter.addAction("ACTION_BICI_SEND_BIND_RESULT");
        filter.addAction("ACTION_BICI_SEND_UNBIND");
        filter.addAction("ACTION_BICI_SEND_CONNECT");
        filter.addAction("ACTION_BICI_SEND_STOP_WORKOUT");
        filter.addAction("ACTION_BICI_SEND_SET_TIME");
        filter.addAction("ACTION_BICI_SEND_FORMAT");
        filter.addAction("ACTION_BICI_SEND_UPGRADE_FIRMWARE");
        filter.addAction("ACTION_BICI_SEND_SYNC_WORKOUT");
        filter.addAction("ACTION_BICI_SEND_SET_LIGHT_WIDTH");
        filter.addAction("ACTION_BICI_SEND_SET_AUTO_POWER");
        // From Android 13 on, registering with RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out. Older versions use the two-argument overload, which has no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * Android throws IllegalArgumentException if this receiver is not currently registered, for
     * example when this is called before register() or twice in a row.
     */
    public void unregister() {
        context.unregisterReceiver(this);
    }


}

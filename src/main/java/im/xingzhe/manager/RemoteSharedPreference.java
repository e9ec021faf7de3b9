/*
 * Wraps one private SharedPreferences file used by the app's main process and its :bg process, and
 * keeps the two processes in step by broadcast. A write through setValue stores the value locally
 * and then sends an action that only the other process listens for; that process stores it without
 * broadcasting again. Local changes reach registered SPChangedListeners through a
 * SharedPreferences change listener. Typed getters and setters cover sport settings, and some of
 * them move legacy keys into string-valued v2 keys on first read. Obtain it through getInstance;
 * terminate releases the listener and receiver.
 */
package im.xingzhe.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import im.xingzhe.App;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.sound.TtsParser;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 跨进程sharedPreference的封装类
 */
public class RemoteSharedPreference extends BaseSharedPreference
        implements SPManager {


    public static final String PREFERENCE_FILE_NAME = "multi_process_sp";
    private static final String TAG2 = "RemoteSharedPreference";
    private static volatile RemoteSharedPreference instance;
    /**
     * The main process name equals the package name and the background one adds :bg; both are
     * computed when the class initialises, so App's context must already exist.
     */
    private static final String mainPackageName = App.getContext().getPackageName();
    private static final String bgProcessName = App.getContext().getPackageName() + ":bg";

    /**
     * Decides which action this instance listens for and which it sends; a process that is neither
     * main nor :bg does neither.
     */
    private String processName;
    /**
     * Action aimed at the main process: the bg process sends it and the main process registers for
     * it. bgChangedAction works the other way round.
     */
    private String mainChangedAction = "im.xingzhe.action.REMOTE_SP_CHANGED_MAIN";
    private String bgChangedAction = "im.xingzhe.action.REMOTE_SP_CHANGED_BG";
    private String extraKeyName = "EXTRA_REMOTE_SP_CHANGED_KEY";
    private String extraValueName = "EXTRA_REMOTE_SP_CHANGED_VALUE";

    /**
     * Held in a set, so registering the same listener twice keeps one entry and it is notified
     * once.
     */
    private HashSet<SPChangedListener> listeners = new HashSet<>();


    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // 尝试获取当前sp最新的value值
            // 处理sp不存在key的情况，key存在value为null的情况，都返回null
            Object value = sharedPreferences.getAll().get(key);
            for (SPChangedListener listener : listeners) {
                listener.onParamChanged(key, value);
            }
        }
    };

    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra(extraKeyName);
            Object value = intent.getSerializableExtra(extraValueName);
            AppLog.verbose(TAG2, "RemoteSharedPreference[" + processName + "], onReceive, key = " + key + ", val = " + value);

            // notify is false so the received value is stored without being sent back; otherwise
            // the two processes would keep echoing the change to each other.
            setValueAndNotify(key, value, false);
        }
    };


    private RemoteSharedPreference() {
        // The file is opened with MODE_PRIVATE; keeping both processes in step comes from the
        // broadcasts below, not from the file mode.
        super(App.getContext().getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE));
        // 保存本地监听
        registerOnSharedPreferenceChangeListener(prefChangeListener);

        // 注册事件
        processName = ProcessUtil.getProcessName();
        AppLog.verbose(TAG2, "RemoteSharedPreference, PROCESS_NAME_BG = " + bgProcessName + ", curProcessName = " + processName);
        // Each process registers only for the action the other one sends. From Android 13
        // (TIRAMISU) the not-exported flag goes straight to registerReceiver; earlier versions go
        // through ContextCompat, and in both cases other apps cannot deliver these actions.
        if (bgProcessName.equals(processName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                App.getContext().registerReceiver(changeReceiver, new IntentFilter(bgChangedAction), Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(App.getContext(), changeReceiver, new IntentFilter(bgChangedAction), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } else if (mainPackageName.equals(processName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                App.getContext().registerReceiver(changeReceiver, new IntentFilter(mainChangedAction), Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(App.getContext(), changeReceiver, new IntentFilter(mainChangedAction), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    public static RemoteSharedPreference getInstance() {
        // Double-checked locking on the volatile field: the outer check skips the lock once the
        // instance exists, and the inner one stops two threads that both saw null from building
        // two instances and registering two receivers.
        if (instance == null) {
            synchronized (RemoteSharedPreference.class) {
                if (instance == null) {
                    instance = new RemoteSharedPreference();
                }
            }
        }

        return instance;
    }

    private void broadcastChange(String key, Object value) {
        Intent broadcast = null;
        // The target is the opposite process: bg notifies main and main notifies bg, while any
        // other process sends nothing.
        if (bgProcessName.equals(processName)) {
            broadcast = new Intent(mainChangedAction);
        } else if (mainPackageName.equals(processName)) {
            broadcast = new Intent(bgChangedAction);
        }

        if (broadcast != null) {
            broadcast.putExtra(extraKeyName, key);
            // The value must be Serializable, as String, Integer, Boolean and null are; any other
            // type makes this cast throw after the local write has already happened.
            broadcast.putExtra(extraValueName, (Serializable) value);
            // Limits delivery to this app's own receivers.
            broadcast.setPackage(App.getContext().getPackageName());
            App.getContext().sendBroadcast(broadcast);
        }
    }

    private void setValueAndNotify(String key, Object value, boolean notify) {
        // Writes locally first, so this process sees the new value even if the broadcast is never
        // delivered.
        super.setValue(key, value);
        if (notify) {
            broadcastChange(key, value);
        }
    }

    @Override
    public void setValue(String key, Object value) {
        setValueAndNotify(key, value, true);
    }

    /**
     * Releases and clears the current instance; a later getInstance builds a fresh one with an
     * empty listener set and registers again.
     */
    public static void terminate() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    @Override
    protected void release() {
        unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        super.release();

        try {
            // Processes other than main and :bg never registered the receiver, and
            // unregisterReceiver throws for one that is not registered, so the exception is
            // caught.
            App.getContext().unregisterReceiver(changeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置心率报警的值, 本地存储，xingzhe
     */
    public void setHeartRateWarningValue(int value) {
        // Stored as a decimal string to match the parsing in getHeartRateWarningValue.
        setValue(PreferenceKeys.KEY_TTS_HEART_WARNING_VALUE, String.valueOf(value));//不知道为什么是string
    }

    /**
     * 获取心率报警的值, 本地存储，xingzhe
     */
    public int getHeartRateWarningValue() {
        // The legacy value lives in SharedManager. When present it is moved here once, e.g. an old
        // 175 becomes "175" under the new key and the old key is removed, so later calls skip this
        // branch.
        if (SharedManager.getInstance().contains(PreferenceKeys.KEY_TTS_HEART_WARNING)){
            //move old data to new
            int value = SharedManager.getInstance().getInt(PreferenceKeys.KEY_TTS_HEART_WARNING, 0);
            SharedManager.getInstance().remove(PreferenceKeys.KEY_TTS_HEART_WARNING);
            setValue(PreferenceKeys.KEY_TTS_HEART_WARNING_VALUE, String.valueOf(value));
        }
        // Uses "190" when unset; a stored string that is not a decimal integer makes parseInt
        // throw to the caller.
        return Integer.parseInt(getString(PreferenceKeys.KEY_TTS_HEART_WARNING_VALUE, "190"));
    }

    /**
     * 设置速度报警的值, 本地存储，xingzhe
     */
    public void setSpeedWarningValue(int value) {
        setValue(PreferenceKeys.KEY_TTS_SPEED_WARNING_VALUE, String.valueOf(value));//不知道为什么是string
    }

    /**
     * 获取速度报警的值, 本地存储，xingzhe
     */
    public int getSpeedWarningValue() {
        // Uses 60 when unset and is parsed the same way as the heart-rate value.
        return Integer.parseInt(getString(PreferenceKeys.KEY_TTS_SPEED_WARNING_VALUE, "60"));
    }

    /**
     * 获取语音播报开、关状态
     */
    public boolean getTTSSoundEnable() {
        return getBoolean(PreferenceKeys.KEY_TTS_SOUND_ENABLE, false);
    }


    /**
     * 设置推送到设备的运动类型数据项
     */
    public void setSportTypes(int[] types) {
        if (types == null) {
            remove(PreferenceKeys.KEY_SPORT_DATA_TYPES);
            return;
        }

        // Joins with commas and drops the trailing one, e.g. {1, 5, 9} becomes 1,5,9.
        StringBuilder valueBuilder = new StringBuilder();
        for (int type : types) {
            valueBuilder.append(String.valueOf(type));
            valueBuilder.append(",");
        }
        //delete last char ","
        if (valueBuilder.length() > 0) {
            // Guards the empty-array case, where the builder stays empty and an empty string is
            // stored.
            valueBuilder.deleteCharAt(valueBuilder.length() - 1);
        }
        AppLog.info(TAG2, "setSportTypes: " + valueBuilder.toString());
        setValue(PreferenceKeys.KEY_SPORT_DATA_TYPES, valueBuilder.toString());
    }


    /**
     * 获取推送到设备的运动类型数据项
     */
    @Nullable
    public int[] getSportTypes() {
        String typeStr = getString(PreferenceKeys.KEY_SPORT_DATA_TYPES, null);
        // Missing and empty values both give null, so an empty array saved by setSportTypes reads
        // back as null.
        if (!TextUtils.isEmpty(typeStr)) {
            String[] typesStr = typeStr.split(",");
            try {
                int[] types = new int[typesStr.length];
                for (int i = 0; i < typesStr.length; i++) {
                    types[i] = Integer.parseInt(typesStr[i]);
                }
                return types;
            } catch (Exception e) {
                // Any piece that is not an integer, e.g. in 1,x,9, discards the whole list and
                // returns null.
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }


    /**
     * 获取TTS的报警距离
     */
    public int getTTSDistance() {
        // KM1 here and M5 below are the defaults used when unset; TtsParser turns the stored code
        // into the number returned.
        return TtsParser.parseTTSDistance(getString(PreferenceKeys.KEY_TTS_DISTANCE, "KM1"));
    }

    /**
     * 获取TTS的报警时长
     */
    public int getTTSDuration() {
        return TtsParser.parseTTSDuration(getString(PreferenceKeys.KEY_TTS_DURATION, "M5"));
    }

    /**
     * 获取报警功率区间值
     */
    public int getPowerMax() {
        // Stored as an int, unlike the warning values, with 160 when unset.
        return getInt(PreferenceKeys.KEY_POWER_MAX, 160);
    }
    /**
     * 设置报警功率区间值
     */
    public void setPowerMax(int maxPower) {
        setValue(PreferenceKeys.KEY_POWER_MAX, maxPower);
    }

    public boolean getGPSSoundEnable() {
        return getInstance().getBoolean(PreferenceKeys.KEY_GPS_SOUND_ENABLED, false);
    }

    /**
     * 获取悬浮气泡开、关状态,
     *
     * @return true 开，false 关
     */
    public boolean isFloatPipMapEnable() {
        return getInstance().getBoolean(PreferenceKeys.KEY_SPORT_FLOAT_PIP_MAP_ENABLE, false);
    }

    /**
     * 获取悬浮气泡开、关状态,
     *
     * @return true 开，false 关
     */
    public boolean isFloatPipEnable() {
        return getInstance().getBoolean(PreferenceKeys.KEY_SPORT_FLOAT_PIP_ENABLE, false);
    }

    /**
     * 获取手机消息提醒开、关状态,
     *
     * @return true 开，false 关
     */
    public boolean isSportMessageEnable() {
        return getBoolean(PreferenceKeys.KEY_SPORT_MESSAGE_ENABLE, false);
    }
    
    public int getAltitudeAdjustValue() {
        // One-time migration: the legacy int is written to the v2 key as a string before the
        // legacy key is removed, then returned, e.g. legacy 35 becomes "35". Since setValue
        // broadcasts, the other process receives the migrated value too.
        if (contains(PreferenceKeys.KEY_ALTITUDE_ADJUST_VALUE)){
            //move old data to new
            int value = getInt(PreferenceKeys.KEY_ALTITUDE_ADJUST_VALUE, 0);
            setValue(PreferenceKeys.KEY_ALTITUDE_ADJUST_VALUE_V2, String.valueOf(value));
            remove(PreferenceKeys.KEY_ALTITUDE_ADJUST_VALUE);
            return value;
        } else {
            try {
                // An unparseable v2 value is overwritten with "0" and 0 is returned, so the bad
                // value is not read again.
                return Integer.parseInt(getString(PreferenceKeys.KEY_ALTITUDE_ADJUST_VALUE_V2, "0"));
            } catch (Exception e) {
                e.printStackTrace();
                setValue(PreferenceKeys.KEY_ALTITUDE_ADJUST_VALUE_V2, "0");
                return 0;
            }
        }
    }

    /**
     * 获取高度源
     * @return {@link PreferenceKeys#ALTITUDE_SOURCE_GPS} or {@link PreferenceKeys#ALTITUDE_SOURCE_PRESSURE}
     */
    public int getAltitudeSource() {
        // Same one-time migration as the altitude offset, from the legacy int key into
        // KEY_ALTITUDE_SOURCE_V2.
        if (contains(PreferenceKeys.KEY_ALTITUDE_SOURCE)){
            //move old data to new
            int value = getInt(PreferenceKeys.KEY_ALTITUDE_SOURCE, 0);
            setValue(PreferenceKeys.KEY_ALTITUDE_SOURCE_V2, String.valueOf(value));
            remove(PreferenceKeys.KEY_ALTITUDE_SOURCE);
            return value;
        }

        String defaultVal = String.valueOf(PreferenceKeys.ALTITUDE_SOURCE_GPS);
        try {
            // A missing v2 value yields the GPS code 0; an unparseable one is overwritten with
            // that code.
            return Integer.parseInt(getString(PreferenceKeys.KEY_ALTITUDE_SOURCE_V2, defaultVal));
        } catch (Exception e) {
            e.printStackTrace();
            setValue(PreferenceKeys.KEY_ALTITUDE_SOURCE_V2, defaultVal);
        }
        
        // Reached only after parsing failed, so GPS is the fallback.
        return PreferenceKeys.ALTITUDE_SOURCE_GPS;
    }

    @Override
    public boolean registerSPChangedListener(SPChangedListener listener) {
        // Returns false when the listener was already registered; listeners stay until
        // unregistered or until the instance is replaced after terminate.
        return listeners.add(listener);
    }

    @Override
    public boolean unregisterSPChangedListener(SPChangedListener listener) {
        return listeners.remove(listener);
    }


}

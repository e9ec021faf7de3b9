/*
 * Receives one file's messages: onStart, then onMesg for each message, then onComplete.
 */
package im.xingzhe.devices.ble.sync;

import com.garmin.fit.Mesg;

/**
 * 处理fit的解析器，包括分析原始数据
 */
public interface FitProcessor {
    void onStart(long fitId);

    void onComplete();

    void onMesg(Mesg mesg);
}

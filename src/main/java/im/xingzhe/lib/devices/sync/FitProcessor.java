package im.xingzhe.lib.devices.sync;

import com.garmin.fit.Mesg;
import com.garmin.fit.SessionMesg;

/**
 * FIT文件处理回调类
 */
public interface FitProcessor {

    /** 开始解析FIT文件 */
    void onStart(FitTrans fitTrans);

    /** FIT消息解析 */
    void onMesg(Mesg mesg);

    /** 运动记录解析 */
    void onSport(SessionMesg sessionMesg);

    /** 解析完成 */
    void onComplete(FitTrans fitTrans);

    /** 解析错误 */
    default void onError(FitTrans trans, Throwable error) {}
}

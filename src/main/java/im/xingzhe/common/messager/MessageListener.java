package im.xingzhe.common.messager;

import android.os.Bundle;

import androidx.annotation.IdRes;

/**
 * Returning true stops delivery to listeners registered earlier.
 */
public interface MessageListener {

    /**
     * 消息订阅回调接口
     *
     * @param what 决定消息类型
     * @return 是否要中断消息传递。
     */
    boolean onMessage(@IdRes int what, int arg1, int arg2, Object obj, Bundle data);
}

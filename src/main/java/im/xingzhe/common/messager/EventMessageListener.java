package im.xingzhe.common.messager;

import android.os.Bundle;

/**
 * Receives the fields of a Message, delivered on the main thread. Returning true stops delivery to
 * listeners registered earlier.
 */
public interface EventMessageListener {
    /**
     *
     * @param what what
     * @param arg1 arg1
     * @param arg2 arg2
     * @param obj obj
     * @param bundle bundle
     * @return true：消息不会再往下传递
     */
    boolean onMessage(int what, int arg1, int arg2, Object obj, Bundle bundle);
}

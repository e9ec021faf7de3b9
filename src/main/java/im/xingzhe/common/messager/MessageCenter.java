/*
 * Main-thread in-app broadcast: every send overload fills absent arguments with 0 or null and
 * delegates to the six-argument sendMessageDelayed, which posts through a ListenerHandler.
 * Listeners registered on this instance receive each message on the main looper in newest-first
 * order until one returns true. cancelMessage removes messages that are still queued. Each
 * MessageCenter owns its own handler, so listeners and messages are not shared between instances.
 */
package im.xingzhe.common.messager;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.IdRes;

/**
 * 主线程消息中心（应用内广播）
 */
public class MessageCenter {

    private ListenerHandler handler;

    public MessageCenter() {
        handler = new ListenerHandler();
    }

    /**
     * 取消发送的消息
     *
     * @param what 消息id
     */
    public void cancelMessage(@IdRes int what) {
        // Only messages still waiting in the queue are removed; ones already dispatched are
        // unaffected.
        handler.removeMessages(what);
    }

    public boolean registerListener(MessageListener listener) {
        return handler.addListener(listener);
    }

    /**
     * 发送一条消息
     *
     * @param what 决定消息类型
     */
    public void sendMessage(@IdRes int what) {
        sendMessageDelayed(what, 0, 0, null, null, 0);
    }

    /**
     * 延迟发送消息
     */
    public void sendMessageDelayed(@IdRes int what, long delayMillis) {
        sendMessageDelayed(what, 0, 0, null, null, delayMillis);
    }

    /**
     * 反注册监听器
     */
    public boolean unregisterListener(MessageListener listener) {
        return handler.removeListener(listener);
    }

    public void cancelMessage(@IdRes int what, Object obj) {
        // Handler compares obj by identity, and a null obj removes every pending message with this
        // what.
        handler.removeMessages(what, obj);
    }

    public void sendMessage(@IdRes int what, Bundle data) {
        sendMessageDelayed(what, 0, 0, null, data, 0);
    }

    public void sendMessageDelayed(@IdRes int what, Bundle data, long delayMillis) {
        sendMessageDelayed(what, 0, 0, null, data, delayMillis);
    }

    public void sendMessage(@IdRes int what, Object obj) {
        sendMessageDelayed(what, 0, 0, obj, null, 0);
    }

    public void sendMessageDelayed(@IdRes int what, Object obj, long delayMillis) {
        sendMessageDelayed(what, 0, 0, obj, null, delayMillis);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2) {
        sendMessageDelayed(what, arg1, arg2, null, null, 0);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, long delayMillis) {
        sendMessageDelayed(what, arg1, arg2, null, null, delayMillis);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2, Bundle data) {
        sendMessageDelayed(what, arg1, arg2, null, data, 0);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Bundle data, long delayMillis) {
        sendMessageDelayed(what, arg1, arg2, null, data, delayMillis);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2, Object obj) {
        sendMessageDelayed(what, arg1, arg2, obj, null, 0);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Object obj, long delayMillis) {
        sendMessageDelayed(what, arg1, arg2, obj, null, delayMillis);
    }

    public void sendMessage(@IdRes int what, int arg1, int arg2, Object obj, Bundle data) {
        sendMessageDelayed(what, arg1, arg2, obj, data, 0);
    }

    public void sendMessageDelayed(@IdRes int what, int arg1, int arg2, Object obj, Bundle data, long delayMillis) {
        // obtainMessage takes a Message from the platform pool instead of allocating a new one.
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        msg.setData(data);
        // A negative delay is clamped, e.g. -100 is sent with 0 ms delay.
        handler.sendMessageDelayed(msg, delayMillis < 0 ? 0 : delayMillis);
    }
}

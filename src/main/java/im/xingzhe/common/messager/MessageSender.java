/*
 * Public front for MessageHandler: listeners register here, and messages are built from what,
 * arg1, arg2, obj and an optional Bundle, then sent now or after a delay. Every overload funnels
 * into the six-argument sendMessageDelayed, and delivery always happens on the main thread.
 * Messages still queued can be removed by what, or by what and obj.
 */
package im.xingzhe.common.messager;

import android.os.Bundle;
import android.os.Message;

/**
 * 消息发送者，消息在主线程分发
 */
public class MessageSender {

    private MessageHandler messageHandler;

    /**
     * Each sender has its own handler and listener set, so listeners only receive messages sent
     * through this instance.
     */
    public MessageSender() {
        messageHandler = new MessageHandler();
    }

    /**
     * 注册消息监听
     * @param messageListener
     * @return 是否注册成功（之前已被注册则返回false）
     */
    public boolean registerListener(EventMessageListener messageListener) {
        return messageHandler.registerListener(messageListener);
    }

    /**
     * 取消注册消息监听
     * @param messageListener
     * @return 之前是否已被注册
     */
    public boolean unregisterListener(EventMessageListener messageListener) {
        return messageHandler.unregisterListener(messageListener);
    }


    /**
     * The short overloads fill unused fields with 0 or null and send with no delay.
     */
    public void sendMessage(int what) {
        sendMessageDelayed(what, 0, 0, null, null, 0);
    }

    public void sendMessage(int what, Bundle bundle) {
        sendMessageDelayed(what, 0, 0, null, bundle, 0);
    }

    public void sendMessage(int what, Object obj) {
        sendMessageDelayed(what, 0, 0, obj, null, 0);
    }

    public void sendMessage(int what, int arg1, int arg2) {
        sendMessageDelayed(what, arg1, arg2, null, null, 0);
    }

    public void sendMessage(int what, int arg1, int arg2, Bundle bundle) {
        sendMessageDelayed(what, arg1, arg2, null, bundle, 0);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        sendMessageDelayed(what, arg1, arg2, obj, null, 0);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj, Bundle bundle) {
        sendMessageDelayed(what, arg1, arg2, obj, bundle, 0);
    }


    /**
     * Same defaults as the sendMessage overloads, but delivery waits delayMills milliseconds.
     */
    public void sendMessageDelayed(int what, long delayMills) {
        sendMessageDelayed(what, 0, 0, null, null, delayMills);
    }

    public void sendMessageDelayed(int what, Bundle bundle, long delayMills) {
        sendMessageDelayed(what, 0, 0, null, bundle, delayMills);
    }
    
    public void sendMessageDelayed(int what, Object obj, long delayMills) {
        sendMessageDelayed(what, 0, 0, obj, null, delayMills);
    }

    public void sendMessageDelayed(int what, int arg1, int arg2, long delayMills) {
        sendMessageDelayed(what, arg1, arg2, null, null, delayMills);
    }

    public void sendMessageDelayed(int what, int arg1, int arg2, Bundle bundle, long delayMills) {
        sendMessageDelayed(what, arg1, arg2, null, bundle, delayMills);
    }

    public void sendMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMills) {
        sendMessageDelayed(what, arg1, arg2, obj, null, delayMills);
    }

    public void sendMessageDelayed(int what, int arg1, int arg2, Object obj, Bundle bundle,
                                   long delayMills) {
        // obtainMessage takes a message from the shared pool and sets this handler as its target,
        // so dispatchEvent receives it.
        Message message = messageHandler.obtainMessage(what, arg1, arg2, obj);
        message.setData(bundle);
        // A negative delay is treated as 0, so the message is sent for immediate delivery.
        delayMills = delayMills < 0 ? 0 : delayMills;
        messageHandler.sendMessageDelayed(message, delayMills);
    }


    /**
     * Removes only messages still queued with this what; messages already delivered are not
     * affected.
     */
    public void cancelMessage(int what) {
        messageHandler.removeMessages(what);
    }

    /**
     * Removes queued messages with this what whose obj is the given object.
     */
    public void cancelMessage(int what, Object object) {
        messageHandler.removeMessages(what, object);
    }
}

/*
 * Abstract base for push pass-through message handlers, giving subclasses a default ignore rule
 * that ignores nothing, a background check based on AppLifecycleMonitor visibility, and shared
 * handling for a few message types.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.AppLifecycleMonitor;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.mvp.presetner.workout.TransmitMessageView;

/**
 * 透传消息基类
 */

public abstract class PushMessageHandler implements TransmitMessageView {

    /**
     * 是否忽略该透传消息，默认不忽略
     * @param item TransmitMessage
     * @return 是否忽略该消息
     */
    protected boolean shouldIgnore(TransmitMessage item) {
        return false;
    }

    /**
     * 是否处于后台
     */
    protected boolean isInBackground() {
        return !AppLifecycleMonitor.get().isVisibleToUser();
    }

    /**
     * 其他消息处理
     */
    protected boolean handleTransmitMessage2(Context context, TransmitMessage item) {
        // Returns true unless the type is 1011; types 1300 and 1301 also set the new-reply flag
        // and send a broadcast, and any other type returns true with no action.
        boolean result = true;
        switch (item.getType()) {
            case 1011:
                result = false;
                break;

            case 1300:
            case 1301:
                // 有新话题的评论，发送广播通知
                TopicsDataUtils.setHasNewReply(true);
                context.sendBroadcast(new Intent("im.xingzhe.action.newTopicReply"));
                break;
        }

        return result;
    }

}

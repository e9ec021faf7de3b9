/*
 * Base for push-message presenters, giving subclasses three checks: whether a message is
 * persistent, whether to show a notification, and whether the app is not visible to the user.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.content.Intent;

import im.xingzhe.AppLifecycle;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.mvp.presetner.i.PushPresenter;

/**
 * 推送消息处理
 *
 */

public abstract class AbstractPushPresenter implements PushPresenter {


    /**
     * 前台运行，也不显示通知
     * 有些消息的类型可能需要这里处理一些事情(单纯的业务，比如数据库写入或者缓存操作，这些我们写)
     * 而且会有进入用户的消息表，登陆后自动拉取
     * @param message
     * @return
     */
    protected boolean isPersistent(Context context, TransmitMessage message) {
        // Type 1011 returns false; 1300 and 1301 mark a new topic reply and broadcast it, then
        // fall through to default and return true, as every other type does.
        switch (message.getType()) {
            case 1011 :
                return false;
            case 1300 :
            case 1301 :
                TopicsDataUtils.setHasNewReply(true);
                Intent topicReplyBroadcast = new Intent("im.xingzhe.action.newTopicReply");
                context.sendBroadcast(topicReplyBroadcast);
            default:
                return true;
        }
    }

    /**
     * 对于有些不需要显示的消息，直接不显示，比如粉丝
     * @param message
     * @return
     */
    protected boolean shouldShowNotification(TransmitMessage message) {
        return false;
    }

    protected boolean isRunningInBackground() {
        return !AppLifecycle.get().isVisibleToUser();
    }

}

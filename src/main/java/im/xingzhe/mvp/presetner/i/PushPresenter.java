package im.xingzhe.mvp.presetner.i;

/**
 * PushPresenter
 *
 * 推送消息处理
 */

public interface PushPresenter {

    /**
     * 处理透传消息
     */
    void handleTransmitMessage(String json);

}

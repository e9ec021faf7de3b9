package im.xingzhe.mvp.presetner.i;

/**
 * Switch states are ints keyed by NotificationSettings.Type strings: 0 means off, 1 means on.
 */
public interface NotificationSettingsPresenter extends IPresenter {

    void requestSwitchStatus();

    /**
     * 获取开关状态
     * @param type {@link im.xingzhe.model.json.NotificationSettings.Type}
     * @value 0 关闭
     * @value 1 打开
     */
    int getSwitchStatus(String type);

    /**
     * 设置开关状态
     * @param type {@link im.xingzhe.model.json.NotificationSettings.Type}
     * @param status 0 关闭 1 打开
     */
    void setSwitchStatus(String type, int status);
}

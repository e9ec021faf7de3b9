/*
 * Declares fetching switch states and reading or writing one int status for each string tag.
 */
package im.xingzhe.mvp.presetner.workout;

public interface SwitchStatusPresenter extends BasePresenter{

    void requestSwitchStatus();

    /** 更新开关的状态. */
    void setSwitchStatus(String tag, int status);

    /** 获取开关开启的状态. */
    int getSwitchStatus(String tag);

}

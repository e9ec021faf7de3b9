/*
 * Contract for a presenter that requests area-selection level data and can be released through
 * destroy.
 */
package im.xingzhe.mvp.presetner.i;

public interface AreaSelectionPresenter extends IPresenter {

    /**
     * 获取地区选择数据
     */
    void requestLevelData();
}

/*
 * Callbacks for the sport-finish screen: reward data, popup-info success, and success of receiving
 * the reward at an index.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.SportFinishBean;
import im.xingzhe.mvp.base.IViewInterface;

public interface ISportFinishView extends IViewInterface {
    void sportFinishRewardData(SportFinishBean sportFinishBean);

    void popupWindowInfoSuccess();

    void rewardReceiveSuccess(int index);

}

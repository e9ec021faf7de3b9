/*
 * Receives the reward data for a finished sport, and reports a successfully received reward by its
 * list position.
 */
package app.contract;

import im.xingzhe.model.json.SportFinishBean;

import dialog.DialogView;

public interface SportRewardView extends DialogView {

    void sportFinishRewardData(SportFinishBean sportFinishBean);

    void rewardReceiveSuccess(int position);
}

/*
 * Requests and claims workout rewards for a sport-finish screen. Each call subscribes to a
 * RewardModel observable, delivers results on the Android main thread and reports them to the
 * SportRewardView. The subscription is handed to addSubscription from BasePresenter2.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.SportFinishBean;
import im.xingzhe.mvp.model.RewardModel;
import im.xingzhe.mvp.presetner.workout.RewardPresenter;
import im.xingzhe.util.GsonUtil;

import app.contract.SportRewardView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class SportFinishPresenter extends BasePresenter2 implements RewardPresenter {

    private SportRewardView view;
    private RewardModel model;

    public SportFinishPresenter(SportRewardView view) {
        this.view = view;
        model = new RewardModel();
    }

    @Override
    public void rewardReceive(String rewardType, long workoutId, long rewardId, final int index) {
        // The dialog is dismissed on both error and success. The index is passed back to
        // rewardReceiveSuccess unchanged.
        view.showLoadingDialog(R.string.reward_receiving, true);
        addSubscription(model.rewardReceive(rewardType, workoutId, rewardId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message is shown to the user as-is.
                        App.getContext().showMessage(e.getMessage());
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        view.dismissLoadingDialog();
                        view.rewardReceiveSuccess(index);
                    }
                }));
    }

    @Override
    public void sportFinishReward(long workoutId) {
        addSubscription(model.sportFinishReward(workoutId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServerCodeJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        App.getContext().showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(ServerCodeJson serverCodeJson) {
                        // Only a non-null response with code 0 is parsed and passed on. Any other
                        // code is dropped without a message, and this request shows no loading
                        // dialog.
                        if (serverCodeJson != null && serverCodeJson.getCode() == 0) {
                            SportFinishBean bean = GsonUtil.parseJsonToBean(serverCodeJson.getData(), SportFinishBean.class);
                            view.sportFinishRewardData(bean);
                        }
                    }
                }));
    }
}

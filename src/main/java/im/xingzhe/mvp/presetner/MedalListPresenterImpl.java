/*
 * Requests one page of medals and hands the list to the view on the main thread, ending the view's
 * refresh state on success or on failure. Each call replaces medalSubscription and registers the
 * new subscription with the base presenter.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.database.Medal;
import im.xingzhe.mvp.model.MedalModel;

import java.util.List;

import app.contract.MedalListView;
import app.service.api.MedalService;

import im.xingzhe.mvp.presetner.workout.MedalListPresenter;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MedalListPresenterImpl extends BasePresenter2 implements MedalListPresenter {

    private MedalService medalModel;
    private MedalListView view;

    private Subscription medalSubscription;

    public MedalListPresenterImpl(MedalListView view) {
        this.view = view;
        this.medalModel = new MedalModel();
    }


    @Override
    public void requestMedalList(int limit, int page, int type) {
        // limit, page and type go to MedalModel unchanged; this class keeps no paging state.
        medalSubscription = medalModel.requestMedalList(limit, page, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Medal>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(List<Medal> medals) {
                        // refreshComplete runs before the list is delivered, and the null check
                        // skips both once the view is gone.
                        if (view != null) {
                            view.refreshComplete();
                            view.onRequestListResult(medals);
                        }
                    }
                });
        addSubscription(medalSubscription);
    }
}

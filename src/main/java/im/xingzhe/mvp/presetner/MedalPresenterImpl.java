/*
 * Fetches a page of medals from the medal model and hands it to the view on the Android main
 * thread, ending the view's refresh on both success and error.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.database.Medal;
import im.xingzhe.mvp.model.MedalModelImpl;
import im.xingzhe.mvp.model.i.IMedalModel;
import im.xingzhe.mvp.presetner.i.IMedalPresenter;
import im.xingzhe.mvp.view.i.IMedalView;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MedalPresenterImpl extends BasePresenter implements IMedalPresenter {

    private IMedalView view;
    private IMedalModel model;
    private Subscription subscription;

    public MedalPresenterImpl(IMedalView view) {
        this.view = view;
        // The model is built here rather than passed in, so each presenter owns its own
        // MedalModelImpl.
        this.model = new MedalModelImpl();
    }

    @Override
    public void requestMedalList(int limit, int page, int type) {

        // Each call replaces the stored subscription with the newest request; limit, page and type
        // reach the model unchanged.
        subscription = model.requestMedalList(limit, page, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Medal>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view gets no list, only the end of its refresh.
                        e.printStackTrace();
                        if (view != null) {
                            view.refreshComplete();
                        }
                    }

                    @Override
                    public void onNext(List<Medal> medals) {
                        if (view != null) {
                            // The refresh is ended before the list is delivered.
                            view.refreshComplete();
                            view.onRequestListResult(medals);
                        }
                    }
                });

        addSubscription(subscription);
    }


}

/*
 * Loads a news item and sends likes through a news model, delivering results to a view on the
 * Android main thread. Each request's subscription is handed to the base presenter. loadNewsInfo
 * wraps its request in a loading dialog that both success and failure close.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.R;
import im.xingzhe.model.json.News;
import im.xingzhe.mvp.model.CycleNewsModelImpl;
import im.xingzhe.mvp.model.i.ICycleNewsModel;
import im.xingzhe.mvp.presetner.i.ICycleNewsPresenter;
import im.xingzhe.mvp.view.i.ICycleNewsView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CycleNewsPresenterImpl extends BasePresenter implements ICycleNewsPresenter{

    private ICycleNewsView newsView;
    private ICycleNewsModel newsModel;

    public CycleNewsPresenterImpl(ICycleNewsView newsView) {
        this.newsView = newsView;
        newsModel = new CycleNewsModelImpl();
    }

    @Override
    public void loadNewsInfo(long newsId) {
        // Results pass through the main-thread scheduler, so when this runs on the main thread the
        // dismiss calls below come after the dialog shown at the end of this method.
        Subscription subscription = newsModel.requestNewsInfo(newsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<News>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors close the dialog and are only printed; the view receives no news.
                        newsView.dismissLoadingDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(News news) {
                        newsView.dismissLoadingDialog();
                        newsView.onNewsInfo(news);
                    }
                });

        newsView.showLoadingDialog(R.string.dialog_loading, true);
        addSubscription(subscription);
    }

    @Override
    public void likeNews(long newsId) {
        // Like failures are only printed; onLikeResult receives only the model's success flag,
        // never an error.
        Subscription subscription = newsModel.sendNewsLike(newsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        newsView.onLikeResult(success);
                    }
                });
        addSubscription(subscription);
    }
}

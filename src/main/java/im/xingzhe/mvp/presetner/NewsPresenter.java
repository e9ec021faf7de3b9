/*
 * Connects a news view to a news service: it asks the service to like a news item or fetch its
 * details, and forwards each result to the view. Results are delivered on the Android main thread.
 * Each request's Subscription is handed to the base class through addSubscription. The view comes
 * from the constructor, and the service is always a new NewsInfoModel.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.R;
import im.xingzhe.model.json.News;
import im.xingzhe.mvp.model.NewsInfoModel;
import im.xingzhe.mvp.presetner.workout.INewsPresenter;

import app.contract.NewsView;

import app.service.api.NewsService;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NewsPresenter extends BasePresenter2 implements INewsPresenter {

    private NewsService newsModel;
    private NewsView newsView;

    public NewsPresenter(NewsView view) {
        this.newsView = view;
        newsModel = new NewsInfoModel();
    }

    @Override
    public void likeNews(final long newsId) {
        // observeOn moves only the callbacks to the main thread, so they can touch the view; where
        // the request itself runs depends on the Observable that sendNewsLike returns.
        Subscription subscription = newsModel.sendNewsLike(newsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed like is reported to the view as an unsuccessful like result.
                        e.printStackTrace();
                        newsView.onLikeResult(false);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // A true or false from the service is passed through unchanged, so the
                        // view handles a rejected like and a failed request through the same
                        // callback.
                        newsView.onLikeResult(result);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void loadNewsInfo(long newsId) {
        // The loading dialog is shown after the subscription is set up and closed in both onNext
        // and onError, so it closes on either outcome; onCompleted does nothing.
        Subscription subscription = newsModel.requestNewsInfo(newsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<News>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        newsView.dismissLoadingDialog();
                        // On failure only the dialog is closed and the error is printed; the view
                        // gets no error callback and no News object.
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
}

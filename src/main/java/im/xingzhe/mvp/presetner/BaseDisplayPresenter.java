/*
 * Forwards display points from the remote service manager to a subclass on the thread that created
 * the presenter. While it is resumed, a listener registered with the manager singleton drops null
 * points and posts each remaining point through a Handler, so onDisplayPointChanged runs on that
 * thread. onResume and onPause must be called in pairs, because the same listener instance is
 * registered and then removed.
 */
package im.xingzhe.mvp.presetner;

import android.os.Handler;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.util.AppLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

abstract class BaseDisplayPresenter extends BasePresenter2 {

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * presenter must be created on a thread that has a Looper, normally the main thread.
     */
    protected Handler handler = new Handler();

    private RemoteServiceManager.DisplayPointChangedListener displayPointListener = new RemoteServiceManager.DisplayPointChangedListener() {
        @Override
        public void onPointChanged(final DisplayPoint displayPoint) {
            if (displayPoint != null) {
                AppLog.v("jdoe", "[BaseDisplayPresenter] displayPoint.getCadence() = " + displayPoint.getCadence()
                        + ", displayPoint.getHeartrate() = " + displayPoint.getHeartrate());
                // Posting moves the subclass callback onto the Handler's thread, whichever thread
                // the manager calls the listener on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDisplayPointChanged(displayPoint);
                    }
                });
            }
        }

        @Override
        public boolean isNeedBackgroundDisplay() {
            return false;
        }
    };

    public void onResume() {
        RemoteServiceManager.getInstance().registerDisplayPointChangedListener(displayPointListener);
    }

    public void onPause() {
        RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(displayPointListener);
    }

    protected abstract void onDisplayPointChanged(DisplayPoint displayPoint);

    /**
     * Wraps one point in an Observable that emits on the IO scheduler. throttleLast keeps the
     * latest value in each one-second window, and the value is delivered to onDisplayPointChanged
     * on the main thread.
     */
    private void throttleDisplayPoint(final DisplayPoint point) {
        Observable.create(new Observable.OnSubscribe<DisplayPoint>() {
            @Override
            public void call(Subscriber<? super DisplayPoint> subscriber) {
                subscriber.onNext(point);
            }
        }).subscribeOn(Schedulers.io())
                .throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DisplayPoint>() {
                    @Override
                    public void call(DisplayPoint displayPoint) {
                        onDisplayPointChanged(displayPoint);
                    }
                });
    }

}

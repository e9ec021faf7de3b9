/*
 * Reads and writes an ADBanner to a named file, each as a one-item Observable scheduled on the IO
 * scheduler.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.json.ADBanner;

import app.service.api.BannerService;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BannerModel2 implements BannerService {
    @Override
    public Observable<ADBanner> loadBanner(final String fileName) {

        return Observable.just(fileName)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ADBanner>>() {
                    @Override
                    public Observable<ADBanner> call(String fileName) {
                        // The file read runs inside flatMap, so it happens on the IO thread at
                        // subscription, not when loadBanner is called.
                        ADBanner banner = ADBanner.readBanner(fileName);
                        return Observable.just(banner);
                    }
                });
    }

    @Override
    public Observable<ADBanner> saveBanner(final String fileName, ADBanner banner) {
        return Observable.just(banner)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ADBanner, Observable<ADBanner>>() {
                    @Override
                    public Observable<ADBanner> call(ADBanner banner) {
                        ADBanner.saveBanner(banner, fileName);
                        // Emits the same banner that was passed in, once the save call has
                        // returned.
                        return Observable.just(banner);
                    }
                });
    }
}

/*
 * Wraps ADBanner's static read and save of a banner at a file path in observables that run on the
 * io scheduler. Nothing touches the file until subscription, and results stay on the io thread.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.json.ADBanner;
import im.xingzhe.mvp.model.i.IAdBannerModel;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AdBannerModelImpl implements IAdBannerModel {

    @Override
    public Observable<ADBanner> loadBanner(final String adImagePath) {
        return Observable.just(adImagePath)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ADBanner>>() {
                    @Override
                    public Observable<ADBanner> call(String s) {
                        // Reads from the captured adImagePath; s carries the same value.
                        return Observable.just(ADBanner.readBanner(adImagePath));
                    }
                });
    }

    @Override
    public Observable<ADBanner> saveBanner(final String adImagePath, ADBanner adBanner) {
        return Observable.just(adBanner)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<ADBanner, Observable<ADBanner>>() {
                    @Override
                    public Observable<ADBanner> call(ADBanner adBanner) {
                        // An exception thrown while saving is turned into onError by flatMap; on
                        // success the same banner instance passed in is emitted.
                        ADBanner.saveBanner(adBanner, adImagePath);
                        return Observable.just(adBanner);
                    }
                });
    }
}

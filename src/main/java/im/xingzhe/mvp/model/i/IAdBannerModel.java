/*
 * Declares an Observable load and an Observable save of an ADBanner, both keyed by czId.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.json.ADBanner;

import rx.Observable;

public interface IAdBannerModel {

    Observable<ADBanner> loadBanner(String czId);

    Observable<ADBanner> saveBanner(String czId, ADBanner banner);
}

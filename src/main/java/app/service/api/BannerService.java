/*
 * Saves and loads an ADBanner keyed by a position string, as Observables.
 */
package app.service.api;

import im.xingzhe.model.json.ADBanner;

import rx.Observable;

public interface BannerService {

    Observable<ADBanner> saveBanner(String pos, ADBanner adBanner);

    Observable<ADBanner> loadBanner(String pos);
}

/*
 * Declares three Observable steps on a Route: getting it for a Dorrorix, compressing it by
 * maxCount and excludeMeters, and converting and saving it, which emits a String.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.nav.json.Route;

import rx.Observable;

public interface ISprintNavModel {

    Observable<Route> getRoute(Dorrorix dorrorix, int dorrorixStatus);

    Observable<Route> compressionRoute(Route route, int maxCount, int excludeMeters);

    Observable<String> convertAndSaveRoute(Route route, Dorrorix dorrorix);
}

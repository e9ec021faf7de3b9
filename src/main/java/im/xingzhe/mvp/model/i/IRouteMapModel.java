package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Dorrorix;

import rx.Observable;

public interface IRouteMapModel {

    /**
     * Looks up by the numeric dorrorixId and emits the Dorrorix.
     */
    Observable<Dorrorix> queryRoute(long dorrorixId);
}

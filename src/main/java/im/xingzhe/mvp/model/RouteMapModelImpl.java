package im.xingzhe.mvp.model;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.mvp.model.i.IRouteMapModel;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteMapModelImpl implements IRouteMapModel {

    @Override
    public Observable<Dorrorix> queryRoute(long routeId) {
        return Observable.just(routeId).subscribeOn(Schedulers.io()).map(new Func1<Long, Dorrorix>() {
            @Override
            public Dorrorix call(Long aLong) {
                // Looks up by local id. queryDorrorix in RouteInfoModelImpl uses the server id
                // instead.
                return Dorrorix.getById(aLong);
            }
        });
    }

}

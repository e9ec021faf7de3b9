/*
 * Loads a route by its local id on the io scheduler and emits the stored Dorrorix.
 */
package im.xingzhe.mvp.model;

import im.xingzhe.model.database.Dorrorix;

import app.service.api.RouteQueryService;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteQueryModel implements RouteQueryService{

    @Override
    public Observable<Dorrorix> queryRoute(long id) {
        return Observable.just(id).subscribeOn(Schedulers.io())
                .map(new Func1<Long, Dorrorix>() {
                    @Override
                    public Dorrorix call(Long aLong) {
                        // The lookup result is emitted as returned, including null when no row
                        // matches.
                        return Dorrorix.getById(aLong);
                    }
                });
    }

}

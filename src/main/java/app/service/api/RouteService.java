/*
 * Works with navigation Route objects: it compresses the part between two indexes, gets a route
 * for a Dorrorix and state, and converts and saves a Route, emitting a String.
 */
package app.service.api;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.nav.json.Route;

import rx.Observable;

public interface RouteService {


    /**
     * 压缩导航路径
     */
    Observable<Route> compressionRoute(Route route, int startIndex, int endIndex);


    /**
     * 查询导航路径
     */
    Observable<Route> getRoute(Dorrorix dorrorix, int state);

    /**
     * 转换route实体类
     */
    Observable<String> convertAndSaveRoute(Route route, Dorrorix dorrorix);
}

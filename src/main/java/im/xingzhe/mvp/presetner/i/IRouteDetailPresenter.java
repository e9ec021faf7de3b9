package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.Dorrorix;

/**
 * Extends IPresenter, so destroy() is required.
 */
public interface IRouteDetailPresenter extends IPresenter {

    /**
     * Loads by id, whereas loadRouteAltitude takes a Dorrorix object.
     */
    void loadRoute(long routeId);

    /**
     * 查询路书点 Altitude
     */
    void loadRouteAltitude(Dorrorix dorrorix);
}

/*
 * Map view callbacks: POI download finished, POI detail ready, and a quick-navigation result that
 * carries a Dorrorix.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

public interface ISportMapView extends IView, IViewInterface {

    void onPoiDownloaded();

    void onPoiDetail(MapPOI poi);

    void onQuickNavResult(Dorrorix dorrorix);
}

package dorrorix.listeners;

import im.xingzhe.model.database.Dorrorix;

/**
 * 点击事件
 */
public interface RouteClickListener {

    /**
     * routeTitleClick and onRouteDescMoreClick take no Dorrorix, unlike the other callbacks here.
     */
    void routeTitleClick();

    void onRouteDescClick(Dorrorix dorrorix);
    void onRouteUserClick(Dorrorix dorrorix);
    void onRouteDescMoreClick();

    void onMapViewClick(Dorrorix dorrorix);
    void show3DDorrorix(Dorrorix dorrorix);

    void showMedalDetail(int ID);

    void onSegmentUserItemClick(Dorrorix dorrorix);

}

package im.xingzhe.databinding.sprint.route;

import im.xingzhe.model.database.Dorrorix;

/**
 * Title area callbacks. Most carry the Dorrorix, the medal detail only a rank.
 */
public interface RouteInfoTitleHandle {

    void onRouteDescClick(Dorrorix dorrorix);

    void onRouteDescMoreClick();

    void onMapViewClick(Dorrorix dorrorix);

    void onSegmentUserItemClick(Dorrorix dorrorix);

    void showMedalDetail(int rank);

    void show3DDorrorix(Dorrorix dorrorix);

    void onRouteUserClick(Dorrorix dorrorix);

    void routeTitleClick();
}

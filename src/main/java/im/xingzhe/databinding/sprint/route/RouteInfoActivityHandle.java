package im.xingzhe.databinding.sprint.route;

import im.xingzhe.model.database.Dorrorix;

/**
 * Route detail actions. Both receive the Dorrorix the click refers to.
 */
public interface RouteInfoActivityHandle {

    void onDownloadClick(Dorrorix dorrorix);

    void onCollectClick(Dorrorix dorrorix);
}

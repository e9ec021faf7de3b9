package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.nav.json.Route;

public interface DorrorixUploadPresenter extends BasePresenter {

    void abort();

    void loadNavigationDorrorix();

    void uploadToSprint(Dorrorix dorrorix);

    /**
     * Overloads uploadToSprint(Dorrorix) with a long local id. Both compile from the same call site.
     */
    void uploadToSprint(long sngRouteLocalId);

    void compressRoute(Dorrorix dorrorix, Route route);

    boolean isSynchronising();

}

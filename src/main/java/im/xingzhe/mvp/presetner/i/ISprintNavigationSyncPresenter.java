/*
 * Syncs navigation routes: it loads them, uploads one, compresses a route and can abort while
 * reporting whether it is synchronising.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.nav.json.Route;

public interface ISprintNavigationSyncPresenter extends IPresenter{

    void loadNavigationDorrorix();

    /**
     * Overloaded on Dorrorix or a long id.
     */
    void uploadToSprint(Dorrorix dorrorix);

    /**
     * Second overload, for callers that hold only the id instead of a Dorrorix.
     */
    void uploadToSprint(long dorrorixId);

    void abort();

    boolean isSynchronising();

    void compressRoute(Dorrorix dorrorix, Route route);
}

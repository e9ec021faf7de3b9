/*
 * Lazily builds one WatchfaceEditPresenterImpl on the first call and returns that same presenter
 * on every later call.
 */
package im.xingzhe.manager;

import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.mvp.presetner.WatchfaceEditPresenterImpl;
import im.xingzhe.mvp.view.sport.SportDashboardView;

public class WatchfaceEditPresenterImplManager {

    private static WatchfaceEditPresenterImpl watchPresenter = null;

    public static WatchfaceEditPresenterImpl WatchfaceEditPresenterImplInstance(
        SportDashboardView dashboardView, ISportContext sportContext){
            // Once the presenter exists, the dashboardView and sportContext passed in later calls
            // are ignored.
            if (watchPresenter == null) {
                watchPresenter = new WatchfaceEditPresenterImpl(dashboardView,sportContext);
            }

            return watchPresenter;
    }
}

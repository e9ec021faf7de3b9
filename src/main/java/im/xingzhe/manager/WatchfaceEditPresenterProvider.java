/*
 * Keeps one shared WatchfaceEditPresenterImpl for the dashboard view it was built for, holding
 * that view only weakly. A call with a different view, or after that view was collected, builds a
 * new presenter. A call with the same view returns the cached one and ignores the sportContext
 * passed in.
 */
package im.xingzhe.manager;

import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.mvp.presetner.WatchfaceEditPresenterImpl;
import im.xingzhe.mvp.view.sport.SportDashboardView;

import java.lang.ref.WeakReference;

public class WatchfaceEditPresenterProvider {

    private static WatchfaceEditPresenterImpl presenter;
    private static WeakReference<SportDashboardView> presenterView;


    public static WatchfaceEditPresenterImpl WatchfaceEditPresenterImplInstance(SportDashboardView dashboardView,
                                                                                ISportContext sportContext) {
        if(presenter == null || presenterView == null || presenterView.get() != dashboardView){
            presenter= new WatchfaceEditPresenterImpl( dashboardView,sportContext);
            presenterView = new WeakReference<>(dashboardView);
        }
        return presenter;
    }
}

package im.xingzhe.manager;

import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.mvp.presetner.WatchfaceEditPresenterImpl;
import im.xingzhe.mvp.view.sport.SportDashboardView;

public class WatchfaceEditPresenterProvider {

    private static WatchfaceEditPresenterImpl presenter;


    public static WatchfaceEditPresenterImpl WatchfaceEditPresenterImplInstance(SportDashboardView dashboardView,
                                                                                ISportContext sportContext) {
        if(presenter == null){
            presenter= new WatchfaceEditPresenterImpl( dashboardView,sportContext);
        }
        return presenter;
    }
}

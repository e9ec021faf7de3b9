/*
 * Passes discovery banner and entry data from DiscoveryModel to a DiscoveryView through callbacks,
 * without keeping the data itself. loadLocalData starts the cached banner and entry loads, with
 * bundled assets as the entry fallback, and loadServerData sorts the server reply into banners and
 * entries before handing both to the view. Entry changes are written back to the cache through
 * refreshEntryCache.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.mvp.model.DiscoveryModel;
import im.xingzhe.mvp.presetner.workout.DiscoveryEntryPresenter;
import im.xingzhe.util.AppLog;

import java.util.List;

import app.contract.DiscoveryView;
import app.service.api.DiscoveryService;

import rx.Subscriber;
import rx.functions.Action1;

public class DiscoveryPresenterStub implements DiscoveryEntryPresenter {

    private static final String TAG = "DiscoveryPresenter";

    private DiscoveryService model;
    private DiscoveryView view;

    /**
     * The callbacks read view and model when invoked, so they work once the constructor has
     * assigned both fields.
     */
    private Action1<List<DiscoveryBanner>> bannerCallback = new Action1<List<DiscoveryBanner>>() {
        @Override
        public void call(List<DiscoveryBanner> discoveryBanners) {
            view.onRefreshBanner(discoveryBanners);
        }
    };
    private Action1<List<DiscoveryGridItem>> gridCallback = new Action1<List<DiscoveryGridItem>>() {
        @Override
        public void call(List<DiscoveryGridItem> discoveryGridItems) {
            AppLog.v("zdf", "discoveryGridItems 1 = "+discoveryGridItems);
            // Only null triggers the asset fallback; an empty cached list goes to the view
            // unchanged.
            if (null != discoveryGridItems) {
                view.onRefreshEntry(discoveryGridItems);
            } else {
                // 没有缓存,则读取assets中的数据
                model.loadEntryDataFromAssets(entryCallback);
            }
        }
    };

    private Action1<List<DiscoveryGridItem>> entryCallback = new Action1<List<DiscoveryGridItem>>() {
        @Override
        public void call(List<DiscoveryGridItem> discoveryGridItems) {
            AppLog.v("zdf", "discoveryGridItems 2 = "+discoveryGridItems);
            view.onRefreshEntry(discoveryGridItems);
        }
    };

    public DiscoveryPresenterStub(DiscoveryView view) {
        this.view = view;
        model = new DiscoveryModel();
    }

    @Override
    public void loadLocalData() {
        model.loadBannerDataFromLocal(bannerCallback);
        model.loadEntryDataFromLocal(gridCallback);
    }

    @Override
    public void loadServerData() {
        // Both completion and failure call onLoadFinished, and a failure also shows the error
        // message.
        model.requestDateFromServer(new Subscriber<List<Object>>() {
            @Override
            public void onCompleted() {
                view.onLoadFinished();
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadFinished();
                App.getContext().showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<Object> objects) {
                List<DiscoveryBanner> banners = null;
                List<DiscoveryGridItem> entities = null;
                for (Object obj : objects) {
                    if (obj instanceof List) {
                        List list = (List) obj;
                        if (!list.isEmpty() && list.get(0) instanceof DiscoveryBanner) {
                            banners = (List<DiscoveryBanner>) list;
                        } else if (!list.isEmpty() && list.get(0) instanceof DiscoveryGridItem) {
                            entities = (List<DiscoveryGridItem>) list;
                        }
                    }
                }

                // Both are passed even when null, so a section that is missing or empty in the
                // reply reaches the view as null.
                view.onRefreshBanner(banners);
                view.onRefreshEntry(entities);

            }
        });
    }

    @Override
    public void refreshEntryCache(List<DiscoveryGridItem> entryList) {
        model.refreshEntryCache(entryList);
    }
}

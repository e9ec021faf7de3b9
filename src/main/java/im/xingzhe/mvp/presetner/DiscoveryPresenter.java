/*
 * Connects the discovery screen view to a DiscoveryModel that the presenter creates itself, and
 * passes banner and entry lists from the model's callbacks to the view. loadLocalData asks the
 * model for cached banners and cached entries. When the cached entry list is null, it falls back
 * to loading entries from assets. loadServerData sorts the server's mixed result into banners and
 * entries by the type of each inner list's first element, then refreshes both views. Completion
 * and error both end the view's loading state.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.mvp.model.DiscoveryModel;
import im.xingzhe.mvp.model.i.IDiscoveryModel;
import im.xingzhe.mvp.presetner.i.IDiscoveryPresenter;
import im.xingzhe.mvp.view.i.IDiscoveryView;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 发现页Presenter
 */
public class DiscoveryPresenter implements IDiscoveryPresenter {

    private static final String TAG = "DiscoveryPresenter";

    private IDiscoveryView discoveryView;           // 发现页View
    private IDiscoveryModel discoveryModel;

    // 处理Banner数据
    private Action1<List<DiscoveryBanner>> onLocalBannerNextAction = new Action1<List<DiscoveryBanner>>() {
        @Override
        public void call(List<DiscoveryBanner> discoveryBanners) {
            discoveryView.onRefreshBanner(discoveryBanners);
        }
    };

    // 处理发现页入口数据
    private Action1<List<DiscoveryGridItem>> onLocalItemNextAction = new Action1<List<DiscoveryGridItem>>() {
        @Override
        public void call(List<DiscoveryGridItem> discoveryGridItems) {
            Log.v("zdf", "discoveryGridItems 1 = " + discoveryGridItems);
            // Only null triggers the assets fallback; an empty cached list is still passed to the
            // view as it is.
            if (discoveryGridItems != null) {
                discoveryView.onRefreshEntry(discoveryGridItems);
            } else {
                // 如果本地没有缓存，从Assets加载
                discoveryModel.loadEntryDataFromAssets(onAssetsItemNextAction);
            }
        }
    };
    // 处理发现页入口数据
    private Action1<List<DiscoveryGridItem>> onAssetsItemNextAction = new Action1<List<DiscoveryGridItem>>() {
        @Override
        public void call(List<DiscoveryGridItem> discoveryGridItems) {
            Log.v("zdf", "discoveryGridItems 2 = " + discoveryGridItems);
            // The assets result is forwarded without a null check, so the view must accept null
            // here.
            discoveryView.onRefreshEntry(discoveryGridItems);
        }
    };

    public DiscoveryPresenter(IDiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
        this.discoveryModel = new DiscoveryModel();
    }


    @Override
    public void loadLocalData() {
        // The two requests are issued one after the other, and each result is handled by its own
        // callback field.
        discoveryModel.loadBannerDataFromLocal(onLocalBannerNextAction);
        discoveryModel.loadEntryDataFromLocal(onLocalItemNextAction);
    }



    @Override
    public void loadServerData() {
        discoveryModel.requestDateFromServer(new Subscriber<List<Object>>() {
            @Override
            public void onCompleted() {
                // 回调结束
                discoveryView.onLoadFinished();
            }

            @Override
            public void onError(Throwable e) {
                // 加载服务端数据失败，终止加载动画
                discoveryView.onLoadFinished();

                // The error message is shown only after the loading state has ended.
                App.getContext().showMessage(e.getMessage());
            }

            @Override
            public void onNext(List<Object> objects) {
                List<DiscoveryBanner> banners = null;
                List<DiscoveryGridItem> items = null;

                // 遍历数据判断类型
                for (Object obj : objects) {
                    // Elements of the server result that are not lists are skipped.
                    if (!(obj instanceof List)) {
                        continue;
                    }
                    List<Object> objList = (List<Object>) obj;
                    // Banner数据
                    if (objList.isEmpty() || !(objList.get(0) instanceof DiscoveryBanner)) {
                        if ((!objList.isEmpty()) && objList.get(0) instanceof DiscoveryGridItem) {
                            items = (List<DiscoveryGridItem>) obj;
                        }
                    } else {
                        banners = (List<DiscoveryBanner>) obj;
                    }
                }

                // 刷新Banner视图
                discoveryView.onRefreshBanner(banners);
                // 刷新发现页入口视图
                discoveryView.onRefreshEntry(items);
            }
        });
    }

    @Override
    public void refreshEntryCache(List<DiscoveryGridItem> entryList) {
        discoveryModel.refreshEntryCache(entryList);
    }
}

/*
 * Presenter that loads lists of bike places near a location through the model and hands each
 * result to the view. Every callback checks the view for null, stops its refresh indicator and
 * either passes the list on or shows an error message through App. Only loadData keeps a page
 * value in a field; the search and manager loads pass the caller's page straight through.
 */
package im.xingzhe.activity.bike.presenter;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.ipresenter.IBikePlaceListPresenter;
import im.xingzhe.activity.bike.model.BikePlaceListModel;
import im.xingzhe.activity.bike.view.BikePlaceListView;

import java.util.List;

import rx.Subscriber;

public class BikePlaceListPresenter implements IBikePlaceListPresenter {

    public static final int ACTION_ALL_LIST = 0;
    public static final int ACTION_COLLECTION_LIST = 1;
    public static final int ACTION_SEARCH_LIST = 7;
    public static final int ACTION_MANAGER_LIST = 8;

    /**
     * Page size for the general and search lists; the manager list asks for 100 per page instead.
     */
    public static final int LIMIT = 20;

    private int page;

    private BikePlaceListModel carsListModel;

    private BikePlaceListView carsListView;

    public BikePlaceListPresenter(BikePlaceListView carsListView) {
        this.carsListView = carsListView;
        carsListModel = new BikePlaceListModel();
    }

    @Override
    public void loadData(LatLng latLng, boolean bPullDown, int pages, int action) {
        // A pull-down always restarts at page 0 whatever pages holds; for example, pages 3 with
        // bPullDown true requests page 0. bPullDown is also forwarded to the model.
        page = pages;
        if (bPullDown) {
            page = 0;
        }
        carsListModel.loadData(latLng, bPullDown, page, LIMIT, action, new Subscriber<List<Place>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (carsListView != null) {
                    carsListView.stopRefresh();
                    App.getContext().showMessage(App.getContext().getResources().getString(R.string.bike_place_load_error));
                }
            }

            @Override
            public void onNext(List<Place> placeList) {
                if (carsListView != null) {
                    carsListView.stopRefresh();
                    // The list is passed on as received; this presenter does not merge it with
                    // earlier pages.
                    carsListView.loadDate(placeList);
                }
            }
        });

    }

    @Override
    public void loadSearchData(String keyWord, LatLng latLng, int page) {
        // The page argument goes straight to the model; the page field is neither read nor
        // updated.
        carsListModel.loadSearchData(keyWord, latLng, page, LIMIT, ACTION_SEARCH_LIST, new Subscriber<List<Place>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (carsListView != null) {
                    carsListView.stopRefresh();
                    App.getContext().showMessage(App.getContext().getResources().getString(R.string.bike_place_search_error));
                }
            }

            @Override
            public void onNext(List<Place> placeList) {
                if (carsListView != null) {
                    carsListView.stopRefresh();
                    carsListView.loadDate(placeList);
                }
            }
        });
    }

    @Override
    public void loadManagerDate(LatLng latLng, int page) {
        // Uses a page size of 100 rather than LIMIT.
        carsListModel.loadManagerData(latLng, page, 100, ACTION_MANAGER_LIST, new Subscriber<List<Place>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (carsListView != null) {
                    carsListView.stopRefresh();
                    App.getContext().showMessage(App.getContext().getResources().getString(R.string.bike_place_load_error));
                }
            }

            @Override
            public void onNext(List<Place> placeList) {
                if (carsListView != null) {
                    carsListView.stopRefresh();
                    carsListView.loadDate(placeList);
                }
            }
        });
    }
}

/*
 * Presenter that lets a user assemble a route book from an ordered list of way points held by a
 * source model. It searches places and fills in addresses through the Baidu map search SDK, and
 * reports results to a view. List edits delegate to the model; removals and reverse-geocoded
 * address updates trigger an asynchronous preview that the model computes on an I/O thread and the
 * view draws on the main thread. Keyword search is a chain: search geocodes the keyword in the
 * current city, onGetGeoCodeResult then runs a nearby place search around that point, and
 * onGetPoiResult hands the places to the view as way points. build and reBuild produce the route
 * book off the main thread behind a loading dialog.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.dorrorix.WayPoint;
import im.xingzhe.model.dorrorix.WayPointBuilder;
import im.xingzhe.model.dorrorix.WayPointBuilderImpl;
import im.xingzhe.model.dorrorix.WayPointImpl;
import im.xingzhe.mvp.model.BaiduLordeVioSourceModelImpl;
import im.xingzhe.mvp.model.i.LordeVioSourceModel;
import im.xingzhe.mvp.presetner.i.CreateLordeVioPresenter;
import im.xingzhe.mvp.view.i.CreateLordeVioView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateLordeVioPresenterImpl extends BasePresenter implements CreateLordeVioPresenter, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {

    /**
     * Index into the model's list, changed only by selectWayPoint and, through it, by removeAt;
     * inserts do not shift it.
     */
    private int selectedIndex = 0; // 当前选中的节点

    /**
     * Each reverse geocode result is paired with the oldest queued entry, so the pairing depends
     * on results arriving in the order the requests were sent.
     */
    private final LinkedList<WayPoint> reverseCodeQueue = new LinkedList<>(); // 解析 way point 经纬度为地址的请求队列.

    private GeoCoder geoCoder;

    private PoiSearch poiSearch;

    /**
     * Saved by search and read back in onGetGeoCodeResult for the nearby place search; a second
     * search before the first geocode returns replaces it.
     */
    private String searchKeyword;

    private CreateLordeVioView createLordeVioView;

    /**
     * Stays null with the one-argument constructor; only build, reBuild, the preview task,
     * getDistance and destroy check for null, so the list methods need the two-argument
     * constructor.
     */
    private LordeVioSourceModel sourceModel;

    /**
     * Registers this presenter as the listener of its own GeoCoder and PoiSearch, so every geocode
     * and place search callback below arrives here.
     */
    public CreateLordeVioPresenterImpl(CreateLordeVioView createLordeVioView) {
        this.createLordeVioView = createLordeVioView;
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * sourceType is passed unchanged to the Baidu-backed model, which owns the way point list and
     * the route computation.
     */
    public CreateLordeVioPresenterImpl(int sourceType, CreateLordeVioView createLordeVioView) {
        this(createLordeVioView);
        this.sourceModel = new BaiduLordeVioSourceModelImpl(sourceType);
    }

    /**
     * Add way point to end.
     *
     * @param wayPoints the way points to add.
     */
    @Override
    public void addWayPoints(WayPoint... wayPoints) {
        this.sourceModel.addWayPoints(wayPoints);
    }

    /**
     * Insert a way point before target way point.
     *
     * @param before the target way point to insert before.
     * @param wayPoint the way point to insert.
     * @throws IllegalArgumentException if dose not found target way point.
     */
    @Override
    public int insertWayPointBefore(WayPoint before, WayPoint wayPoint) {
        // The new point takes the slot of before, which shifts one place later, so the returned
        // index is where wayPoint now sits.
        int index = indexOf(before);
        if (index == -1) {
            throw new IllegalArgumentException("Not found WayPoint with argument before");
        }
        sourceModel.addWayPointsAt(index, wayPoint);
        return index;
    }

    /**
     * Insert  a way point after target way point.
     *
     * @param after the target way point to insert after.
     * @param wayPoint the way point to insert.
     */
    @Override
    public int insertWayPointAfter(WayPoint after, WayPoint wayPoint) {
        // Returns the index of after, not of the new point, which is inserted at index + 1; for
        // example, after at 2 returns 2 while wayPoint lands at 3.
        int index = indexOf(after);
        if (index == -1) {
            throw new IllegalArgumentException("Not found WayPoint with argument after");
        }
        sourceModel.addWayPointsAt(index + 1, wayPoint);
        return index;
    }

    /**
     * Gets the way point.
     *
     * @param index index location.
     * @return way point.
     */
    @Override
    public WayPoint getWayPointAt(int index) {
        return sourceModel.getWayPointAt(index);
    }

    @Override
    public void setWayPointAt(int index, WayPoint wayPoint) {
        sourceModel.setWayPointAt(index, wayPoint);
    }

    /**
     * Get way point index in list.
     *
     * @param wayPoint way point in these.
     * @return index of target way point that in list, has to found return -1.
     */
    @Override
    public int indexOf(WayPoint wayPoint) {
        return sourceModel.indexOf(wayPoint);
    }

    /**
     * Gets way points.
     *
     * @return way points.
     */
    @Override
    public List<WayPoint> getWayPoints() {
        return sourceModel.getWayPoints();
    }

    /**
     * Gets end way point.
     *
     * @return the end way point exists to route book.
     */
    @Override
    public WayPoint getEndWayPoint() {
        // Reads index size - 1 from the model, so the result follows the current list length.
        return sourceModel.getWayPointAt(getWayPointSize() - 1);
    }

    /**
     * Gets start way point.
     *
     * @return the start way point exists to route book.
     */
    @Override
    public WayPoint getStartWayPoint() {
        return sourceModel.getWayPointAt(0);
    }

    @Override
    public WayPoint getSelectedWayPoint() {
        return sourceModel.getWayPointAt(selectedIndex);
    }

    @Override
    public void setStatusForWayPoint(WayPoint wayPoint, int status) {
        this.setStatusForWayPoint(wayPoint, status, true);
    }

    /**
     * Update status for way point.
     *
     * @param wayPoint the way point to update.
     * @param status the new status.
     * @param refreshView whether to refresh the view afterwards.
     */
    public void setStatusForWayPoint(WayPoint wayPoint, int status, boolean refreshView) {
        if (wayPoint == null) {
            return;
        }
        // Only WayPointImpl instances get a new status; any other implementation is left
        // unchanged, yet the view is still refreshed when asked.
        if (wayPoint instanceof WayPointImpl) {
            ((WayPointImpl) wayPoint).setStatus(status);
        }
        if (createLordeVioView != null && refreshView) {
            createLordeVioView.onRefreshView();
        }
    }

    @Override
    public void setTagForWayPoint(WayPoint wayPoint, Object tag) {
        // Tags are stored only on WayPointImpl instances, and no view refresh follows.
        if (wayPoint instanceof WayPointImpl) {
            ((WayPointImpl) wayPoint).setTag(tag);
        }
    }

    /**
     * Request geoCoder for way point.
     *
     * @param wayPoint the way point to get content.
     */
    @Override
    public void reverseCodeForWayPoint(WayPoint wayPoint) {
        reverseGeoCode(wayPoint);
    }

    /**
     * Gets cur select way point index.
     *
     * @return selected point index location.
     */
    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Gets way point size.
     *
     * @return the way point size.
     */
    @Override
    public int getWayPointSize() {
        return sourceModel.getWayPointSize();
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in this list in proper sequence.
     */
    @Override
    public Iterator<WayPoint> iterator() {
        return sourceModel.getWayPoints().iterator();
    }

    /**
     * Remove WayPoint at target location.
     */
    @Override
    public WayPoint removeAt(int location) {
        // Removes first, then redraws asynchronously from the shortened list, then moves the
        // selection back one if it was at or after the removed slot. Example: selected 2, remove 1
        // selects 0; selected 1, remove 2 keeps 1; removing slot 0 asks for -1, which
        // selectWayPoint ignores, so selectedIndex stays 0.
        WayPoint wayPoint = sourceModel.removeAt(location);
        notifyDrawLordeVio(false);
        if (selectedIndex >= location) {
            selectWayPoint(location - 1);
        }
        return wayPoint;
    }

    /**
     * Update way point status to active.
     *
     * @param location way point location.
     */
    @Override
    public void selectWayPoint(int location) {
        // Out-of-range requests return before any status changes, leaving the previous selection
        // intact.
        if(location < 0 || location > getWayPointSize()) {
            return;
        }
        // Clears every point to status 0 without refreshing, so the view is not redrawn per point;
        // it only learns of the new selection through onSelectPoint.
        for (int i = 0, cnt = getWayPointSize(); i < cnt; i++) {
            setStatusForWayPoint(getWayPointAt(i), 0, false);
        }
        selectedIndex = location;
        WayPoint wayPoint = sourceModel.getWayPointAt(location);
        setStatusForWayPoint(wayPoint, 1, false);
        if (createLordeVioView != null) {
            createLordeVioView.onSelectPoint(wayPoint);
        }
    }

    /**
     * Search.
     *
     * @param keyWord key word.
     */
    @Override
    public void search(String keyWord) {
        // Without a view nothing can show results, so the search is skipped entirely and the
        // keyword is not stored.
        if (this.createLordeVioView == null) {
            return;
        }
        if (TextUtils.isEmpty(keyWord)) {
            createLordeVioView.toast(R.string.dorrorix_toast_input_search);
            return;
        }
        this.searchKeyword = keyWord;
        // This dialog is dismissed by onGetPoiResult, or by onGetGeoCodeResult when geocoding
        // fails.
        createLordeVioView.showLoadingDialog(R.string.dialog_searching, true);

        String city = "";
        if (TextUtils.isEmpty(city)) {
            // The city limits where the keyword is geocoded; it comes from the saved current city.
            city = SharedManager.getInstance().getCurCityWithMP();
        }
        // 如果城市为空,自动设置为上海
        if(TextUtils.isEmpty(city)){
            city = "上海";
        }
        GeoCodeOption geoCodeOption = new GeoCodeOption().address(keyWord).city(city);
        // Geocoding is asynchronous and its outcome arrives in onGetGeoCodeResult; exceptions
        // thrown while issuing the request are only printed.
        try {
            geoCoder.geocode(geoCodeOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of search: looks for places matching key within radius 1000 of the geocoded
     * point, fetching only page 0 with up to 50 results, which onGetPoiResult receives.
     */
    private void searchForPoi(String key, LatLng location) {
        PoiNearbySearchOption nearSearchOption = new PoiNearbySearchOption();
        nearSearchOption.location(location);
        nearSearchOption.keyword(key);
        nearSearchOption.radius(1000);
        nearSearchOption.pageCapacity(50);
        nearSearchOption.pageNum(0);
        poiSearch.searchNearby(nearSearchOption);
    }

    @Override
    public WayPointBuilder newWayPointBuilder() {
        // Returns a fresh builder on each call; onGetPoiResult uses it to turn search hits into
        // way points.
        return new WayPointBuilderImpl();
    }

    @Override
    public void removeAllWayPoint() {
    }

    /**
     * 构建骑游路书
     */
    @Override
    public void build() {
        if (this.createLordeVioView == null) {
            return;
        }
        createLordeVioView.showLoadingDialog(R.string.map_loading_track, true);
        // Starts from a single dummy item so the model's build runs inside flatMap on the I/O
        // scheduler while results come back on the main thread; the subscription is registered
        // with the base presenter.
        addSubscription(Observable.just(Boolean.TRUE).flatMap(new Func1<Boolean, Observable<Dorrorix>>() {
            @Override
            public Observable<Dorrorix> call(Boolean aBoolean) {
                // A missing model yields an empty stream, so only onCompleted runs and the dialog
                // closes with no route book.
                if (CreateLordeVioPresenterImpl.this.sourceModel == null) {
                    return Observable.empty();
                }
                try {
                    // A checked IOException from the model becomes an error signal, which onError
                    // reports as a network error.
                    return Observable.just(sourceModel.build());
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Dorrorix>() {
            @Override
            public void onCompleted() {
                createLordeVioView.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // isUnsubscribed keeps a cancelled subscription from updating the view.
                if (createLordeVioView != null && !isUnsubscribed()) {
                    // An IOException is reported to the user as a network error; other errors as a
                    // save failure.
                    if (e instanceof IOException) {
                        createLordeVioView.toast(R.string.network_err);
                    } else {
                        createLordeVioView.toast(R.string.toast_save_failure);
                    }
                    createLordeVioView.dismissLoadingDialog();
                }
            }

            @Override
            public void onNext(Dorrorix dorrorix) {
                if (createLordeVioView != null && !isUnsubscribed()) {
                    // A null route book from the model is shown as a save failure instead of being
                    // passed to the view.
                    if (dorrorix == null) {
                        createLordeVioView.toast(R.string.toast_save_failure);
                    }
                    else {
                        createLordeVioView.onLordeVio(dorrorix);
                    }
                }
            }
        }));
    }

    /**
     * 编辑已建立的路书，重新构建路书点和示意图
     * @param dorrorixArg the route book to rebuild.
     */
    @Override
    public void reBuild(final Dorrorix dorrorixArg) {
        // Same pipeline as build, but the model rebuilds the given route book's points and sketch,
        // and its result goes to onLordeVio without a null check.
        if (this.createLordeVioView == null) {
            return;
        }
        createLordeVioView.showLoadingDialog(R.string.map_loading_track, true);
        addSubscription(Observable.just(Boolean.TRUE).flatMap(new Func1<Boolean, Observable<Dorrorix>>() {
            @Override
            public Observable<Dorrorix> call(Boolean aBoolean) {
                if (CreateLordeVioPresenterImpl.this.sourceModel == null) {
                    return Observable.empty();
                }
                try {
                    return Observable.just(sourceModel.reBuild(dorrorixArg));
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Dorrorix>() {
            @Override
            public void onCompleted() {
                createLordeVioView.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (createLordeVioView != null && !isUnsubscribed()) {
                    if (e instanceof IOException) {
                        createLordeVioView.toast(R.string.network_err);
                    } else {
                        createLordeVioView.toast(R.string.toast_save_failure);
                    }
                    createLordeVioView.dismissLoadingDialog();
                }
            }

            @Override
            public void onNext(Dorrorix dorrorix) {
                if (createLordeVioView != null && !isUnsubscribed()) {
                    createLordeVioView.onLordeVio(dorrorix);
                }
            }
        }));
    }

    /**
     * Preview route book.
     */
    @Override
    public void preview() {
        // Resets every way point to status 0 so none is drawn as selected, then redraws with
        // drawToBounds true, unlike the false used after edits.
        for (WayPoint wayPoint: getWayPoints()) {
            setStatusForWayPoint(wayPoint, 0, false);
        }
        notifyDrawLordeVio(true);
    }

    /**
     * Gets distance of current route book.
     *
     * @return distance of current route book.
     */
    @Override
    public double getDistance() {
        // Returns 0 when no model exists.
        return sourceModel != null ? sourceModel.getDistance() : 0;
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the model releases its own resources.
        super.destroy();
        if (this.sourceModel != null) {
            this.sourceModel.release();
        }
    }

    private void reverseGeoCode(WayPoint wayPoint) {
        // Rejects points not in the list, since the result handler must find the point again by
        // index.
        if (indexOf(wayPoint) == -1) {
            throw new IllegalStateException("Not found way point.");
        }
        // Queued before the request is sent, so the entry is present when the matching result
        // consumes it.
        reverseCodeQueue.add(wayPoint);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // Converts the way point to Baidu coordinates before building the request location.
        IGeoPoint geoLatLng = wayPoint.toBaidu(true);
        reverseGeoCodeOption.location(new LatLng(geoLatLng.getLatitude(), geoLatLng.getLongitude()));
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    private void notifyDrawLordeVio(final boolean drawToBounds) {
        // The way point list is captured on the calling thread; the model's preview then runs on
        // the I/O scheduler and the resulting geo points are drawn on the main thread.
        addSubscription(Observable.just(getWayPoints()).flatMap(new Func1<List<WayPoint>, Observable<List<IGeoPoint>>>() {
            @Override
            public Observable<List<IGeoPoint>> call(List<WayPoint> wayPoints) {
                if (CreateLordeVioPresenterImpl.this.sourceModel == null) {
                    return Observable.empty();
                }
                try {
                    WayPoint[] points = wayPoints.toArray(new WayPoint[wayPoints.size()]);
                    // The preview comes from the model's own state, not from the captured list.
                    return Observable.just(sourceModel.preview());
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<IGeoPoint>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors whose message contains 2002 are shown as a route-too-long message; all
                // others are only printed.
                if(e.getMessage() != null && e.getMessage().contains("2002")){
                    App.getContext().showLongMessage(App.getContext().getString(R.string.lordevio_line_too_long_error));
                }else {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(List<IGeoPoint> geoPoints) {
                // Refreshes the list view before drawing the new geo points.
                if (createLordeVioView != null && !isUnsubscribed()) {
                    createLordeVioView.onRefreshView();
                    createLordeVioView.onDraw(geoPoints, drawToBounds);
                }
            }
        }));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (this.createLordeVioView == null) {
            return;
        }
        // On success the geocoded location becomes the centre of a nearby place search for the
        // same keyword, and the loading dialog stays up until that search returns.
        if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            String address = geoCodeResult.getAddress();
            LatLng location = geoCodeResult.getLocation();
            searchForPoi(searchKeyword, location);
        } else {
            // Failure ends the search chain here, so the dialog is closed before the toast.
            createLordeVioView.dismissLoadingDialog();
            createLordeVioView.toast(R.string.toast_find_no_result);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Each result consumes the oldest queued way point before any view check, keeping the
        // queue aligned with outstanding requests.
        WayPoint wayPoint = reverseCodeQueue.removeFirst();
        if(createLordeVioView==null||wayPoint == null) {
            return;
        }
        Context context = createLordeVioView.getActivity();
        if(context == null) {
            return;
        }
        String dorrorixTitle = reverseGeoCodeResult.getAddress();
        String dorrorixContent = null;
        // A point with any non-zero status, such as the selected status 1, becomes status 3;
        // others become 0.
        int status = wayPoint.getStatus() != 0 ? 3 : 0;
        // An empty address falls back to a fixed resource string and leaves content null;
        // otherwise the address also fills content only when the point has none.
        if (TextUtils.isEmpty(dorrorixTitle)) {
            dorrorixTitle = context.getString(R.string.value_has_setting);
        }
        else {
            if (TextUtils.isEmpty(wayPoint.getContent())) {
                dorrorixContent = dorrorixTitle;
            }
        }
        // Looked up again because the list may have changed while the request was pending; if the
        // point was removed meanwhile, the result is dropped.
        int index = indexOf(wayPoint);
        if(index != -1) {
            // The point is replaced by a rebuilt copy rather than mutated, then the view is
            // refreshed and the route preview redrawn.
            setWayPointAt(index, wayPoint.newBuilder().address(dorrorixTitle).content(dorrorixContent).status(status).build());
            if (createLordeVioView != null) {
                createLordeVioView.onRefreshView();
            }
            notifyDrawLordeVio(false);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if(this.createLordeVioView == null) {
            return;
        }
        // Closed first, whatever the outcome, since this ends the search chain begun in search.
        createLordeVioView.dismissLoadingDialog();
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> list = poiResult.getAllPoi();
            List<WayPoint> wayPoints = new ArrayList<>();
            for (PoiInfo poiInfo : list) {
                // Each place becomes a type 2 way point with its name as title, its address, its
                // coordinates and its city as content.
                WayPoint wayPoint = newWayPointBuilder()
                        .address(poiInfo.address)
                        .title(poiInfo.name)
                        .lat(poiInfo.location.latitude)
                        .lng(poiInfo.location.longitude)
                        .content(poiInfo.city)
                        .type(2)
                        .build();
                wayPoints.add(wayPoint);
            }
            // All hits from the first page go to the view at once; none are added to the route
            // here.
            createLordeVioView.onSearchResult(wayPoints);
        } else {
            createLordeVioView.toast(R.string.toast_find_no_result);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

}

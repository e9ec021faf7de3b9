/*
 * Presenter operations that load bike place lists: nearby pages, keyword search pages and manager
 * pages around a location.
 */
package im.xingzhe.activity.bike.ipresenter;

import com.baidu.mapapi.model.LatLng;

public interface IBikePlaceListPresenter {
    void loadData(LatLng location, boolean isLoadMore, int action, int page);
    void loadSearchData(String s, LatLng location, int page);
    void loadManagerDate(LatLng location, int page);
}

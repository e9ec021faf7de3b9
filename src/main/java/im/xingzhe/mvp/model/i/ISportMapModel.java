package im.xingzhe.mvp.model.i;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.EventAndClubData;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.lordevio.bean.upload.LordevioJsonData;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import rx.Observable;

/**
 * Map screen data. The three roadbook requests differ by map provider, and only the Google one
 * takes the isMap flag.
 */
public interface ISportMapModel {

    /**
     * 加载定位信息
     * @param point
     * @return
     */
    Observable<List<MapPOI>> loadPoi(IGeoPoint point);

    /**
     * 加载海拔
     * @param point
     * @return
     */
    Observable<Double> requestAltitude(IGeoPoint point);

    Observable<List<LatestLocation>> requestTeamInfo(long teamId, int type);

    /**
     * Takes a POI and emits its detail as another MapPOI.
     */
    Observable<MapPOI> getPoiDetail(MapPOI poi);

    /**
     * 获取骑团赛事信息
     * @return
     */
    Observable<List<EventAndClubData>> requestEventAndClub();

    /**
     * 计算百度离线地图离线文路书
     * @return
     */
    Observable<Dorrorix> requestBaiduRoadBook(List<BiciLatlng> v2Points);

    /**
     * 计算华为离线地图离线文路书
     * @return
     */
    Observable<Dorrorix> requestHuaweiRoadBook(List<BiciLatlng> v2Points);

    /**
     * 计算Google离线地图离线文路书
     * @return
     */
    Observable<Dorrorix> requestGoogleRoadBook(List<BiciLatlng> v2Points, boolean isMap);

    /**
     * Callback form rather than an Observable. The Kotlin Function2 receives both the LordeVio
     * and its upload JSON data.
     */
    void requestRoadBook(List<BiciLatlng> v2Points, Function2<LordeVio, LordevioJsonData, Unit> callBack);

}

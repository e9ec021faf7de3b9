package app.service.api;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;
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
 * 地图相关
 */
public interface MapService {

    /**
     * 请求俱乐部、赛事信息
     */
    Observable<List<EventAndClubData>> requestEventAndClub();

    /**
     * 队伍信息列表
     */
    Observable<List<LatestLocation>> requestTeamInfo(long page, int size);
    /**
     * 获取海拔信息
     */
    Observable<Double> requestAltitude(IGeoPoint point);

    /**
     * Loads points of interest around a single geo point.
     */
    Observable<List<MapPOI>> loadPoi(IGeoPoint geoPoint);

    /**
     * Returns nothing; results reach the caller through the click function, which receives a
     * LordeVio and a LordevioJsonData.
     */
    void requestRoadBook(List<BiciLatlng> bicis, Function2<LordeVio, LordevioJsonData, Unit> click);
}

/*
 * Reads and fetches per-route data: the altitude profile stored as a JSON array in the dorrorix
 * table, and the route's slope sections. Slopes follow a fetch, save, query order.
 * requestRouteSlop parses the server's sections and stamps each with the local route id,
 * saveSlopes writes them in one transaction, and queryRouteSlope later finds them by that same
 * local id. Every method does its database or network work on the io scheduler and ends in a
 * single emission or an error.
 */
package im.xingzhe.mvp.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.DorrorixHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.service.api.RouteSlopeService;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RoutePointModel implements RouteSlopeService {


    @Override
    public Observable<List<DorrorixPoint>> queryRoutePoint(long id) {
        return Observable.just(id)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<DorrorixPoint>>>() {
                    @Override
                    public Observable<List<DorrorixPoint>> call(Long routeId) {
                        // The query matches the local "id" column, not a server id.
                        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
                        // Reads only the altitude_string column of the dorrorix row instead of
                        // loading the whole record.
                        Cursor cursor = db.query("dorrorix", new String[]{ "altitude_string" }, "id=?", new String[]{ String.valueOf(routeId) }, null, null, null);
                        // A missing row ends with IllegalArgumentException. The cursor is closed
                        // on this path and also after the read below, so both paths close it.
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            return Observable.error(new IllegalArgumentException("No Dorrorix found with ID:" + routeId));
                        }

                        String altitudeJsonArray = cursor.getString(0);
                        cursor.close();
                        try {
                            JSONArray altitudeJson = new JSONArray(altitudeJsonArray);
                            // The helper turns the array into points, and malformed JSON becomes
                            // an error emission instead of a throw.
                            List<DorrorixPoint> points = DorrorixHelper.parseAltitudeData(altitudeJson);
                            return Observable.just(points);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<List<RouteSlope>> queryRouteSlope(long routeId) {
        return Observable.just(routeId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<RouteSlope>>>() {
                    @Override
                    public Observable<List<RouteSlope>> call(Long id) {
                        // route_id holds the local dorrorix id set in requestRouteSlop. There is
                        // no ORDER BY, so rows come back in the database's order, not sorted by
                        // num.
                        String selection = "route_id=?";
                        String[] args = new String[]{String.valueOf(id)};
                        List<RouteSlope> list = SugarRecord.find(RouteSlope.class, selection, args);
                        return Observable.just(list);
                    }
                });
    }

    @Override
    public Observable<List<RouteSlope>> requestRouteSlop(final long serverId, int splitD) {
        Call call = BiciHttpClient.requestRouteSlope(serverId, splitD);
        NetSubscribe netSubscribe = new NetSubscribe(call);
        return Observable.create(netSubscribe)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<RouteSlope>>>() {
                    @Override
                    public Observable<List<RouteSlope>> call(String body) {
                        ServerJson serverJson = JSON.parseObject(body, ServerJson.class);
                        // Only result 1 counts as success. For any other value, the data field
                        // goes into the error message.
                        if (serverJson.getResult() == 1) {
                            com.alibaba.fastjson.JSONObject data = JSON.parseObject(serverJson.getData());
                            // The local row is needed because slopes are stored under the local
                            // id. A route never saved locally makes the request fail even when the
                            // server answered.
                            Dorrorix dorrorix = Dorrorix.getByServerId(serverId);
                            if (dorrorix == null) {
                                return Observable.error(new IllegalStateException("Not found dorrorix in local db with server_id#" + serverId));
                            }
                            long routeId = dorrorix.getId();
                            List<RouteSlope> slopes = JSON.parseArray(data.getString("lushuslope"), RouteSlope.class);
                            for (RouteSlope slope : slopes) {
                                slope.setRouteId(routeId);
                            }
                            // Sorts ascending by num. Equal nums compare as 0, and
                            // Collections.sort is stable, so they keep their server order. Nums 3,
                            // 1, 2 become 1, 2, 3.
                            Collections.sort(slopes, new Comparator<RouteSlope>() {
                                @Override
                                public int compare(RouteSlope lhs, RouteSlope rhs) {
                                    if (lhs.getNum() > rhs.getNum()) {
                                        return 1;
                                    } else if (lhs.getNum() < rhs.getNum()) {
                                        return -1;
                                    }
                                    return 0;
                                }
                            });
                            // The slopes are emitted without being saved; saveSlopes stores them.
                            return Observable.just(slopes);
                        } else {
                            return Observable.error(new IllegalStateException("get route slope failed ! #" + serverJson.getData()));
                        }
                    }
                });
    }

    @Override
    public Observable<List<RouteSlope>> saveSlopes(List<RouteSlope> slopes) {
        return Observable.just(slopes)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<RouteSlope>, Observable<List<RouteSlope>>>() {
                    @Override
                    public Observable<List<RouteSlope>> call(final List<RouteSlope> slopes) {
                        // All saves run inside one transaction, and the same list objects are
                        // emitted afterwards.
                        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                            @Override
                            public void manipulateInTransaction() {
                                for (RouteSlope slope : slopes) {
                                    slope.save();
                                }
                            }
                        });
                        return Observable.just(slopes);
                    }
                });
    }


}

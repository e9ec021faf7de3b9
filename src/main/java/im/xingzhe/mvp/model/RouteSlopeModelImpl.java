/*
 * Loads and fetches a route's profile data: altitude points read from the local dorrorix table,
 * slope segments stored locally, slope segments from the server, and saving slope lists. Every
 * method runs its work on the io scheduler. requestRouteSlop needs the route to exist in the local
 * database already, because it maps the server id to the local id and stamps that id on each
 * slope. queryRouteSlope later finds slopes by that local id, so the fetched list has to go
 * through saveSlopes in between, as requestRouteSlop itself stores nothing.
 */
package im.xingzhe.mvp.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orm.SugarRecord;
import com.orm.SugarTransactionHelper;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.mvp.model.i.IRouteSlopeModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.DorrorixUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RouteSlopeModelImpl implements IRouteSlopeModel {

    @Override
    public Observable<List<DorrorixPoint>> queryRoutePoint(final long dorrorixId) {
        return Observable.just(dorrorixId).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<DorrorixPoint>>>() {
                    @Override
                    public Observable<List<DorrorixPoint>> call(Long aLong) {
                        // Goes through Sugar's SQLiteDatabase directly instead of loading a
                        // Dorrorix record.
                        SQLiteDatabase db = SugarRecord.getSugarDb().getDB();
                        // Reads only the altitude_string column rather than the whole Dorrorix
                        // record.
                        Cursor cursor = db.query("dorrorix", new String[]{"altitude_string"}, "id=?", new String[]{String.valueOf(aLong)},
                                null, null, null);
                        // Only the first matching row is used. The cursor is closed on both the
                        // found and not-found paths before the stream returns.
                        if (cursor.moveToFirst()) {
                            String altitudeString = cursor.getString(0);
                            cursor.close();
                            try {
                                // A malformed altitude string ends the stream with the
                                // JSONException instead of an empty list.
                                JSONArray altitudeArray = new JSONArray(altitudeString);
                                return Observable.just(DorrorixUtil.parseAltitudeData(altitudeArray));
                            } catch (JSONException e) {
                                return Observable.error(e);
                            }
                        }
                        cursor.close();
                        // An id with no row gives an IllegalArgumentException error.
                        return Observable.error(new IllegalArgumentException("No Dorrorix found with ID:" + aLong));
                    }
                });
    }

    @Override
    public Observable<List<RouteSlope>> queryRouteSlope(long routeId) {
        return Observable.just(routeId).subscribeOn(Schedulers.io()).flatMap(new Func1<Long, Observable<List<RouteSlope>>>() {
            @Override
            public Observable<List<RouteSlope>> call(Long aLong) {
                // route_id holds the local Dorrorix id, the value requestRouteSlop stamps on each
                // slope.
                return Observable.just(SugarRecord.find(RouteSlope.class, "route_id=?", String.valueOf(aLong)));
            }
        });
    }

    @Override
    public Observable<List<RouteSlope>> requestRouteSlop(final long serverId, int distance) {
        Call call = BiciHttpClient.requestRouteSlope(serverId, distance);
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<RouteSlope>>>() {
                    @Override
                    public Observable<List<RouteSlope>> call(String s) {
                        // Parsed with fastjson. Here a result of 1 means success, while
                        // deleteRouteComment treats 0 as success.
                        ServerJson serverJson = JSON.parseObject(s, ServerJson.class);
                        if (serverJson.getResult() == 1) {
                            // The data field is itself a JSON string and is parsed a second time
                            // to reach lushuslope.
                            JSONObject jsonObject = JSON.parseObject(serverJson.getData());

                            // The local record is needed because slopes are keyed by local id. A
                            // missing record fails the stream and returns no slopes.
                            Dorrorix dorrorix = Dorrorix.getByServerId(serverId);
                            if (dorrorix == null) {
                                return Observable.error(new IllegalStateException("Not found dorrorix in local db with server_id#" + serverId));
                            }
                            final long rid = dorrorix.getId();
                            List<RouteSlope> slopes = JSON.parseArray(jsonObject.getString("lushuslope"), RouteSlope.class);
                            for (RouteSlope item : slopes) {
                                item.setRouteId(rid);
                            }
                            // Sorts by num, ascending. Collections.sort is stable, so equal nums
                            // keep the server's order. For example, nums 3, 1, 2 become 1, 2, 3.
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
                            // Nothing is saved yet; saveSlopes persists the list.
                            return Observable.just(slopes);
                        }
                        return Observable.error(new IllegalStateException("get route slope failed ! #" + serverJson.getData()));
                    }
                });
    }

    @Override
    public Observable<List<RouteSlope>> saveSlopes(final List<RouteSlope> slopes) {
        return Observable.just(slopes).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<RouteSlope>, Observable<List<RouteSlope>>>() {
                    @Override
                    public Observable<List<RouteSlope>> call(List<RouteSlope> routeSlopes) {
                        // All the saves run inside one Sugar transaction rather than one per
                        // record.
                        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                            @Override
                            public void manipulateInTransaction() {
                                // Iterates the captured list, which is the same object that was
                                // emitted as routeSlopes.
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

/*
 * Implements the user-statistics service with a mix of remote calls and local reads. Most methods
 * build an OkHttp call through BiciHttpClient, let NetSubscribe emit the response body, and map
 * that text to a value, while queryLocalTotalDistance sums workouts from the local database. The
 * two bound-device methods create their call through a SessionGuard only when subscribed, and
 * check the guard again before each write to the Device table. Parse failures are mostly printed
 * and turned into 0 or null rather than errors. requestAdShowStatus is callback-based and writes
 * its result into AppPreferences instead of returning it.
 */
package im.xingzhe.mvp.model;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import app.service.api.UserStatsService;

import im.xingzhe.App;
import im.xingzhe.lib.devices.utils.DeviceUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.ad.status.Data;
import im.xingzhe.model.ad.status.UserAdStatusResponse;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.GsonUtil;
import im.xingzhe.util.JsonValueUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BiciRemoteModel implements UserStatsService {

    @Override
    public Observable<ServerCodeJson> getHeatRecordForDate(String date) {
        // The call object is built as soon as this method runs, not at subscription.
        Call call = BiciHttpClient.getHeatRecordForDate(date);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, ServerCodeJson>() {
                    @Override
                    public ServerCodeJson call(String s) {
                        // The whole body is mapped to ServerCodeJson without checking any of its
                        // fields here.
                        return JSON.parseObject(s, ServerCodeJson.class);
                    }
                });
    }

    @Override
    public Observable<Integer> getRecentUploadTrackNum() {
        Call call = BiciHttpClient.getRecentUploadTrackNum();
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        // Defaults to 0 when the body is not valid JSON; the exception is only
                        // printed.
                        int recentUploadTrackNum = 0;
                        try {
                            recentUploadTrackNum = JsonValueUtils.getIntegerValue("count", new JSONObject(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return recentUploadTrackNum;
                    }
                });
    }

    @Override
    public Observable<Object[]> queryLocalTotalDistance(final long userId, final int sportType, final long startTime, final long endTime) {
        return Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(Long userId) {
                        // Slot 0 holds the summed distance as a Double and slot 1 the summed
                        // duration as a Long; both stay null if the cursor has no first row.
                        Object[] result = new Object[2];
                        StringBuilder conditions = new StringBuilder();
                        // Any sportType other than 3 or 1 filters on sport 2 alone; for example,
                        // sportType 3 gives SPORT IN (3,8,11,12,13).
                        String sportCondition = "2";
                        if (sportType == 3) {
                            sportCondition = "3,8,11,12,13";
                        } else if (sportType == 1) {
                            sportCondition = "1,4";
                        }
                        conditions.append("SPORT IN (" + sportCondition + ")");
                        String[] args = null;
                        // A userId of 0 matches only rows with user id 0, while any other id also
                        // includes rows stored under user id 0.
                        if (userId == 0) {
                            conditions.append(" AND USER_ID=?");
                            args = new String[]{String.valueOf(userId)};
                        } else {
                            conditions.append(" AND (USER_ID = ? OR USER_ID = 0)");
                            args = new String[]{String.valueOf(userId)};
                        }
                        //增加时间筛选
                        if (startTime > 0 && endTime > 0 && startTime < endTime) {
                            conditions.append(" AND START_TIME >= ? and START_TIME < ?");
                            // The args must follow placeholder order, so the array is rebuilt. For
                            // userId 5, start 100 and end 200 the conditions become SPORT IN (...)
                            // AND (USER_ID = ? OR USER_ID = 0) AND START_TIME >= ? and START_TIME
                            // < ?, with args 5, 100, 200.
                            args = new String[]{String.valueOf(userId), String.valueOf(startTime), String.valueOf(endTime)};
                        }
                        Cursor cursor = WorkoutDatabaseHelper.queryWorkout(new String[]{"SUM(distance)", "SUM(duration)"}, conditions.toString(), args, null, null);
                        if (cursor.moveToFirst()) {
                            result[0] = cursor.getDouble(0);
                            result[1] = cursor.getLong(1);
                        }
                        // Closed before emitting, once the sums have been copied out.
                        cursor.close();
                        return Observable.just(result);
                    }
                });
    }

    @Override
    public void requestAdShowStatus() {
        BiciHttpClient.requestUserAdShowStatus(new BiCiCallback() {
            @Override
            public void onResponseFail(String res) {
                super.onResponseFail(res);
            }

            @Override
            public void onResponseString(String res) throws JSONException {
                try {
                    // Any exception here, including a missing data object, is caught and printed,
                    // so the remaining preference writes are skipped.
                    UserAdStatusResponse response = GsonUtil.parseJsonToBean(res, UserAdStatusResponse.class);
                    Data data = response.getData();
                    String updateTime = formatToday();
                    // A missing splash_screen count is stored as a total of 0.
                    int total = data.getSplash_screen() != null ? data.getSplash_screen() : 0;
                    // All three values are keyed by the current user id cast to int, and the today
                    // counter is reset to 0 each time the status is refreshed.
                    AppPreferences.getInstance().setAdDisplayUpdateTime((int) App.getContext().getUserId_2(), updateTime);
                    AppPreferences.getInstance().setAdTotalDisplay((int) App.getContext().getUserId_2(), total);
                    AppPreferences.getInstance().setAdTodayDisplay((int) App.getContext().getUserId_2(), 0);
                    Log.d("requestAdShowStatusData", "total = " + total + "updateTime" + updateTime);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<Device> requestBoundBLEDevice(final int deviceType, SessionGuard guard) {

        // defer makes guard.createCall run once per subscription rather than when this method is
        // called.
        return Observable.defer(() -> Observable.create(new NetSubscribe(guard.createCall(() -> BiciHttpClient.requestBoundBLEDevice(deviceType)))))
                .map(new Func1<String, Device>() {
                    @Override
                    public Device call(String s) {
                        // The guard is checked once after the response arrives and again right
                        // before each delete or save, so each database write is preceded by its
                        // own check.
                        guard.requireCurrent();
                        try {
                            JSONObject object = new JSONObject(s);
                            JSONArray list = object.getJSONArray("data");
                            // An empty data array emits null; otherwise only the first entry is
                            // used.
                            if (list.length() == 0) {
                                return null;
                            } else {
                                object = list.getJSONObject(0);
                                String deviceName = object.getString("deviceName");
                                int dbType = deviceType;
                                // When the reported name passes DeviceUtils.isXingZheQi and the
                                // requested type is not 6, this user's stored device of the
                                // requested type is deleted and the new record is saved as type 6.
                                // For example, a request for type 2 with such a name removes the
                                // type-2 entry and writes a type-6 one.
                                if (DeviceUtils.isXingZheQi(deviceName) && deviceType != 6) {
                                    Device oldDevice = Device.getByType(deviceType, guard.getUserId());
                                    if (oldDevice != null) {
                                        guard.requireCurrent();
                                        oldDevice.delete();
                                    }
                                    dbType = 6;
                                }

                                final Device device = new Device();
                                // Address, name and server id come straight from the first entry;
                                // a missing key throws JSONException and the result becomes null.
                                device.setAddress(object.getString("deviceAddr"));
                                device.setName(deviceName);
                                device.setDeviceNumber(object.getInt("deviceServerId"));
                                device.setType(dbType);
                                device.setUserId(guard.getUserId());
                                guard.requireCurrent();
                                device.save();
                                return device;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<Device> requestBoundBiCiDevice(SessionGuard guard) {
        return Observable.defer(() -> Observable.create(new NetSubscribe(guard.createCall(BiciHttpClient::requestBoundBiCiDevice))))
                .map(new Func1<String, Device>() {
                    @Override
                    public Device call(String s) {
                        guard.requireCurrent();
                        try {
                            JSONObject object = new JSONObject(s);
                            // Anything other than is_binded 1 falls through to null, as does an
                            // empty bike_ble_addr.
                            int is_binded = JsonValueUtils.getIntegerValue("is_binded", object);
                            if (is_binded == 1) {   //已绑定
                                String mac = JsonValueUtils.getStringValue("bike_ble_addr", object);
                                if (TextUtils.isEmpty(mac)) {
                                    return null;
                                }
                                Device device = Device.getByType(1, guard.getUserId());
                                if (device != null) {
                                    // A stored type-1 device whose address differs from the
                                    // server's is returned as it is, without being updated or
                                    // saved.
                                    if (!device.getAddress().equals(mac)) {
                                        return device;
                                    } else {
                                        int serverId = JsonValueUtils.getIntegerValue("bike_server_id", object);
                                        int mode = JsonValueUtils.getIntegerValue("bike_mode", object);
                                        int color = JsonValueUtils.getIntegerValue("bike_color", object);
                                        String bikeId = JsonValueUtils.getStringValue("bike_id", object);
                                        device.setDeviceNumber(serverId);
                                        // Mode and color are stored one lower than the server
                                        // sends, so a bike_mode of 2 becomes device mode 1.
                                        device.setDeviceMode(mode - 1);
                                        device.setDeviceColor(color - 1);
                                        device.setBikeId(bikeId);
                                        guard.requireCurrent();
                                        device.save();
                                        return device;
                                    }
                                } else {
                                    String deviceName = JsonValueUtils.getStringValue("bike_name", object);
                                    String bikeId = JsonValueUtils.getStringValue("bike_id", object);
                                    int firmwareVersion = JsonValueUtils.getIntegerValue("bike_version", object);
                                    int capacity = JsonValueUtils.getIntegerValue("bike_capacity", object);
                                    int available = JsonValueUtils.getIntegerValue("bike_avaiable", object);
                                    int serverId = JsonValueUtils.getIntegerValue("bike_server_id", object);
                                    int mode = JsonValueUtils.getIntegerValue("bike_mode", object);
                                    // Color is reduced by one here and mode at its setter below,
                                    // which gives the same one-lower mapping as the update branch.
                                    int color = JsonValueUtils.getIntegerValue("bike_color", object) - 1;
                                    device = new Device();
                                    device.setUserId(guard.getUserId());
                                    device.setType(1);
                                    device.setAddress(mac);
                                    device.setName(deviceName);
                                    device.setDeviceFwVersion(firmwareVersion);
                                    device.setCapacity(capacity);
                                    device.setAvailable(available);
                                    device.setDeviceNumber(serverId);
                                    device.setDeviceMode(mode - 1);
                                    device.setDeviceColor(color);
                                    device.setBikeId(bikeId);
                                    guard.requireCurrent();
                                    device.save();
                                    return device;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<User> requestMyProfile(long userId) {
        // The request goes through SessionGuard.capture().read, and the body becomes a User built
        // from the whole JSON object; invalid JSON emits null.
        return SessionGuard.capture().read(() -> BiciHttpClient.requestUserInfo(userId))
                .map(new Func1<String, User>() {
                    @Override
                    public User call(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            return new User(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<Integer> requestUnreadNotificationCount() {
        Call call = BiciHttpClient.requestUnreadNotificationCount();
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String responseString) {
                        return parseUnreadCount(responseString);
                    }
                });
    }

    /**
     * Reads data.count and clamps it at 0. A count of 7 gives 7 and a count of -3 gives 0, while a
     * missing data object or count, or unparsable text, also gives 0.
     */
    static int parseUnreadCount(String responseString) {
        try {
            JSONObject responseObject = new JSONObject(responseString);
            JSONObject data = responseObject.optJSONObject("data");
            return data != null ? Math.max(0, data.optInt("count", 0)) : 0;
        } catch (JSONException exception) {
            return 0;
        }
    }

    @Override
    public Observable<String> resetUploadTrackNum() {
        Call call = BiciHttpClient.resetUploadTrackNum();
        // Emits the raw response body without parsing it.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone, so the
     * yyyy-MM-dd string reflects the local calendar day.
     */
    String formatToday() {
        String sDateFormat = "yyyy-MM-dd";
        SimpleDateFormat dataFormat = new SimpleDateFormat(sDateFormat);
        Date date = new Date();
        return dataFormat.format(date);
    }
}

/*
 * Gathers data about the current user: profile, settings updates, bound devices, local ride totals
 * and server counters. Most methods wrap a BiciHttpClient Call in NetSubscribe on the io scheduler
 * and map the reply string. The two bound-device methods subscribe the caller's Subscriber
 * themselves and save the resulting Device locally. queryLocalTotalDistance reads the workout
 * table instead of the network. Several mappers emit null on failure rather than an error, so
 * subscribers must handle null values.
 */
package im.xingzhe.mvp.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.lib.devices.utils.DeviceUtils;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.mvp.model.i.IMineModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MineModel implements IMineModel {

    @Override
    public Observable<User> requestMyProfile(long userId) {

        Call call = BiciHttpClient.requestUserInfo(userId);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, User>() {
                    @Override
                    public User call(String s) {
                        try {
                            Log.d("hh", "用户信息：" + s);
                            JSONObject jsonObject = new JSONObject(s);
                            return new User(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure emits null instead of an error.
                            return null;
                        }
                    }
                });
    }

    @Override
    public void updateUserSettings(Map<String, Object> params) {

        // The callback only logs the reply; failures are ignored, and nothing reports the outcome
        // to the caller.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is read here into a string before logging.
                String data = response.body().string();
                Log.d("response", " response : " + response + " body : " + data);
            }
        };
        BiciHttpClient.updateUserSetting(callback, params);
    }

    @Override
    public void requestBoundBLEDevice(final int deviceType, Subscriber<Device> subscriber) {

        Call call = BiciHttpClient.requestBoundBLEDevice(deviceType);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, Device>() {
                    @Override
                    public Device call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray data = jsonObject.getJSONArray("data");
                            // An empty data array means nothing is bound, and null is emitted.
                            if(data.length() == 0){
                                return null;
                            }
                            // Only the first device in the array is used.
                            JSONObject deviceJson = data.getJSONObject(0);
                            String deviceName = deviceJson.getString("deviceName");
                            int realType = deviceType;
                            // When DeviceUtils.isXingZheQi accepts the name but another type was
                            // requested, the stored record of the requested type is deleted and
                            // the device is saved as type 6. For example, requesting type 3 for
                            // such a name removes the type-3 record and saves a type-6 one.
                            if(DeviceUtils.isXingZheQi(deviceName) && deviceType != 6){
                                Device dbDevice = Device.getByType(deviceType);
                                if(dbDevice != null){
                                    dbDevice.delete();
                                }
                                realType = 6;
                            }

                            Device device = new Device();
                            device.setAddress(deviceJson.getString("deviceAddr"));
                            device.setName(deviceName);
                            device.setDeviceNumber(deviceJson.getInt("deviceServerId"));
                            device.setType(realType);
                            device.setUserId(App.getContext().getUserId_2());
                            // A new Device record is built and saved on every call; no existing
                            // record of realType is looked up first.
                            device.save();

                            return device;

                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    @Override
    public void requestBoundBiCiDevice(Subscriber<Device> subscriber) {

        Call call = BiciHttpClient.requestBoundBiCiDevice();
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, Device>() {
                    @Override
                    public Device call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only is_binded equal to 1 counts as bound; any other value, or an
                            // empty address below, emits null.
                            boolean isBind = JsonUtil.getIntegerValue("is_binded", jsonObject) == 1;

                            if(!isBind){
                                return null;
                            }

                            String address = JsonUtil.getStringValue("bike_ble_addr", jsonObject);
                            if(TextUtils.isEmpty(address)){
                                return null;
                            }

                            // Type 1 holds the bound bike device. An existing record is updated
                            // only when its address matches; with another address it is left
                            // unchanged but still emitted.
                            Device device = Device.getByType(1);
                            if(device != null){
                                if(device.getAddress().equals(address)){
                                    int deviceNumber = JsonUtil.getIntegerValue("bike_server_id", jsonObject);  // 设备Code
                                    int bike_mode = JsonUtil.getIntegerValue("bike_mode", jsonObject);    // 模式
                                    int bike_color = JsonUtil.getIntegerValue("bike_color", jsonObject);  // 颜色
                                    String bikeId = JsonUtil.getStringValue("bike_id", jsonObject);
                                    device.setDeviceNumber(deviceNumber);
                                    // The server's mode and color are one higher than the stored
                                    // values, so a server value of 1 is stored as 0.
                                    device.setDeviceMode(bike_mode - 1);
                                    device.setDeviceColor(bike_color - 1);
                                    device.setBikeId(bikeId);
                                    device.save();
                                }
                            }else{
                                String name = JsonUtil.getStringValue("bike_name", jsonObject);
                                String bikeId = JsonUtil.getStringValue("bike_id", jsonObject);
                                int version = JsonUtil.getIntegerValue("bike_version", jsonObject);
                                int capacity = JsonUtil.getIntegerValue("bike_capacity", jsonObject);
                                int available = JsonUtil.getIntegerValue("bike_avaiable", jsonObject);
                                int deviceNumber = JsonUtil.getIntegerValue("bike_server_id", jsonObject);  // 设备Code
                                int bike_mode = JsonUtil.getIntegerValue("bike_mode", jsonObject);    // 模式
                                // Here the color is lowered when read and the mode when set, which
                                // gives the same stored values as the update branch.
                                int bike_color = JsonUtil.getIntegerValue("bike_color", jsonObject) - 1;  // 颜色

                                device = new Device();
                                device.setUserId(App.getContext().getUserId_2());
                                device.setType(1);
                                device.setAddress(address);
                                device.setName(name);
                                device.setDeviceFwVersion(version);
                                device.setCapacity(capacity);
                                device.setAvailable(available);
                                device.setDeviceNumber(deviceNumber);

                                device.setDeviceMode(bike_mode - 1);
                                device.setDeviceColor(bike_color);
                                device.setBikeId(bikeId);

                                device.save();
                            }

                            return device;

                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    @Override
    public Observable<Object[]> queryLocalTotalDistance(final long userId, final int sportType, final long startTime, final long endTime) {
        // Emits a two-element array: summed distance as a Double and summed duration as a Long,
        // queried on the io scheduler.
        Observable<Object[]> observable = Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(Long s) {

                        Object[] objects = new Object[2];
                        StringBuilder selection = new StringBuilder();
                        selection.append("SPORT=?");
                        // A userId of 0 matches only rows with USER_ID 0; any other id matches its
                        // own rows and also rows with USER_ID 0.
                        selection.append(userId == 0 ? " AND USER_ID=?" : " AND (USER_ID = ? OR USER_ID = 0)");

                        String[] selectionArgs;
                        // The time filter applies only when both bounds are positive and start is
                        // before end; otherwise all times count. For example, 0 and 1000 drop the
                        // filter.
                        if (startTime > 0 && endTime > 0 && startTime < endTime) {
                            selection.append(" AND ");
                            selection.append("START_TIME >= ? and START_TIME <= ?");
                            // The argument order follows the placeholders: sport, user, start,
                            // end.
                            selectionArgs = new String[]{String.valueOf(sportType),  String.valueOf(userId), String.valueOf(startTime), String.valueOf(endTime)};
                        } else {
                            selectionArgs = new String[]{String.valueOf(sportType), String.valueOf(userId)};
                        }

                        String[] columns = new String[]{"SUM(distance)", "SUM(duration)"};
                        Cursor cursor = WorkoutDatabaseHelper.queryWorkout(columns, selection.toString(), selectionArgs, null, null);

                        // If the cursor has no first row, both array elements stay null.
                        if(cursor.moveToFirst()) {
                            objects[0] = cursor.getDouble(0);
                            objects[1] = cursor.getLong(1);
                        }
                        cursor.close();
                        return Observable.just(objects);
                    }
                });

        return observable;
    }

    @Override
    public Observable<ServerCodeJson> getHeatRecordForDate(String date) {

        Call call = BiciHttpClient.getHeatRecordForDate(date);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, ServerCodeJson>() {
                    @Override
                    public ServerCodeJson call(String s) {
                        // fastjson maps the reply onto ServerCodeJson; a parse exception thrown
                        // inside map reaches the subscriber as an error.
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
                        // A malformed reply yields 0 rather than an error, so an emitted 0 does
                        // not tell a zero count from a failure.
                        int count = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            count = JsonUtil.getIntegerValue("count", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return count;
                    }
                });
    }

    @Override
    public Observable<String> resetUploadTrackNum() {
        Call call = BiciHttpClient.resetUploadTrackNum();
        // The raw reply string is emitted without parsing.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }
}

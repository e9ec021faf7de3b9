/*
 * Keeps the user's notification switches in step between a server and local storage. Each switch
 * has a preference key string, read from resources, and an integer type code sent to the server as
 * gt_type; the list built in the constructor translates between the two. Reads and writes go
 * through a static in-memory map shared by every instance, backed by the notification_settings
 * preferences file, where each status is stored as a string. A download refreshes both stores, and
 * an upload sends either every stored switch or a single one.
 */
package im.xingzhe.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.collection.ArrayMap;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.mvp.model.i.NotificationSwitchModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotificationSwitchModelImpl implements NotificationSwitchModel {

    /**
     * Static, so the cache outlives any one instance and is shared by all of them. Every access
     * locks on the map itself because io-thread callbacks and callers on other threads both reach
     * it.
     */
    private static final Map<String, Integer> values = new ArrayMap<>();

    private SharedPreferences sharedPreferences;
    /**
     * Lookups scan this list in insertion order and take the first match, so a duplicate type or
     * key would hide any later entry.
     */
    private final List<SwitchKey> switchKeys = new ArrayList<>();

    public NotificationSwitchModelImpl(Context context) {
        sharedPreferences = context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE);
        // Pairs each server type code with its preference key. getKey and getType read only this
        // list, so a switch that is not added here cannot be parsed from a reply or uploaded with
        // its own code.
        switchKeys.add(new SwitchKey(14, context.getString(R.string.notification_settings_workout_key)));
        switchKeys.add(new SwitchKey(10, context.getString(R.string.notification_settings_club_key)));
        switchKeys.add(new SwitchKey(22, context.getString(R.string.notification_settings_route_book_key)));
        switchKeys.add(new SwitchKey(17, context.getString(R.string.notification_settings_follower_key)));
        switchKeys.add(new SwitchKey(13, context.getString(R.string.notification_settings_forum_key)));
        switchKeys.add(new SwitchKey(19, context.getString(R.string.notification_settings_shop_key)));
    }

    @Override
    public Observable<List<Pair<String, Integer>>> requestSwitchStatus() {
        // Sign-in is checked when this method is called, not when the returned Observable is
        // subscribed. Signed-out callers get an Observable that completes without emitting
        // anything.
        if (!App.getContext().isUserSignin()) {
            return Observable.empty();
        }

        return Observable
                .create(new NetSubscribe(BiciHttpClient.requestNotificationSwitchStatus()))
                .flatMap(new Func1<String, Observable<List<Pair<String, Integer>>>>() {
                    @Override
                    public Observable<List<Pair<String, Integer>>> call(String json) {
                        try {
                            // An entry whose gt_type matches no switch comes back with a null key.
                            // It stays in the emitted list but is skipped when caching below.
                            List<Pair<String, Integer>> l = parseResponseBody(json);
                            if (l != null) {
                                for (Pair<String, Integer> p : l) {
                                    if (p.first != null) {
                                        putValue(p.first, p.second);
                                    }
                                }
                            }
                            // Emits the whole parsed list, including any null-key pairs.
                            return Observable.just(l);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> uploadSwitchStatus() {
        try {
            // The body is built now from every numeric preference entry, so changes made before
            // the Observable is subscribed are not sent.
            String body = toPostBody(getSettingsFromPreferences());
            return Observable
                    .create(new NetSubscribe(BiciHttpClient.updateNotificationSwitchStatus(body)))
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            // The response body is never read, so any response that is delivered
                            // maps to true.
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io());
        } catch (JSONException e) {
            return Observable.error(e);
        }
    }

    @Override
    public Observable<Boolean> uploadSwitchStatus(final String switchKey, final int status) {
        try {
            List<Pair<String, Integer>> request = new ArrayList<>();
            // Sends a one-entry list. For example, the workout key with status 1 becomes
            // {"data":[{"gt_type":14,"switch":1}]}.
            request.add(Pair.create(switchKey, status));
            String body = toPostBody(request);

            return Observable
                    .create(new NetSubscribe(BiciHttpClient.updateNotificationSwitchStatus(body)))
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            return true;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The local value is written as soon as the request is subscribed,
                            // before any reply arrives. getStatus therefore shows the new status
                            // even if the upload later fails.
                            putValue(switchKey, status);
                        }
                    })
                    .subscribeOn(Schedulers.io());
        } catch (JSONException e) {
            return Observable.error(e);
        }
    }

    @Override
    public int getStatus(String key) {
        return getValue(key);
    }

    private List<Pair<String, Integer>> parseResponseBody(String response) throws JSONException {
        List<Pair<String, Integer>> result = new ArrayList<>();

        JSONObject json = new JSONObject(response);
        // Expects a top-level data array. If the array is missing, or an item lacks an integer
        // gt_type or switch, a JSONException is thrown, and requestSwitchStatus turns it into an
        // error.
        JSONArray jsonArray = json.getJSONArray("data");

        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject setting = jsonArray.getJSONObject(i);
            String key = getKey(setting.getInt("gt_type"));
            int value = setting.getInt("switch");
            result.add(Pair.create(key, value));
        }

        return result;
    }

    private String toPostBody(List<Pair<String, Integer>> list) throws JSONException {
        // A null list yields an empty JSON object instead of a data array.
        String json = "{}";
        if (list != null) {
            JSONArray settings = new JSONArray();
            for (Pair<String, Integer> p : list) {
                JSONObject setting = new JSONObject();
                // Any key not found in switchKeys is sent with type 0, the fallback in getType.
                setting.put("gt_type", getType(p.first));
                setting.put("switch", p.second);
                settings.put(setting);
            }
            JSONObject postObject = new JSONObject();
            postObject.put("data", settings);
            json = postObject.toString();
        }

        return json;
    }

    private List<Pair<String, Integer>> getSettingsFromPreferences() {
        Map<String, ?> map = sharedPreferences.getAll();
        List<Pair<String, Integer>> result = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                try {
                    // putValue stores statuses as strings. String.valueOf also covers values of
                    // other stored types, and anything that does not parse as an int is dropped,
                    // such as a null value, which turns into "null".
                    int status = Integer.valueOf(String.valueOf(entry.getValue()));
                    result.add(Pair.create(entry.getKey(), status));
                } catch (NumberFormatException e) {
                    // skip values that are not numeric
                }
            }
        }
        return result;
    }

    private String getKey(int type) {
        for (SwitchKey switchKey : switchKeys) {
            if (switchKey.type == type) {
                return switchKey.key;
            }
        }
        // Null means the server type has no known switch.
        return null;
    }

    private int getType(String key) {
        for (SwitchKey switchKey : switchKeys) {
            if (switchKey.key.equals(key)) {
                return switchKey.type;
            }
        }
        return 0;
    }

    private void putValue(String key, int value) {
        // Only the map update is locked. The preference write comes afterwards through apply,
        // which returns without waiting for the write to disk.
        synchronized (values) {
            values.put(key, value);
        }
        sharedPreferences.edit().putString(key, String.valueOf(value)).apply();
    }

    private int getValue(String key) {
        synchronized (values) {
            if (values.containsKey(key)) {
                return values.get(key);
            }

            // On a cache miss the stored string is parsed, with 0 as the default when the key was
            // never written. The result is then cached so later reads skip preferences.
            int value = Integer.valueOf(sharedPreferences.getString(key, String.valueOf(0)));
            values.put(key, value);
            return value;
        }
    }

    @Override
    public void release() {
        synchronized (values) {
            // Clears the static cache for every instance, not just this one. This instance also
            // drops its preferences and key table, so afterwards it can neither translate keys nor
            // read stored values.
            values.clear();
        }
        sharedPreferences =  null;
        switchKeys.clear();
    }

    /**
     * Immutable pairing of one server type code with one preference key.
     */
    private static class SwitchKey {

        private final int type;
        private final String key;

        public SwitchKey(int type, String key) {
            this.type = type;
            this.key = key;
        }
    }


}

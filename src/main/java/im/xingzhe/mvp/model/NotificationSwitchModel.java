/*
 * Keeps per-category notification on/off switches in sync between a private SharedPreferences file
 * and the server. Each switch has a preference key taken from string resources and a numeric
 * server type, and the entry list translates between the two in both directions. Reads go through
 * a static in-memory cache shared by all instances and fall back to preferences, while writes
 * update the cache and preferences together. Server fetches overwrite local values, and uploads
 * send either every numeric preference entry or one changed switch. release empties the shared
 * cache and the entry list and drops the preferences, so the instance must not be used afterwards.
 */
package im.xingzhe.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.collection.ArrayMap;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.service.api.NotificationSettingsService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotificationSwitchModel implements NotificationSettingsService {

    /**
     * Static, so every instance sees the same cached values. All access is synchronized on the map
     * itself.
     */
    private static final Map<String, Integer> statusCache;

    private SharedPreferences preferences;

    private final List<SwitchEntry> switchEntries;

    static {
        statusCache = new ArrayMap<>();
    }

    public NotificationSwitchModel(Context context) {
        switchEntries = new ArrayList<>();
        preferences = context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE);

        // Each number is the server gt_type code paired with a local preference key. findKeyByType
        // and findTypeByKey depend on this list.
        switchEntries.add(new SwitchEntry(14, context.getString(R.string.notification_settings_workout_key)));
        switchEntries.add(new SwitchEntry(10, context.getString(R.string.notification_settings_club_key)));
        switchEntries.add(new SwitchEntry(22, context.getString(R.string.notification_settings_route_book_key)));
        switchEntries.add(new SwitchEntry(17, context.getString(R.string.notification_settings_follower_key)));
        switchEntries.add(new SwitchEntry(13, context.getString(R.string.notification_settings_forum_key)));
        switchEntries.add(new SwitchEntry(19, context.getString(R.string.notification_settings_shop_key)));
    }

    /**
     * Linear scan that returns null for a type not in the list, so unknown server types yield a
     * null key.
     */
    private String findKeyByType(int type) {
        for (SwitchEntry switchEntry : switchEntries) {
            if (SwitchEntry.getType(switchEntry) == type) {
                return SwitchEntry.getKey(switchEntry);
            }
        }

        return null;
    }

    /**
     * Returns 0 for a key not in the list, so such a key is uploaded with gt_type 0.
     */
    private int findTypeByKey(String key) {
        for (SwitchEntry switchEntry : switchEntries) {
            if (SwitchEntry.getKey(switchEntry).equals(key)) {
                return SwitchEntry.getType(switchEntry);
            }
        }

        return 0;
    }


    /**
     * The cache is updated under the lock first. The value is then written to preferences as a
     * decimal string with apply, which does not wait for the disk write.
     */
    private void saveStatus(String key, int status) {
        synchronized (statusCache) {
            statusCache.put(key, status);
        }
        preferences.edit().putString(key, String.valueOf(status)).apply();
    }

    /**
     * A cache hit returns directly. Otherwise the stored string is parsed, defaulting to 0 when
     * absent, and then cached. A stored value that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int readStatus(String key) {
        synchronized (statusCache) {
            if (statusCache.containsKey(key)) {
                return statusCache.get(key);
            }

            int status = Integer.valueOf(preferences.getString(key, String.valueOf(0)));
            statusCache.put(key, status);
            return status;
        }
    }

    private List<Pair<String, Integer>> collectLocalStatuses() {
        // Takes every entry in the preferences file, not only the known keys. Values are turned
        // into text with String.valueOf and parsed, so any entry that parses as an integer is
        // included.
        Map<String, ?> localRecordMap = preferences.getAll();
        List<Pair<String, Integer>> statuses = new ArrayList<>();

        if (localRecordMap != null) {
            for (Map.Entry<String, ?> entry : localRecordMap.entrySet()) {
                try {
                    statuses.add(new Pair<>(entry.getKey(), Integer.valueOf(String.valueOf(entry.getValue()))));
                } catch (NumberFormatException ignore) {
                    // 解析异常代表该记录不属于通知开关记录
                }
            }
        }

        return statuses;
    }

    /**
     * Expects {"data":[{"gt_type":n,"switch":s},...]}, and missing fields throw JSONException.
     * Types absent from the entry list produce pairs with a null key.
     */
    private List<Pair<String, Integer>> parseSwitchList(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONArray dataArray = jsonObject.getJSONArray("data");
        List<Pair<String, Integer>> switches = new ArrayList<>();

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object = dataArray.getJSONObject(i);
            String key = findKeyByType(object.getInt("gt_type"));
            int status = object.getInt("switch");

            switches.add(new Pair<String, Integer>(key, status));
        }

        return switches;
    }

    /**
     * Builds the array in list order. For example, the club key with status 1 becomes
     * {"data":[{"gt_type":10,"switch":1}]}. A null list yields the literal {}.
     */
    private String buildUploadPayload(List<Pair<String, Integer>> switchStatus) throws JSONException {
        if (switchStatus != null) {
            JSONArray switches = new JSONArray();
            for (Pair<String, Integer> pair : switchStatus) {
                JSONObject object = new JSONObject();
                object.put("gt_type", findTypeByKey(pair.first));
                object.put("switch", pair.second);
                switches.put(object);
            }

            JSONObject localComponets = new JSONObject();
            localComponets.put("data", switches);

            return localComponets.toString();
        } else {
            return "{}";
        }
    }

    @Override
    public int getStatus(String switchKey) {
        return readStatus(switchKey);
    }

    @Override
    public void release() {
        synchronized (statusCache) {
            statusCache.clear();
        }
        preferences = null;
        switchEntries.clear();
    }

    @Override
    public Observable<List<Pair<String, Integer>>> requestSwitchStatus() {
        // Signed-out users get a stream that completes without emitting anything, and no request
        // is made.
        if (!App.getContext().isUserSignin()) {
            // 未登录用户没有通知开关业务
            return Observable.empty();
        }

        return Observable
                .create(new NetSubscribe(BiciHttpClient.requestNotificationSwitchStatus()))
                .flatMap(new Func1<String, Observable<List<Pair<String, Integer>>>>() {
                    @Override
                    public Observable<List<Pair<String, Integer>>> call(String data) {
                        try {
                            List<Pair<String, Integer>> switches = parseSwitchList(data);
                            if (switches != null) {
                                for (Pair<String, Integer> aSwitch : switches) {
                                    // Null keys from unknown types are skipped when saving, but
                                    // they stay in the emitted list.
                                    if (aSwitch.first != null) {
                                        saveStatus(aSwitch.first, aSwitch.second);
                                    }
                                }
                            }
                            return Observable.just(switches);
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
            // The payload is built when this method is called, before any subscription, so it
            // reflects preferences as they are at that moment.
            List<Pair<String, Integer>> statuses = collectLocalStatuses();
            String payload = buildUploadPayload(statuses);

            return Observable
                    .create(new NetSubscribe(BiciHttpClient.updateNotificationSwitchStatus(payload)))
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            return Boolean.TRUE;
                        }
                    }).subscribeOn(Schedulers.io());
        } catch (JSONException e) {
            return Observable.error(e);
        }
    }

    @Override
    public Observable<Boolean> uploadSwitchStatus(final String switchKey, final int status) {
        try {
            List<Pair<String, Integer>> statuses = new ArrayList<>();
            statuses.add(new Pair<>(switchKey, status));
            String payload = buildUploadPayload(statuses);

            return Observable
                    .create(new NetSubscribe(BiciHttpClient.updateNotificationSwitchStatus(payload)))
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            return Boolean.TRUE;
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            saveStatus(switchKey, status);
                        }
                    })
                    .subscribeOn(Schedulers.io());
        } catch (JSONException e) {
            return Observable.error(e);
        }
    }

    /**
     * Immutable pairing of a server type with a preference key, read through static accessors.
     */
    private static class SwitchEntry {
        private final int type;
        private final String key;

        public SwitchEntry(int type, String key) {
            this.type = type;
            this.key = key;
        }

        static String getKey(SwitchEntry entry) {
            return entry.key;
        }

        static int getType(SwitchEntry entry) {
            return entry.type;
        }
    }
}

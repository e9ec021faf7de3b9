/*
 * Keeps each user's dashboard layouts in a JSON profile file under the app files directory,
 * mirrored in the static WatchFacesCache. A layout is a SparseArray from category key to a list of
 * DashboardSlot faces. Profile reads and writes run inside a lock on WatchFacesCache.class and are
 * tied to the user id and sign-in state version captured when the Observable is built. If either
 * has changed by the time the work runs, the work fails or yields false and the cache is left
 * alone. A missing profile falls back to a same-named file in the cache directory, and any failed
 * read ends in built-in defaults. Position and theme listings are also read from the database or
 * the server as GoodsInfo rows, and the position costs and available-position count are put into
 * the cache.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;
import android.util.AtomicFile;
import android.util.Log;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.orm.SugarRecord;

import app.service.api.WatchFaceService;
import app.watchface.WatchFaceFactory;
import im.xingzhe.App;
import im.xingzhe.calc.manager.SourceDataPool;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.model.database.GoodsSku;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportAutoDashboardItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.network.ApiRequestBuilder;
import im.xingzhe.network.NetOnSubscribe;
import im.xingzhe.network.Response;
import im.xingzhe.view.theme.ThemeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sport.dashboard.DashboardSlot;
import sport.dashboard.DefaultDashboardSlot;

public class AdvertisingPhase implements WatchFaceService {
    /**
     * Shared by every sport item that newDefaultWatchFace builds and by the serializer.
     */
    private ISportContext sportContext;
    /**
     * Turns a category-to-faces mapping into JSON and back, and builds empty faces; it is built on
     * the same sport context.
     */
    private WatchFaceFactory serializer;

    private static final String TAG = "DashboardModel";
    /**
     * For user id 42 this gives "sport_watch_face_new_42.profile".
     */
    private static final String PROFILE_NAME_FORMAT = "sport_watch_face_new_%d.profile";

    public AdvertisingPhase(ISportContext sportContext) {
        this.sportContext = sportContext;
        serializer = new WatchFaceFactory(sportContext);
    }

    /**
     * Wraps the single face in a new list, replacing any list already stored under that key.
     */
    private void putDefaultFace(int type, DashboardSlot watchFace, SparseArray<List<DashboardSlot>> mapping) {
        List<DashboardSlot> list = new ArrayList<>();
        list.add(watchFace);

        mapping.put(type, list);
    }

    /**
     * Walks the items depth first, so a parent's sub-items are added before the parent's own type,
     * and each type is added only if it is not already in the list.
     */
    private void collectDataTypes(List<Integer> types, ISportItem[] items) {
        for (ISportItem item : items) {
            ISportItem[] subItems = item.getSubItems();
            if (subItems != null && subItems.length > 0) {
                collectDataTypes(types, subItems);
            }
            if (!types.contains(item.getType())) {
                types.add(item.getType());
            }
        }
    }

    private void onAvailableThemes(List<Integer> ids) {
    }

    /**
     * Owner of the mapping last put in WatchFacesCache; written only by cacheFaces, whose callers
     * all hold the WatchFacesCache.class lock.
     */
    private static long cachedUserId;

    /**
     * Sign-in state version that was current when the cached mapping was stored; compared with the
     * caller's captured version in isCacheValid.
     */
    private static long cachedSessionVersion;

    /**
     * Stores the mapping and records which user and session it belongs to, so isCacheValid can
     * reject it after a user or sign-in change.
     */
    private static void cacheFaces(long userId, long sessionVersion, SparseArray<List<DashboardSlot>> mapping) {
        WatchFacesCache.cacheWatchFaces(mapping);
        cachedUserId = userId;
        cachedSessionVersion = sessionVersion;
    }

    /**
     * True only when something is cached and it was stored for this exact user and session
     * version.
     */
    private static boolean isCacheValid(long userId, long sessionVersion) {
        return WatchFacesCache.isCachedWatchFaces()
                && cachedUserId == userId
                && cachedSessionVersion == sessionVersion;
    }

    /**
     * Compares the captured values with the app's live user id and sign-in version; a sign-out or
     * sign-in in between makes it false.
     */
    private static boolean isSessionValid(long userId, long sessionVersion) {
        App context = App.getContext();
        return context.getUserId_2() == userId
                && context.getSigninStateVersion() == sessionVersion;
    }

    /**
     * Serves the face list for one category from the cache, loading the profile into the cache
     * first when needed; the Observable errors with IllegalStateException when the session changes
     * before or during the load.
     */
    private Observable<List<DashboardSlot>> loadWatchFaces(final long userId,
                                                           final int sportType,
                                                           final boolean dark,
                                                           final boolean cacheOnly) {
        // Captured when the Observable is built, not when it runs, so a session change while the
        // work waits on the io scheduler is still caught.
        final long sessionVersion = App.getContext().getSigninStateVersion();
        return Observable.fromCallable(() -> {
                    synchronized (WatchFacesCache.class) {
                        if (!isSessionValid(userId, sessionVersion)) {
                            throw new IllegalStateException("Dashboard session changed");
                        }
                        // With cacheOnly set, the profile is re-read from disk even when the cache
                        // is already valid.
                        if (cacheOnly || !isCacheValid(userId, sessionVersion)) {
                            SparseArray<List<DashboardSlot>> mapping
                                    = readProfile(userId, sessionVersion, dark);
                            // readProfile can take time and may write a migrated file, so the
                            // session is checked again before its result goes into the cache.
                            if (!isSessionValid(userId, sessionVersion)) {
                                throw new IllegalStateException("Dashboard session changed");
                            }
                            cacheFaces(userId, sessionVersion, mapping);
                        }
                        return WatchFacesCache.getWatchFace(sportType);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Gives seven category keys one face each: key 2 gets theme 3, key 1 gets theme 4, and keys 3,
     * 6, 5, 8 and 0 get theme 1. checkPosToProfile uses the same key-to-theme choice.
     */
    private SparseArray<List<DashboardSlot>> createDefaultFaces(boolean dark) {
        SparseArray<List<DashboardSlot>> mapping = new SparseArray<>();

        // 默认实时页面
        putDefaultFace(3, newDefaultWatchFace(1, dark), mapping);
        putDefaultFace(2, newDefaultWatchFace(3, dark), mapping);
        putDefaultFace(1, newDefaultWatchFace(4, dark), mapping);
        putDefaultFace(6, newDefaultWatchFace(1, dark), mapping);
        putDefaultFace(5, newDefaultWatchFace(1, dark), mapping);
        putDefaultFace(8, newDefaultWatchFace(1, dark), mapping);
        putDefaultFace(0, newDefaultWatchFace(1, dark), mapping);

        return mapping;
    }

    /**
     * The current profile lives in the files directory; readProfile looks for the older copy under
     * the same name in the cache directory.
     */
    private static AtomicFile profileFile(long userId) {
        return new AtomicFile(new File(App.getContext().getFilesDir(), profileFileName(userId)));
    }

    /**
     * Returns true only when the file was written, read back unchanged, and the session was still
     * valid afterwards; only then is the mapping put in the cache.
     */
    private boolean saveProfile(long userId,
                                long sessionVersion,
                                SparseArray<List<DashboardSlot>> mapping) {
        // Serialized before any session check, so the bytes written are those of the mapping as
        // passed in.
        byte[] data = serializer.toJson(mapping).getBytes(StandardCharsets.UTF_8);
        if (!isSessionValid(userId, sessionVersion) || !writeProfileFile(data, userId)) {
            return false;
        }
        // Checked again after the write. If the session changed during it, the file stays written
        // but the cache keeps its old owner.
        if (!isSessionValid(userId, sessionVersion)) {
            return false;
        }
        cacheFaces(userId, sessionVersion, mapping);
        return true;
    }

    private static String profileFileName(long userId) {
        return String.format(Locale.ENGLISH, PROFILE_NAME_FORMAT, userId);
    }

    /**
     * Never throws for missing or bad data. It tries the files-directory profile, then the
     * cache-directory copy if the first is absent, and otherwise returns createDefaultFaces.
     */
    private SparseArray<List<DashboardSlot>> readProfile(long userId,
                                                         long sessionVersion,
                                                         boolean dark) {
        try {
            byte[] data = profileFile(userId).readFully();
            return serializer.parseJson(new String(data, StandardCharsets.UTF_8), dark);
        } catch (FileNotFoundException ignore) {
            // AtomicFile.readFully raises FileNotFoundException when no profile exists in the
            // files directory, so only that case tries the cache-directory copy.
            File legacyFile = new File(App.getContext().getCacheDir(), profileFileName(userId));
            if (legacyFile.isFile()) {
                try {
                    byte[] data = Files.readAllBytes(legacyFile.toPath());
                    SparseArray<List<DashboardSlot>> mapping
                            = serializer.parseJson(new String(data, StandardCharsets.UTF_8), dark);
                    if (isSessionValid(userId, sessionVersion)) {
                        // Copies the original bytes into the files-directory profile so later
                        // reads find it there; this is skipped when the session has changed, and
                        // its result does not affect the returned mapping.
                        writeProfileFile(data, userId);
                    }
                    return mapping;
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "Cannot read legacy dashboard profile", e);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Covers an unreadable or unparsable files-directory profile; the cache-directory copy
            // is not tried in this case.
            Log.w(TAG, "Cannot read dashboard profile", e);
        }
        return createDefaultFaces(dark);
    }

    /**
     * Returns true only if the bytes read back from the finished file equal the bytes written.
     */
    private static boolean writeProfileFile(byte[] data, long userId) {
        AtomicFile target = profileFile(userId);
        FileOutputStream output = null;
        try {
            output = target.startWrite();
            output.write(data);
            // Flushes the data to storage before finishWrite replaces the old file.
            output.getFD().sync();
            target.finishWrite(output);
            // the write is finished; a failed read-back must not roll it back
            output = null;
            return Arrays.equals(data, target.readFully());
        } catch (IOException error) {
            // Only a write that never reached finishWrite is rolled back with failWrite.
            if (output != null) {
                target.failWrite(output);
            }
            Log.w(TAG, "Cannot save dashboard profile", error);
            return false;
        }
    }

    /**
     * Posts the user id and the serialized settings, and emits whatever the response holds under
     * the "settings" parameter that was appended to the builder.
     */
    @Deprecated
    private Observable<String> postPanelSettings(long userId, String watchFaces) {
        Map<String, Object> args = new HashMap<>();
        args.put("user_id", userId);
        args.put("settings", watchFaces);

        Call call = ApiRequestBuilder.post("client/widget/panel_settings/", args);
        return Observable.create(new NetOnSubscribe
                .Builder(call)
                .append("settings", watchFaces)
                .build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<String>>() {
                    @Override
                    public Observable<String> call(Response response) {
                        String watchFaces = (String) response.getParam("settings");
                        return Observable.just(watchFaces);
                    }
                });
    }

    /**
     * Pads every cached category whose face list is shorter than posCount with default faces until
     * it reaches posCount. For example, with posCount 3, a key-2 list of one face gains two
     * theme-3 faces. It emits false when the session or cache is not valid, when no list needed
     * padding, or when the save failed.
     */
    @Override
    public Observable<Boolean> checkPosToProfile(long userId, int posCount, boolean dark) {
        final long sessionVersion = App.getContext().getSigninStateVersion();
        return Observable.fromCallable(() -> {
                    synchronized (WatchFacesCache.class) {
                        if (!isSessionValid(userId, sessionVersion)
                                || !isCacheValid(userId, sessionVersion)) {
                            return false;
                        }
                        SparseArray<List<DashboardSlot>> mapping = WatchFacesCache.listAll();
                        boolean changed = false;
                        for (int i = 0; i < mapping.size(); ++i) {
                            List<DashboardSlot> faces = mapping.valueAt(i);

                            if (faces.size() < posCount) {
                                // Padded on a copy, which setValueAt then puts back into the
                                // mapping.
                                List<DashboardSlot> newFaces = new ArrayList<>(faces);

                                int type;
                                int category = mapping.keyAt(i);
                                if (category == 2) {
                                    type = 3;
                                } else if (category == 1) {
                                    type = 4;
                                } else {
                                    type = 1;
                                }

                                while (newFaces.size() < posCount) {
                                    newFaces.add(newDefaultWatchFace(type, dark));
                                }

                                mapping.setValueAt(i, newFaces);
                                changed = true;
                            }
                        }
                        // The profile is written only when some category actually grew.
                        return changed && saveProfile(userId, sessionVersion, mapping);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the user's settings from the server. When the response's user id matches and the
     * settings are not empty, it parses them, saves them as the profile, records the update time
     * and emits the settings string.
     */
    @Override
    public Observable<String> downloadProfile(final long userId, final boolean init) {
        final long sessionVersion = App.getContext().getSigninStateVersion();
        Map<String, Object> args = new ArrayMap<>();
        // The current time as argument "t" makes each request's arguments differ.
        args.put("t", System.currentTimeMillis());
        Call call = ApiRequestBuilder.get("client/widget/panel_settings/", args);
        return Observable.create(new NetOnSubscribe.Builder(call).buildString())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int code = json.getInt("code");
                            if (code == 0) {
                                json = json.getJSONObject("data");
                                if (json.has("user_id") && json.has("settings")) {
                                    long resUserId = json.getLong("user_id");
                                    String settings = json.getString("settings");

                                    // A mismatched user id, empty settings, or a save that failed
                                    // (including after a session change) falls through to the
                                    // error below.
                                    if (resUserId == userId && !TextUtils.isEmpty(settings)) {
                                        synchronized(WatchFacesCache.class) {
                                            // Parsed and saved under the cache lock so the save
                                            // cannot interleave with other profile work.
                                            SparseArray<List<DashboardSlot>> mapping = serializer.parseJson(settings, init);
                                            if (saveProfile(userId, sessionVersion, mapping)) {
                                                AppPreferences.getInstance().setDashboardUpdateTime(System.currentTimeMillis());
                                                return Observable.just(settings);
                                            }
                                        }
                                    }

                                    return Observable.error(new IllegalStateException("No settings result saved"));
                                }

                                // A successful response whose data lacks user_id or settings emits
                                // null rather than an error.
                                return Observable.just(null);
                            } else {
                                return Observable.error(new IllegalStateException("request settings result failed"));
                            }
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Lists the data types a category's faces need, or returns null when nothing is cached. For
     * example, if the defaults are [a, b] and one face holds item c with sub-item a, the result is
     * [a, b, c].
     */
    @Override
    public int[] getSportDataTypes(int category) {
        if (WatchFacesCache.isCachedWatchFaces()) {
            List<DashboardSlot> faces = WatchFacesCache.getWatchFace(category);
            ArrayList<Integer> types = new ArrayList<>();
            // The default types come first and are copied as they are; collected types are only
            // added when they are not already present.
            int[] defaultTypes = SourceDataPool.DEFAULT_TYPES;
            for (int defaultType : defaultTypes) {
                types.add(defaultType);
            }
            for (DashboardSlot face : faces) {
                ISportItem[] items = face.getSportItems();
                if (items != null) {
                    collectDataTypes(types, items);
                }
            }
            int size = types.size();
            int[] array = new int[size];
            for (int i = 0; i < size; ++i) {
                array[i] = types.get(i);
            }
            return array;
        }
        return null;
    }

    @Override
    public int getUnlockCount() {
        return WatchFacesCache.getUnlockCount();
    }

    /**
     * Uses the cached faces when they belong to this user and session, and reads the profile
     * otherwise.
     */
    @Override
    public Observable<List<DashboardSlot>> getWatchFace(long userId, int category, boolean dark) {
        return loadWatchFaces(userId, category, dark, false);
    }

    /**
     * Always re-reads the profile from disk before answering.
     */
    @Override
    public Observable<List<DashboardSlot>> loadCache(long userId, int category, boolean dark) {
        return loadWatchFaces(userId, category, dark, true);
    }

    /**
     * With needList set, passes null to loadThemes; otherwise passes the theme types listed in the
     * cache.
     */
    @Override
    public void loadThemeResources(boolean needList, boolean dark) {
        if (needList) {
            ThemeManager.getInstance().loadThemes(null, dark);
        } else {
            List<Integer> types = WatchFacesCache.getThemeTypes();
            ThemeManager.getInstance().loadThemes(types, dark);
        }
    }

    /**
     * Rebuilds the position costs from the database rows saved by requestWatchFaceList, then emits
     * the stored type-2 rows for the user whose id is read when the Observable is built.
     */
    @Override
    public Observable<List<GoodsInfo>> loadWatchFaceList() {
        // 先从数据库加载
        return Observable.just(App.getContext().getUserId_2())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<GoodsInfo>>>() {
                    @Override
                    public Observable<List<GoodsInfo>> call(Long userId) {
                        long currTime = AppPreferences.getInstance().getCorrectedCurrentTime();
                        List<GoodsInfo> goodsInfoList = SugarRecord.find(GoodsInfo.class, "user_id=? AND type=?",
                                String.valueOf(userId), String.valueOf(3));
                        if (null != goodsInfoList && !goodsInfoList.isEmpty()) {

                            // One cost per position row, by index; a row with no SKU keeps cost 0,
                            // and otherwise the first SKU's credits are used.
                            int[] positionGoodCost = new int[goodsInfoList.size()];
                            int availablePositionCount = 0;
                            for (int i = 0; i < goodsInfoList.size(); i++) {
                                GoodsInfo goodsInfo = goodsInfoList.get(i);
                                goodsInfo.setUserId(userId);
                                List<GoodsSku> goodsSkuList = SugarRecord.find(GoodsSku.class, "goods_id=?", String.valueOf(goodsInfo.getId()));
                                if (null != goodsSkuList && !goodsSkuList.isEmpty()) {
                                    positionGoodCost[i] = goodsSkuList.get(0).getCredits();
                                }
                                // The window includes its start and excludes its end: with start
                                // 100 and end 200, time 200 is not counted.
                                if (currTime >= goodsInfo.getStartTime()
                                        && currTime < goodsInfo.getEndTime()) {
                                    availablePositionCount++;
                                }
                            }
                            // Skipped when the user has no type-3 rows, so costs from an earlier
                            // call stay in the cache.
                            WatchFacesCache.cachePositionCredits(availablePositionCount, positionGoodCost);
                        }

                        List<GoodsInfo> goodsInfoActList = SugarRecord.find(GoodsInfo.class, "user_id=? AND type=?",
                                String.valueOf(userId), String.valueOf(2));
                        if (null != goodsInfoActList && !goodsInfoActList.isEmpty()) {
                            List<Integer> availableThemeList = new ArrayList<>();
                            for (GoodsInfo goodsInfo : goodsInfoActList) {
                                goodsInfo.setUserId(userId);
                                if (currTime >= goodsInfo.getStartTime()
                                        && currTime < goodsInfo.getEndTime()) {
                                    availableThemeList.add(goodsInfo.getObjectPk());
                                }
                            }
                            onAvailableThemes(availableThemeList);
                        }

                        // Emitted whether or not the list is empty.
                        return Observable.just(goodsInfoActList);
                    }
                });
    }

    /**
     * Builds a face whose theme comes from ThemeManager for the given theme id and dark flag. Its
     * item set is chosen by the theme id, and any id other than 3, 4 and 100 gets the default set.
     */
    @Override
    public DashboardSlot newDefaultWatchFace(int theme, boolean dark) {
        DefaultDashboardSlot watchFace = new DefaultDashboardSlot(ThemeManager.getInstance().getTheme(theme, dark, true));

        // Cases 3, 4 and the default give seven items led by a main digital item; case 100 gives
        // four items led by an auto dashboard item.
        switch (theme) {
            case 3:
                watchFace.setSportItems(new ISportItem[] {
                        new SportMainDigitalItem(sportContext, 8),
                        new SportDigitalItem(sportContext, 0),
                        new SportDigitalItem(sportContext, 5),
                        new SportDigitalItem(sportContext, 9),
                        new SportDigitalItem(sportContext, 10),
                        new SportDigitalItem(sportContext, 39),
                        new SportDigitalItem(sportContext, 38),
                });
                break;
            case 4:
                watchFace.setSportItems(new ISportItem[] {
                        new SportMainDigitalItem(sportContext, 0),
                        new SportDigitalItem(sportContext, 11),
                        new SportDigitalItem(sportContext, 5),
                        new SportDigitalItem(sportContext, 1),
                        new SportDigitalItem(sportContext, 2),
                        new SportDigitalItem(sportContext, 39),
                        new SportDigitalItem(sportContext, 38),
                });
                break;
            case 100:
                watchFace.setSportItems(new ISportItem[] {
                        new SportAutoDashboardItem(sportContext, 1),
                        new SportDigitalItem(sportContext, 0),
                        new SportDigitalItem(sportContext, 5),
                        new SportDigitalItem(sportContext, 11),
                });
                break;
            default:
                watchFace.setSportItems(new ISportItem[] {
                        new SportMainDigitalItem(sportContext, 1),
                        new SportDigitalItem(sportContext, 0),
                        new SportDigitalItem(sportContext, 5),
                        new SportDigitalItem(sportContext, 2),
                        new SportDigitalItem(sportContext, 3),
                        new SportDigitalItem(sportContext, 11),
                        new SportDigitalItem(sportContext, 13),
                });
                break;
        }

        return watchFace;
    }

    @Override
    public DashboardSlot newEmptyWatchFace(int sportType, boolean dark) {
        return serializer.newEmptyWatchFace(sportType, dark);
    }

    /**
     * Fetches the position and theme listings from the server and saves each row under the current
     * user id. It also caches the position costs and available-position count, then emits the
     * theme listings.
     */
    @Override
    public Observable<List<GoodsInfo>> requestWatchFaceList() {
        Map<String, Object> args = new HashMap<>();
        args.put("version", "20180917");
        Call call = ApiRequestBuilder.wwwget("client/widget/panel/", args);
        return Observable.create(new NetOnSubscribe.Builder(call).buildString())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<GoodsInfo>>>() {
                    @Override
                    public Observable<List<GoodsInfo>> call(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int code = json.getInt("code");
                            if (code == 0) {
                                json = json.getJSONObject("data");
                                String positionList = json.getString("panel_position");

                                long correctedTime = AppPreferences.getInstance().getCorrectedCurrentTime();
                                List<GoodsInfo> goodsInfoList = JSON.parseArray(positionList, GoodsInfo.class);

                                // Filled the same way as in loadWatchFaceList, but from the SKUs
                                // delivered with each row instead of from a database query.
                                int[] positionGoodCost = new int[goodsInfoList.size()];
                                long currentUserId = App.getContext().getUserId_2();
                                int availablePositionCount = 0;

                                for (int i = 0; i < goodsInfoList.size(); i++) {
                                    GoodsInfo goodsInfo = goodsInfoList.get(i);
                                    goodsInfo.setUserId(currentUserId);
                                    List<GoodsSku> goodsSkuList = goodsInfo.getSkuItems();
                                    if (null != goodsSkuList && !goodsSkuList.isEmpty()) {
                                        positionGoodCost[i] = goodsSkuList.get(0).getCredits();
                                    }
                                    if (correctedTime >= goodsInfo.getStartTime()
                                            && correctedTime < goodsInfo.getEndTime()) {
                                        availablePositionCount++;
                                    }
                                    // Saved so that loadWatchFaceList can rebuild the same data
                                    // later without the network.
                                    goodsInfo.save();
                                }
                                WatchFacesCache.cachePositionCredits(availablePositionCount, positionGoodCost);

                                String goodsList = json.getString("panel");
                                List<GoodsInfo> goodsInfoActList = JSON.parseArray(goodsList, GoodsInfo.class);
                                List<Integer> availableThemeList = new ArrayList<>();
                                for (GoodsInfo goodsInfo : goodsInfoActList) {
                                    goodsInfo.setUserId(currentUserId);
                                    if (correctedTime >= goodsInfo.getStartTime()
                                            && correctedTime < goodsInfo.getEndTime()) {
                                        availableThemeList.add(goodsInfo.getObjectPk());
                                    }
                                    goodsInfo.save();
                                }
                                onAvailableThemes(availableThemeList);

                                return Observable.just(goodsInfoActList);
                            } else {
                                return Observable.error(new IllegalStateException("request dashboard result failed"));
                            }
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Replaces one category's face list and writes the whole mapping as the profile; emits false
     * if the session changed or the save failed.
     */
    @Override
    public Observable<Boolean> saveWatchFace(long userId, int category, List<DashboardSlot> watchFaces) {
        final long sessionVersion = App.getContext().getSigninStateVersion();
        return Observable.fromCallable(() -> {
                    synchronized (WatchFacesCache.class) {
                        if (!isSessionValid(userId, sessionVersion)) {
                            return false;
                        }
                        // With no valid cache, the rest of the mapping comes from disk or the
                        // defaults, with the dark flag taken from the night-mode preference.
                        SparseArray<List<DashboardSlot>> mapping = isCacheValid(userId, sessionVersion)
                                ? WatchFacesCache.listAll()
                                : readProfile(userId, sessionVersion,
                                        AppPreferences.getInstance().isNightMode());
                        // A copy of the caller's list is stored, so later changes to that list do
                        // not reach the mapping.
                        mapping.put(category, new ArrayList<>(watchFaces));
                        return saveProfile(userId, sessionVersion, mapping);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}

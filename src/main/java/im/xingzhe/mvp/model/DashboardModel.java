/*
 * Keeps per-sport-type lists of dashboard watch faces in WatchFacesCache, backed by a per-user
 * JSON profile file in the app cache directory, and reads goods and SKU records that give face
 * positions their credits and unlock count. Reads go through getWatchFace, which answers from the
 * cache once it is filled and otherwise runs loadCache to parse the file or fall back to built-in
 * defaults. Edits go through saveWatchFace or checkPosToProfile, which update the cache first and
 * then serialize the whole cache back to the file. Server replies are stored in SugarRecord tables
 * and fed into the cache, and downloadProfile overwrites both the local file and the cache with
 * the server copy. File and network work runs inside Rx chains subscribed on Schedulers.io().
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.calc.manager.SourceDataPool;
import im.xingzhe.common.parser.WatchFaceProfileParser;
import im.xingzhe.manager.SharedManager;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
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

import app.service.api.WatchFaceService;

import sport.dashboard.DashboardSlot;
import sport.dashboard.DefaultDashboardSlot;

public class DashboardModel implements WatchFaceService {

    /**
     * Format pattern for the profile file name; the %d takes the user id, so each user has a
     * separate file.
     */
    private static final String PROFILE_NAME = "sport_watch_face_new_%d.profile";
    private ISportContext sportContext;
    /**
     * Converts between the profile JSON and the SparseArray of per-type face lists, using the same
     * sportContext as the faces built here.
     */
    private WatchFaceProfileParser profileParser;

    public DashboardModel(ISportContext sportContext) {
        this.sportContext = sportContext;
        this.profileParser = new WatchFaceProfileParser(sportContext);
    }

    @Override
    public int getUnlockCount() {
        return WatchFacesCache.getUnlockCount();
    }

    @Override
    public Observable<List<DashboardSlot>> getWatchFace(final long userId, int sportType, final boolean isRiding) {
        // Once the cache is filled by loadCache or downloadProfile, the answer is immediate and
        // touches no file; otherwise the file is read in the background.
        if (WatchFacesCache.isCachedWatchFaces()) {
            List<DashboardSlot> watchFaces = WatchFacesCache.getWatchFace(sportType);
            return Observable.just(watchFaces);
        } else {
            return loadCache(userId, sportType, isRiding);
        }
    }


    @Override
    public Observable<List<DashboardSlot>> loadCache(final long userId, int sportType, final boolean isRiding) {
        // The sportType goes through just() so that the file read inside flatMap runs on the io
        // thread after subscription, not on the caller's thread.
        return Observable.just(sportType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<DashboardSlot>>>() {
                    @Override
                    public Observable<List<DashboardSlot>> call(Integer sportType) {
                        SparseArray<List<DashboardSlot>> watchFaceProfile = readFromFile(userId, isRiding);
                        // Replaces the whole cache with everything read, not only this type, so
                        // later getWatchFace calls for any type are served from memory.
                        WatchFacesCache.cacheWatchFaces(watchFaceProfile);
                        return Observable.just(WatchFacesCache.getWatchFace(sportType));
                    }
                });
    }


    @Override
    public Observable<Boolean> checkPosToProfile(final long userId, int profileCredits, boolean darkStyle) {
        // 为每个类型的表盘, 补足profileCredits个表盘, 缺少的使用默认表盘
        int[] types = new int[]{3, 2, 1, 6, 5, 8, 0};
        int[] styleTypes = new int[]{1, 3, 4, 1, 1, 1, 1};
        boolean change = false;
        for (int i = 0; i < types.length; i++) {
            int sportType = types[i];
            int defaultStyle = styleTypes[i];
            int creditsSize = WatchFacesCache.cachedSize(sportType);
            // Pads each type up to profileCredits: with profileCredits 3 and one cached face for
            // type 2, two default style-3 faces are appended and change becomes true. Types
            // already at or above the count are left as they are.
            while (creditsSize < profileCredits) {
                DashboardSlot watchFace = newDefaultWatchFace(defaultStyle, darkStyle);
                WatchFacesCache.cacheNewOne(sportType, watchFace);
                creditsSize++;
                change = true;
            }
        }

        // Nothing was added, so the file is not rewritten and false is emitted at once.
        if (!change) {
            return Observable.just(false);
        }
        // listAll() runs now, on the caller's thread, so the snapshot written is the cache as
        // padded above; only the JSON conversion and the write run on io. The emitted value is the
        // write result.
        return Observable
                .just(WatchFacesCache.listAll())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SparseArray<List<DashboardSlot>>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SparseArray<List<DashboardSlot>> watchFaceProfile) {
                        String json = profileParser.toJson(watchFaceProfile);
                        boolean success = saveProfile(json, userId);
                        return Observable.just(success);
                    }
                });
    }

    @Override
    public int[] getSportDataTypes(int sportType) {
        // Returns null while the cache is still empty, so faces must be loaded before this gives
        // data types.
        if (WatchFacesCache.isCachedWatchFaces()) {
            List<DashboardSlot> watchFaces = WatchFacesCache.getWatchFace(sportType);
            List<Integer> dataTypeList = new ArrayList<>();
            // The result starts with every entry of DEFAULT_TYPES in order, then appends the item
            // types of this sport type's faces not already present. Example: defaults [0, 1] and a
            // face with one item of type 9 whose sub-items are types 1 and 4 gives [0, 1, 4, 9].
            int[] defaultTypes = SourceDataPool.DEFAULT_TYPES;
            for (int dataType : defaultTypes) {
                dataTypeList.add(dataType);
            }
            for (DashboardSlot watchFace : watchFaces) {
                ISportItem[] sportItems = watchFace.getSportItems();
                if (sportItems == null) {
                    continue;
                }

                addSportTypes(dataTypeList, sportItems);
            }
            int size = dataTypeList.size();
            int[] result = new int[size];
            for (int i = 0; i < size; i++) {
                result[i] = dataTypeList.get(i);
            }
            return result;
        }

        return null;
    }

    /**
     * Walks items depth first, adding each item's sub-item types before its own type; the
     * contains() check adds each new type only once, so order follows first appearance.
     */
    private void addSportTypes(List<Integer> dataTypes, ISportItem[] sportItems) {
        for (ISportItem sportItem : sportItems) {
            ISportItem[] subItems = sportItem.getSubItems();
            if (subItems != null && subItems.length > 0) {
                addSportTypes(dataTypes, subItems);
            }

            if (!dataTypes.contains(sportItem.getType())) {
                dataTypes.add(sportItem.getType());
            }
        }
    }

    /**
     * Builds a profile with exactly one default face for each of the seven sport types; used when
     * no profile file exists or it cannot be read.
     */
    private SparseArray<List<DashboardSlot>> generateDefault(boolean darkStyle) {
        SparseArray<List<DashboardSlot>> watchFaceProfile = new SparseArray<>();
        addDefaultWatchFace(3, newDefaultWatchFace(1, darkStyle), watchFaceProfile);
        addDefaultWatchFace(2, newDefaultWatchFace(3, darkStyle), watchFaceProfile);
        addDefaultWatchFace(1, newDefaultWatchFace(4, darkStyle), watchFaceProfile);
        addDefaultWatchFace(6, newDefaultWatchFace(1, darkStyle), watchFaceProfile);
        addDefaultWatchFace(5, newDefaultWatchFace(1, darkStyle), watchFaceProfile);
        addDefaultWatchFace(8, newDefaultWatchFace(1, darkStyle), watchFaceProfile);
        addDefaultWatchFace(0, newDefaultWatchFace(1, darkStyle), watchFaceProfile);
        return watchFaceProfile;
    }

    /**
     * Puts a fresh one-element list under type, replacing any list already stored for that key.
     */
    private void addDefaultWatchFace(int type, DashboardSlot defaultWatchFace, SparseArray<List<DashboardSlot>> watchFaceProfile) {
        List<DashboardSlot> listDashboard = new ArrayList<>();
        listDashboard.add(defaultWatchFace);
        watchFaceProfile.put(type, listDashboard);
    }

    private File getProfileFile(long userId) {
        App app = App.getContext();
        File dir = app.getCacheDir();
        // Locale.ENGLISH keeps the user id in ASCII digits whatever the device locale, so the same
        // user always maps to the same file name.
        File profile = new File(dir, String.format(Locale.ENGLISH, PROFILE_NAME, userId));
        return profile;
    }

    private SparseArray<List<DashboardSlot>> readFromFile(long userId, boolean isRiding) {
        File profileFile = getProfileFile(userId);
        // No file yet: the defaults are returned without being written; the file is created by a
        // later save.
        if (!profileFile.exists()) {
            return generateDefault(isRiding);
        }

        SparseArray<List<DashboardSlot>> watchProfile = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(profileFile));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined into one string before parsing.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            watchProfile = profileParser.parseJson(builder.toString(), isRiding);
        } catch (Exception e) {
            e.printStackTrace();
            return generateDefault(isRiding);
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        // Whatever the parser returned is handed on unchanged, and loadCache puts it into the
        // cache.
        return watchProfile;
    }

    @Override
    public Observable<Boolean> saveWatchFace(final long userId, final int type, final List<DashboardSlot> watchFaces) {
        // The cache is updated synchronously on the caller's thread, so getWatchFace sees the new
        // list even before the write finishes or if it fails.
        WatchFacesCache.cacheType(type, watchFaces);
        // Writes the whole profile, every type, not only the one just changed; emits false if the
        // write hit an IOException.
        return Observable
                .just(WatchFacesCache.listAll())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SparseArray<List<DashboardSlot>>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SparseArray<List<DashboardSlot>> watchFaceProfile) {
                        String json = profileParser.toJson(watchFaceProfile);
                        boolean success = saveProfile(json, userId);
                        return Observable.just(success);
                    }
                });
    }

    @Deprecated
    private Observable<String> uploadProfile(long userId, String json) {
        // Sends the profile JSON under settings, with the user id, as a POST to the panel settings
        // endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("settings", json);
        Call call = ApiRequestBuilder.post("client/widget/panel_settings/", params);
        return Observable.create(
                new NetOnSubscribe
                        .Builder(call)
                        .append("settings", json)
                        .build())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response, Observable<String>>() {
                    @Override
                    public Observable<String> call(Response response) {
                        // Emits the settings value read back from the Response params; the builder
                        // was given the same JSON through append.
                        String settingsJson = (String) response.getParam("settings");
                        return Observable.just(settingsJson);
                    }
                });
    }


    private boolean saveProfile(String json, long userId) {
        // Set to true only after the whole JSON has been written and flushed; an IOException gives
        // false.
        boolean success;
        File profileFile = getProfileFile(userId);
        BufferedWriter bufferedWriter = null;

        try {

            // A failed createNewFile throws IllegalStateException, which the IOException catch
            // does not take, so it leaves this method and reaches the Rx chain as an error.
            if (!profileFile.exists() && !profileFile.createNewFile()) {
                throw new IllegalStateException("cannot create profile file !");
            }

            // Append mode is false, so the file is truncated and holds only the new JSON.
            bufferedWriter = new BufferedWriter(new FileWriter(profileFile, false));
            bufferedWriter.write(json, 0, json.length());
            bufferedWriter.flush();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (null != bufferedWriter) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    @Override
    public DashboardSlot newDefaultWatchFace(int type, boolean isRiding) {
        // The theme comes from ThemeManager for the same style type; the switch then picks the
        // item layout. Each layout puts its lead item first (a main digital item, or the auto
        // dashboard item for 100), followed by plain digital items.
        DefaultDashboardSlot watchFace = new DefaultDashboardSlot(ThemeManager.getInstance().getTheme(type, isRiding, true));
        switch (type) {
            case 4:
                watchFace.setSportItems(new ISportItem[]{
                        new SportMainDigitalItem(sportContext, 0),
                        new SportDigitalItem(sportContext, 11),
                        new SportDigitalItem(sportContext, 5),
                        new SportDigitalItem(sportContext, 1),
                        new SportDigitalItem(sportContext, 2),
                        new SportDigitalItem(sportContext, 39),
                        new SportDigitalItem(sportContext, 38),
                });
                break;

            case 3:
                watchFace.setSportItems(new ISportItem[]{
                        new SportMainDigitalItem(sportContext, 8),
                        new SportDigitalItem(sportContext, 0),
                        new SportDigitalItem(sportContext, 5),
                        new SportDigitalItem(sportContext, 9),
                        new SportDigitalItem(sportContext, 10),
                        new SportDigitalItem(sportContext, 39),
                        new SportDigitalItem(sportContext, 38),
                });
                break;
            case 100:
                watchFace.setSportItems(new ISportItem[]{
                        new SportAutoDashboardItem(sportContext, 1),
                        new SportDigitalItem(sportContext, 0),
                        new SportDigitalItem(sportContext, 5),
                        new SportDigitalItem(sportContext, 11),
                });
                break;
            // default shares the case 1 branch, so any style type not listed gets the seven-item
            // style-1 layout.
            default:
            case 1:
                watchFace.setSportItems(new ISportItem[]{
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

    /**
     * 创建一个未解锁的表盘实例
     */
    @Override
    public DashboardSlot newEmptyWatchFace(int type, boolean isRiding) {
        return profileParser.newEmptyWatchFace(type, isRiding);
    }

    @Override
    public void loadThemeResources(boolean showAll, boolean isRiding) {
        // With showAll, null is passed instead of a type list; otherwise the list is the theme
        // types WatchFacesCache currently holds.
        if (showAll) {
            ThemeManager.getInstance().loadThemes(null, isRiding);
        } else {
            List<Integer> themeTypes = WatchFacesCache.getThemeTypes();
            ThemeManager.getInstance().loadThemes(themeTypes, isRiding);
        }
    }

    private void checkDashboard(List<Integer> dashboard) {
    }

    @Override
    public Observable<List<GoodsInfo>> loadWatchFaceList() {
        // Builds the list from the local SugarRecord tables only, with no network call; the user
        // id is read when this method is called and the queries run on io.
        return Observable
                .just(App.getContext().getUserId_2())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<GoodsInfo>>>() {
                    @Override
                    public Observable<List<GoodsInfo>> call(Long userId) {
                        long now = SharedManager.getInstance().getCorrectedCurrentTime();
                        // Rows of type 3 are the face positions: each position's credits come from
                        // the first SKU row whose goods_id is its id, and stay 0 when it has none.
                        List<GoodsInfo> spins = SugarRecord.find(GoodsInfo.class, "user_id=? AND type=?",
                                String.valueOf(userId),
                                String.valueOf(3));
                        if (null != spins && !spins.isEmpty()) {
                            int[] credits = new int[spins.size()];
                            int unlockCount = 0;
                            for (int i = 0; i < spins.size(); i++) {
                                GoodsInfo info = spins.get(i);
                                info.setUserId(userId);

                                List<GoodsSku> skuItems = SugarRecord.find(GoodsSku.class, "goods_id=?", String.valueOf(info.getId()));
                                if (null != skuItems && !skuItems.isEmpty()) {
                                    credits[i] = skuItems.get(0).getCredits();
                                }
                                // A row counts as unlocked while now is in the half-open range
                                // [start, end): with start 100 and end 200, now 150 counts and now
                                // 200 does not.
                                if (now >= info.getStartTime() && now < info.getEndTime()) {
                                    unlockCount++;
                                }
                            }
                            // The cached unlock count and credits are replaced only when position
                            // rows exist; otherwise the earlier values stay.
                            WatchFacesCache.cachePositionCredits(unlockCount, credits);
                        }

                        // Rows of type 2 are the dashboard packs; the list is emitted whole,
                        // including entries outside their time range.
                        List<GoodsInfo> goodsInfos = SugarRecord.find(GoodsInfo.class, "user_id=? AND type=?",
                                String.valueOf(userId),
                                String.valueOf(2));
                        if (null != goodsInfos && !goodsInfos.isEmpty()) {
                            List<Integer> dashboardItems = new ArrayList<>();
                            for (GoodsInfo goodsInfo : goodsInfos) {
                                goodsInfo.setUserId(userId);
                                if (now >= goodsInfo.getStartTime() && now < goodsInfo.getEndTime()) {
                                    // 当前有效的仪表盘集锦的id
                                    dashboardItems.add(goodsInfo.getObjectPk());
                                }
                            }

                            checkDashboard(dashboardItems);
                        }

                        return Observable.just(goodsInfos);
                    }
                });
    }

    @Override
    public Observable<List<GoodsInfo>> requestWatchFaceList() {

        Map<String, Object> params = new HashMap<>();
        params.put("version", "20180917");
        Call call = ApiRequestBuilder.wwwget("client/widget/panel/", params);
        return Observable
                .create(new NetOnSubscribe.Builder(call).buildString())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<GoodsInfo>>>() {
                    @Override
                    public Observable<List<GoodsInfo>> call(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            // Any non-zero code ends the stream with an error before anything is
                            // stored or cached.
                            if (code != 0) {
                                return Observable.error(new IllegalStateException("request dashboard result failed"));
                            }

                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String panelPositionStr = dataObject.getString("panel_position");

                            long now = SharedManager.getInstance().getCorrectedCurrentTime();
                            // credits[i] lines up with panelPositions.get(i), so credits follow
                            // server order; positions without SKU items get 0.
                            List<GoodsInfo> panelPositions = JSON.parseArray(panelPositionStr, GoodsInfo.class);
                            int[] credits = new int[panelPositions.size()];
                            // 计算解锁数
                            int unlockCount = 0;
                            long userId = App.getContext().getUserId_2();
                            for (int i = 0; i < panelPositions.size(); i++) {
                                GoodsInfo goodsInfo = panelPositions.get(i);
                                goodsInfo.setUserId(userId);
                                List<GoodsSku> skuItems = goodsInfo.getSkuItems();
                                if (null != skuItems && !skuItems.isEmpty()) {
                                    credits[i] = skuItems.get(0).getCredits();
                                }

                                if (now >= goodsInfo.getStartTime() && now < goodsInfo.getEndTime()) {
                                    unlockCount++;
                                }
                                // Each position is saved through SugarRecord, so loadWatchFaceList
                                // can later read it from the local table without a request.
                                goodsInfo.save();
                            }
                            // Unlike loadWatchFaceList, this always replaces the cached credits,
                            // with an empty array when the server sends no positions.
                            WatchFacesCache.cachePositionCredits(unlockCount, credits);

                            String dashboardJsonStr = dataObject.getString("panel");
                            List<GoodsInfo> dashboardItems = JSON.parseArray(dashboardJsonStr, GoodsInfo.class);
                            List<Integer> choseDashboard = new ArrayList<>();
                            for (GoodsInfo goodsInfo : dashboardItems) {
                                goodsInfo.setUserId(userId);
                                if (now >= goodsInfo.getStartTime() && now < goodsInfo.getEndTime()) {
                                    // 当前有效的仪表盘集锦的id
                                    choseDashboard.add(goodsInfo.getObjectPk());
                                }

                                goodsInfo.save();
                            }

                            checkDashboard(choseDashboard);
                            // Emits every pack the server sent, whatever its time range.
                            return Observable.just(dashboardItems);
                        } catch (JSONException e) {
                            // JSONException becomes an error here; other exceptions thrown inside
                            // call also reach the subscriber as errors through flatMap.
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<String> downloadProfile(final long userId, final boolean isRiding) {

        Map<String, Object> params = new ArrayMap<>();
        // t carries the current time, so the query differs on every call.
        params.put("t", System.currentTimeMillis());
        Call call = ApiRequestBuilder.get("client/widget/panel_settings/", params);
        return Observable.create(new NetOnSubscribe.Builder(call).buildString())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code != 0) {
                                return Observable.error(new IllegalStateException("request settings result failed"));
                            }

                            JSONObject data = json.getJSONObject("data");
                            // A reply without user_id or settings emits null and leaves the local
                            // file and cache untouched.
                            if (!data.has("user_id") || !data.has("settings")) {
                                // 空数据:说明该用户没有设置过表盘profile
                                return Observable.just(null);
                            }

                            long uid = data.getLong("user_id");
                            String settingsJson = data.getString("settings");
                            // Checked in order: a different user id or empty settings fails before
                            // anything is written; only then is the file overwritten, and a failed
                            // write also ends in an error.
                            if (uid != userId
                                    || TextUtils.isEmpty(settingsJson)
                                    || !saveProfile(settingsJson, userId)) {
                                return Observable.error(new IllegalStateException("No settings result returned from server"));
                            }

                            // The update time is recorded once the file is saved and before
                            // parsing; the cache is then replaced with the server profile.
                            SharedManager.getInstance().setDashboardUpdateTime(System.currentTimeMillis());
                            boolean cacheWatchFaces = WatchFacesCache.cacheWatchFaces(profileParser.parseJson(settingsJson, isRiding));
                            // Emits the settings JSON only when cacheWatchFaces reports true,
                            // otherwise null, even though the file was already written.
                            if (cacheWatchFaces) {
                                return Observable.just(settingsJson);
                            }
                            return Observable.just(null);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });
    }
}

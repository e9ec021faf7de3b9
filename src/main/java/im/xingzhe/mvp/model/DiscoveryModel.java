/*
 * Loads the discovery screen's banners and grid entries from the server, from JSON cache files on
 * external storage, or from a bundled asset; it also fetches the paged discovery feed and a
 * third-party ad. One server response body is parsed twice: banners come from its "banners" field
 * and entries from "display_areas". Server entries are then merged with the previously cached
 * entries to decide which badges show, and both parts are written back to the cache. The
 * asynchronous variants wrap the synchronous loaders in RxJava, reading on the io scheduler and
 * delivering on the Android main thread. The parse helpers return null on empty or malformed
 * input, so callers can receive null lists instead of exceptions.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import app.service.api.DiscoveryService;
import im.xingzhe.model.json.AdResponseBean;
import im.xingzhe.model.json.DiscoveryBanner;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.model.json.discovery.DiscoveryFeed;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.model.i.IDiscoveryModel;
import im.xingzhe.mvp.presetner.TopicsDataUtils;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.DiscoveryHelper;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.GsonUtil;
import im.xingzhe.util.JsonValueUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscoveryModel implements DiscoveryService, IDiscoveryModel {

    /**
     * Asset name read by loadEntryDataFromAssets; it goes through parseEntries like the cache, so
     * it yields entries only if it has a "display_areas" field.
     */
    private static final String entryCacheName = "discoverCache.txt";

    /**
     * Holds only a {"banners": [...]} object written by saveBannerJson, in the shape parseBanners
     * reads back.
     */
    private static final String bannerCacheName = "discoveryBannerCache.json";
    private static final String itemCacheName = "discoveryItemCache.json";

    /**
     * Both cache paths are built once, when the class is initialised, under the same
     * discovery/cache/ directory.
     */
    private static final String bannerCachePath = FileUtils2.buildExternalDirectoryPath("discovery/cache/") + bannerCacheName;
    private static final String itemCachePath = FileUtils2.buildExternalDirectoryPath("discovery/cache/") + itemCacheName;

    public DiscoveryModel() {

    }

    @Override
    public List<DiscoveryBanner> loadBannerDataFromLocal() {
        // Gives null when the file text is empty or has no parseable "banners" field.
        return parseBanners(FileUtils2.getFileFromSD(bannerCachePath));
    }

    @Override
    public List<DiscoveryGridItem> loadEntryDataFromAssets() {
        return parseEntries(FileUtils2.getFileFromAssets(entryCacheName));
    }

    @Override
    public List<DiscoveryGridItem> loadEntryDataFromLocal() {
        return parseEntries(FileUtils2.getFileFromSD(itemCachePath));
    }

    @Override
    public void loadEntryDataFromLocal(Action1<List<DiscoveryGridItem>> onNextAction) {
        // The emitted path is unused and only triggers a single emission; the blocking file read
        // happens in map on an io thread, and onNextAction runs on the main thread, possibly with
        // null.
        Observable.just(itemCachePath).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Func1<String, List<DiscoveryGridItem>>() {
                    @Override
                    public List<DiscoveryGridItem> call(String localCache) {
                        return loadEntryDataFromLocal();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(onNextAction);
    }

    @Override
    public void loadEntryDataFromAssets(Action1<List<DiscoveryGridItem>> onNextAction) {
        Observable.just(entryCacheName).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Func1<String, List<DiscoveryGridItem>>() {
                    @Override
                    public List<DiscoveryGridItem> call(String assetCache) {
                        return loadEntryDataFromAssets();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(onNextAction);
    }

    @Override
    public void loadBannerDataFromLocal(Action1<List<DiscoveryBanner>> onNextAction) {
        Observable.just(bannerCachePath).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Func1<String, List<DiscoveryBanner>>() {
                    @Override
                    public List<DiscoveryBanner> call(String localCache) {
                        return loadBannerDataFromLocal();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(onNextAction);
    }

    @Override
    public void refreshEntryCache(List<DiscoveryGridItem> entryList) {
        // A null or empty list leaves the existing cache file untouched, because saveEntries
        // returns early.
        saveEntries(entryList);
    }

    /**
     * Blocks the calling thread until the server answers. The returned list always has two
     * elements: the banner list at index 0 and the entry list at index 1, and either may be null.
     */
    @Override
    public List<Object> requestDataFromServer() throws IOException {
        Log.d("DiscoveryModel", "requestDataFromServer() called");
        Call call = BiciHttpClient.requestDiscoveryDetailInfo();
        Log.d("DiscoveryModel", "Executing network call...");
        Response response = call.execute();
        Log.d("DiscoveryModel", "Response received, isSuccessful=" + response.isSuccessful());

        if (!response.isSuccessful()) {
            Log.e("DiscoveryModel", "Request failed: " + response.code() + " " + response.message());
            // The body is never read on this path, so the response is closed here before throwing.
            response.close();
            throw new IllegalStateException("Failed to load discovery from server.");
        }

        // The body is read once and the same string feeds both parsers and the banner cache.
        String bodyString = response.body().string();
        Log.d("DiscoveryModel", "Response data length=" + bodyString.length());
        List<DiscoveryBanner> bannerList = parseBanners(bodyString);
        Log.d("DiscoveryModel", "Parsed banners, size=" + (bannerList != null ? bannerList.size() : "null"));
        List<DiscoveryGridItem> entryList = parseEntries(bodyString);
        Log.d("DiscoveryModel", "Parsed entries, size=" + (entryList != null ? entryList.size() : "null"));
        // The old cache is read before saveEntries overwrites it, so the merge compares against
        // the previous state; reversing the order would compare server entries with themselves.
        String localEntryJson = FileUtils2.getFileFromSD(itemCachePath);
        mergeWithLocal(entryList, parseEntries(localEntryJson));

        Log.d("DiscoveryModel", "Caching data...");
        // Only the banners array is kept, not the whole response.
        saveBannerJson(bodyString);
        saveEntries(entryList);

        // Callers read banners at index 0 and entries at index 1, so the order of these adds
        // matters.
        List<Object> result = new ArrayList<>();
        result.add(bannerList);
        result.add(entryList);
        Log.d("DiscoveryModel", "Returning result list, size=" + result.size());
        return result;
    }

    @Override
    public void requestDateFromServer(Subscriber<List<Object>> subscriber) {
        Call call = BiciHttpClient.requestDiscoveryDetailInfo();
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, List<Object>>() {
                    @Override
                    public List<Object> call(String data) {
                        List<DiscoveryBanner> bannerList = parseBanners(data);
                        List<DiscoveryGridItem> entryList = parseEntries(data);
                        String localEntryJson = FileUtils2.getFileFromSD(itemCachePath);
                        List<DiscoveryGridItem> localList = parseEntries(localEntryJson);
                        mergeWithLocal(entryList, localList);

                        saveBannerJson(data);
                        saveEntries(entryList);

                        List<Object> result = new ArrayList<>();
                        result.add(bannerList);
                        result.add(entryList);
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public AdResponseBean loadThirdAd(String postJson) throws IOException {
        Call call = BiciHttpClient.getThirdAd(postJson);
        Response response = call.execute();

        if (!response.isSuccessful()) {
            response.close();
            throw new IllegalStateException("Failed to load third AD .");
        }
        String bodyString = response.body().string();

        return GsonUtil.parseJsonToBean(bodyString, AdResponseBean.class);
    }

    @Override
    public List<DiscoveryFeedItem> loadFeedFromServer(int start, int count, long province) throws IOException {
        Log.d("DiscoveryModel", "loadFeedFromServer() start=" + start + ", count=" + count + ", province=" + province);
        Call call = BiciHttpClient.requestDiscoveryFeed(start, count, province);
        Log.d("DiscoveryModel", "Executing feed request...");
        Response response = call.execute();
        Log.d("DiscoveryModel", "Feed response received, isSuccessful=" + response.isSuccessful());

        if (!response.isSuccessful()) {
            Log.e("DiscoveryModel", "Feed request failed: " + response.code() + " " + response.message());
            response.close();
            throw new IllegalStateException("Failed to get feed.");
        }

        String bodyString = response.body().string();
        Log.d("DiscoveryModel", "Feed data length=" + bodyString.length());
        DiscoveryFeed feed = DiscoveryHelper.parse(bodyString);
        DiscoveryFeed.AdvertisementHolder advertisementHolder = feed.getAdvertisementHolder();
        List<DiscoveryFeedItem> items = feed.getItems();
        // size is taken before any insertion, so both checks use the original count. Example: with
        // 25 items, ad10 goes to index 9 (the 10th element) and ad20 to index 19, giving 27. With
        // exactly 19 items, ad10 is inserted but ad20 is skipped because 19 < 20.
        if (items != null && start == 0) {
            DiscoveryFeedItem ad10 = advertisementHolder.getAd10();
            DiscoveryFeedItem ad20 = advertisementHolder.getAd20();
            int size = items.size();
            if (ad10 != null && ad10 != DiscoveryFeedItem.EMPTY
                    && size >= 10) {
                items.add(9, ad10);
            }
            if (ad20 != null && ad20 != DiscoveryFeedItem.EMPTY
                    && size >= 20) {
                items.add(19, ad20);
            }
        }
        // 删除占位 Item
        Iterator<DiscoveryFeedItem> it = items != null ? items.iterator() : null;
        if (it != null) {
            while (it.hasNext()) {
                DiscoveryFeedItem item = it.next();
                if (item == DiscoveryFeedItem.EMPTY) {
                    it.remove();
                }
            }
        }
        Log.d("DiscoveryModel", "Returning feed items, size=" + (items != null ? items.size() : "null"));
        return items;
    }

    private void saveBannerJson(String bannerJson) {
        // Empty input is ignored; invalid JSON or a missing banners array leaves the old cache
        // file in place.
        if (!TextUtils.isEmpty(bannerJson)) {
            try {
                JSONArray bannersJSONArray = JsonValueUtils.getArrayValue("banners", new JSONObject(bannerJson));
                if (bannersJSONArray != null) {
                    // Rebuilt under the top-level "banners" key so the file parses the same way a
                    // server response does.
                    bannerJson = "{\"banners\":" + bannersJSONArray.toString() + "}";
                    FileUtils2.writeFile(bannerJson, bannerCachePath);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveEntries(List<DiscoveryGridItem> entryList) {
        // Returning here means a failed or empty server parse cannot erase the cached entries.
        if (entryList == null || entryList.isEmpty()) return;
        JSONObject entryJsonObject = new JSONObject();
        JSONArray entriesJSONArray = new JSONArray();
        DiscoveryGridItem entry;
        try {
            for (int i = 0; i < entryList.size(); i++) {
                entry = entryList.get(i);
                JSONObject itemJSONObject = new JSONObject();
                // These keys are read back by parseEntries through fastjson into
                // DiscoveryGridItem; the message count is stored under "flag_count".
                itemJSONObject.put("name", entry.getDisplayName());
                itemJSONObject.put("icon", entry.getDisplayIcon());
                itemJSONObject.put("type", entry.getDisplayType());
                itemJSONObject.put("badge_name", entry.getBadgeName());
                itemJSONObject.put("detail", entry.getDetail());
                itemJSONObject.put("badge_type", entry.getBadgeType());
                itemJSONObject.put("time", entry.getTime());
                itemJSONObject.put("id", entry.getId());
                itemJSONObject.put("is_show", entry.getIsShow());
                itemJSONObject.put("flag_count", entry.getMessageCount());
                entriesJSONArray.put(itemJSONObject);
            }
            // Wrapped under "display_areas", so the cache file has the same shape that
            // parseEntries expects from the server.
            entryJsonObject.put("display_areas", entriesJSONArray);

            FileUtils2.writeFile(entryJsonObject.toString(), itemCachePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry with the given display type, so later duplicates are never matched;
     * a null list gives null.
     */
    private DiscoveryGridItem findEntryByType(int entryType, List<DiscoveryGridItem> entryList) {
        if (entryList == null) return null;
        for (DiscoveryGridItem entry : entryList) {
            if (entry.getDisplayType() == entryType) return entry;
        }
        return null;
    }

    private List<DiscoveryBanner> parseBanners(String bannerJson) {
        // Null or empty input gives null, and any exception, such as bad JSON or no "banners" key,
        // is caught and also leaves null.
        if (TextUtils.isEmpty(bannerJson)) return null;
        List<DiscoveryBanner> bannerList = null;
        try {
            JSONObject jsonObject = new JSONObject(bannerJson);
            // getString returns the array's JSON text, which fastjson then parses again into
            // beans.
            String bannersJSONString = jsonObject.getString("banners");
            bannerList = JSON.parseArray(bannersJSONString, DiscoveryBanner.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerList;
    }

    private List<DiscoveryGridItem> parseEntries(String entryJson) {
        if (TextUtils.isEmpty(entryJson)) return null;
        List<DiscoveryGridItem> entryList = null;
        try {
            JSONObject jsonObject = new JSONObject(entryJson);
            String entriesJSONString = jsonObject.getString("display_areas");
            entryList = JSON.parseArray(entriesJSONString, DiscoveryGridItem.class);
            // Runs on every successful parse, including cache and asset loads, so a type 1200
            // entry's visibility comes from the current reply state rather than from the stored
            // is_show.
            markNewReplyEntries(entryList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entryList;
    }

    private void markNewReplyEntries(List<DiscoveryGridItem> entryList) {
        for (DiscoveryGridItem item : entryList) {
            // 1200: new reply message entry
            if (item.getDisplayType() == 1200) {
                // Queried separately for each matching entry.
                boolean hasNewReply = TopicsDataUtils.hasNewReply();
                item.setIsShow(hasNewReply);
            }
        }
    }

    /**
     * Changes serverEntries in place, setting each entry's is_show by comparing it with the cached
     * entry of the same display type; a null localEntries list makes every lookup return null.
     */
    private void mergeWithLocal(List<DiscoveryGridItem> serverEntries, List<DiscoveryGridItem> localEntries) {
        if (serverEntries == null) return;
        for (DiscoveryGridItem serverItem : serverEntries) {
            DiscoveryGridItem localItem = findEntryByType(serverItem.getDisplayType(), localEntries);
            int type = serverItem.getDisplayType();
            // Type 1200 skips the time rule: it is shown only when there is a new reply, and its
            // badge type is forced to 1.
            if (type == 1200) {
                boolean hasNewReply = TopicsDataUtils.hasNewReply();
                serverItem.setIsShow(hasNewReply);
                serverItem.setBadgeType(1);
                continue;
            }

            int badgeType = serverItem.getBadgeType();
            // Only badge types 1, 2 and 3 get their visibility recomputed; all others keep the
            // is_show value parsed from the server.
            if (badgeType != 1 && badgeType != 3 && badgeType != 2) {
                continue;
            }
            // Shown when there is no cached entry of this type, when the cached one was still
            // showing, or when the server time is newer. Example: a cached hidden entry with time
            // 100 reappears if the server sends 150, and stays hidden if the server sends 100.
            serverItem.setIsShow(localItem == null || localItem.getIsShow() || localItem.getTime() < serverItem.getTime() ? true : false);
            // For types 1000, 1300 and 1700, a message count of 0 hides the entry, which overrides
            // the time rule above.
            if ((serverItem.getDisplayType() == 1000
                    || serverItem.getDisplayType() == 1300
                    || serverItem.getDisplayType() == 1700) && serverItem.getMessageCount() == 0) {
                serverItem.setIsShow(false);
            }
        }
    }

}

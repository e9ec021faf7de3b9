/*
 * Keeps a tree of map regions, indexes it by id, and downloads each region's map file into the
 * device work directory. Status and progress are reported to a single callback. Subclasses load
 * the list from the server, a cached file or a bundled JSON asset, then pass it to setSprintMaps,
 * which builds the id index. Every lookup, path and download method reads that index, and before
 * it exists they return null or false. Downloads run on an IO thread and write to a temporary file
 * renamed when done. One subscription per map id is tracked, so repeated requests are refused and
 * release can cancel them.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.collection.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.model.SprintMapModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class AbstractSprintMapModel implements SprintMapModel {

    /**
     * Address of the remote map list. getServerMapUrl returns it and is public, so a subclass can
     * override it.
     */
    protected static final String MAP_JSON_URL = "https://cdn.maps.example/MapResources/map_list.json";
    /**
     * File name shared by the server list cached in the work directory and the bundled asset
     * fallback.
     */
    protected static final String STATIC_MAP_LIST = "sprint_maps.json";

    // 地图列表
    private List<SprintMaps> sprintMaps;
    // map id 索引
    private LongSparseArray<SprintMaps> cacheMaps;
    /**
     * Download subscriptions keyed by map id, created on the first download. isDownloading and
     * release both read it.
     */
    private LongSparseArray<Subscription> downloadSubs;
    // context
    protected Context context;

    /**
     * Receiver of status and progress events. It becomes null after release, and events are then
     * dropped.
     */
    protected SprintMapModel.Callback callback;
    // okhttp client
    private static OkHttpClient client;

    public AbstractSprintMapModel(Context context) {
        this.context = context;
    }

    /**
     * 构建map缓存
     */
    private void buildMapCache(SprintMaps maps, LongSparseArray<SprintMaps> cache) {
        // Walks the whole tree depth-first, so a region at any depth can be found by id. A
        // repeated id keeps the node visited last.
        List<SprintMaps> mapsList = maps.getMaps();
        cache.put(maps.getId(), maps);

        if (mapsList != null) {
            for (SprintMaps mp : mapsList) {
                buildMapCache(mp, cache);
            }
        }
    }

    protected static OkHttpClient createHttpClient() {
        // Built once and shared by every instance and every download, with 5 second connect and
        // read timeouts.
        if (client != null) {
            return client;
        }
        client = new OkHttpClient.Builder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .build();
        return client;
    }

    protected File createFile(SprintMaps maps) {
        if (maps == null) {
            return null;
        }

        // The name joins id and version, so id 12 at version 3 gives "12_V3.map". A new version
        // therefore maps to a new file, and an older download no longer counts as downloaded.
        return new File(getWorkDir(),
                maps.getId() + "_V" + maps.getVersion() + ".map");
    }

    @Override
    public void deleteById(long id) {
        // With an empty or missing index nothing is removed and no status is sent. Otherwise only
        // the index entry is dropped, and DELETED is reported even when the id was absent.
        if (cacheMaps != null && cacheMaps.size() > 0) {
            SprintMaps maps = getSprintMapById(id);
            if (maps != null) {
                cacheMaps.remove(id);
            }

            notifyMapsStatus(id, DeviceFileStatus.STATUS_DELETED);
        }
    }

    @Override
    public boolean downloadMapById(final long id) {
        // A running download for the same id is not restarted, and the caller gets false.
        if (isDownloading(id)) {
            return false;
        }

        notifyMapsStatus(id, DeviceFileStatus.STATUS_DOWNLOADING);

        Subscription sub = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Runs on the IO thread. The map must be in the index, because both its URL and
                // its target path are read from it.
                SprintMaps maps = getSprintMapById(id);
                String filePath = getPath(maps.getId());
                // Data goes to a ".tmp" sibling and is renamed to the final path only after the
                // whole body is read, so the existence checks never see a partial file.
                File file = new File(filePath + ".tmp");
                OkHttpClient okHttpClient = createHttpClient();
                Request request = new Request.Builder()
                        .url(maps.getUrl())
                        .get()
                        .build();

                Response response = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        long totalLength = body.contentLength();
                        InputStream inputStream = body.byteStream();
                        fileOutputStream = new FileOutputStream(file);
                        int readLength;
                        byte[] buffer = new byte[4 * 1024];
                        float complete = 0;
                        int percent, lastPercent = -1;

                        while ((readLength = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, readLength);
                            complete += readLength;
                            // Example: with 10000 bytes in total, reads of 4096 and then 4096 more
                            // give 40 and then 81. If the content length is unknown, the total is
                            // not positive and the check below suppresses emission. A percent
                            // equal to the last one is also skipped.
                            percent = (int) (complete / totalLength * 100);

                            if (totalLength > 0 && lastPercent != percent) {
                                subscriber.onNext(percent);
                            }

                            lastPercent = percent;
                        }

                        fileOutputStream.close();
                        inputStream.close();
                        body.close();

                        file.renameTo(new File(filePath));
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new IOException("Unexpected response code " + response.code()));
                    }

                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    // Closes again in case an exception skipped the close above; closing a
                    // FileOutputStream twice is harmless.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }).buffer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Integer>>() {

                    @Override
                    public void onCompleted() {
                        notifyMapsStatus(id, DeviceFileStatus.STATUS_DOWNLOADED);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyMapsStatus(id, DeviceFileStatus.STATUS_DOWNLOAD_FAIL);
                    }

                    @Override
                    public void onNext(List<Integer> integers) {
                        // Progress arrives in one-second batches, so only the newest percent of
                        // each batch is reported. An empty batch means no progress in that second.
                        if (!integers.isEmpty()) {
                            notifyProgressUpdate(id, integers.get(integers.size() - 1));
                        }

                    }
                });

        // Entries for finished downloads stay in the map, and isDownloading tells them apart by
        // their unsubscribed state.
        if (downloadSubs == null) {
            downloadSubs = new LongSparseArray<>();
        }

        downloadSubs.put(id, sub);

        return true;
    }

    @Override
    public String getPath(long mapId) {
        // Null when the id is not in the index.
        File file = createFile(getSprintMapById(mapId));
        return file != null ? file.getAbsolutePath() : null;
    }

    public String getServerMapUrl(){
        return MAP_JSON_URL;
    }

    @Override
    public SprintMaps getSprintMapByEnglishName(String name) {
        if (name == null) {
            return null;
        }

        if (cacheMaps == null) {
            return null;
        }

        int size = cacheMaps.size();
        // Linear scan of the flattened index in ascending id order, so the lowest id wins when
        // English names repeat.
        for (int byIndex = 0; byIndex < size; byIndex++) {
            SprintMaps maps = cacheMaps.valueAt(byIndex);
            if (maps != null && name.equals(maps.getNameEn())) {
                return maps;
            }
        }

        return null;
    }


    @Override
    public SprintMaps getSprintMapById(long id) {
        return cacheMaps != null ? cacheMaps.get(id) : null;
    }

    @Override
    public SprintMaps getSprintMapByName(String name) {
        if (name == null) {
            return null;
        }

        if (cacheMaps == null) {
            return null;
        }

        int size = cacheMaps.size();
        // Same scan as the English-name lookup, matching the display name instead.
        for (int i = 0; i < size; i++) {
            SprintMaps maps = cacheMaps.valueAt(i);
            if (maps != null && name.equals(maps.getName())) {
                return maps;
            }
        }

        return null;
    }

    @Override
    public List<SprintMaps> getSprintMaps() {
        return sprintMaps;
    }

    protected String getWorkDir() {
        return DeviceHelper.getWorkDir(9);
    }

    protected boolean hasMap(long id) {
        return cacheMaps != null
                && cacheMaps.get(id) != null;
    }



    @Override
    public boolean isDownloaded(long id) {
        // Unlike isSynced, this checks the index first, but both come down to whether the
        // versioned file exists.
        SprintMaps maps = getSprintMapById(id);
        if (maps == null) {
            return false;
        }
        File file = createFile(maps);
        return file != null && file.exists();
    }

    @Override
    public boolean isDownloading(long id) {
        // True only while the subscription stored for this id is still subscribed.
        Subscription s = downloadSubs != null ? downloadSubs.get(id) : null;
        return s != null && !s.isUnsubscribed();
    }

    @Override
    public boolean isSynced(long id) {
        File file = createFile(getSprintMapById(id));
        return file != null && file.exists();
    }

    /**
     * 从本地文件或assets加载地图列表
     */
    protected List<SprintMaps> loadSprintMapsFromFile() throws IOException, JSONException {
        // 从文件加载
        File bodyFile = new File(getWorkDir(), STATIC_MAP_LIST);
        Gson gson = new GsonBuilder().create();
        String body = null;
        BufferedSource source;
        // A list cached by loadSprintMapsFromServer takes precedence over the bundled asset.
        if (bodyFile.exists()) {
            source = Okio.buffer(Okio.source(bodyFile));
        } else {
            source = Okio.buffer(Okio.source(context.getAssets().open(STATIC_MAP_LIST)));
        }
        try {
            body = source.readString(Charset.forName("utf-8"));
        } finally {
            source.close();
        }

        if (body == null) {
            throw new FileNotFoundException("No such file : " + STATIC_MAP_LIST);
        }

        // Only the "continent" array of the JSON object is turned into the list.
        JSONObject object = new JSONObject(body);
        JSONArray array = object.getJSONArray("continent");
        Log.d("loadSprintMapsFromFile", "loadSprintMapsFromFile: " + array.toString());
        return gson.fromJson(array.toString(), new TypeToken<List<SprintMaps>>() {
        }.getType());
    }

    /**
     * 从服务端拉取地图列表
     */
    protected List<SprintMaps> loadSprintMapsFromServer() throws IOException, JSONException {

        OkHttpClient httpClient = createHttpClient();
        Request request = new Request.Builder()
                .url(getServerMapUrl())
                .get()
                .build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String body = response.body().string();
            Gson gson = new GsonBuilder().create();

            // The raw response is written to the cache file before it is parsed, so
            // loadSprintMapsFromFile can use it later without a network.
            File bodyFile = new File(getWorkDir(), STATIC_MAP_LIST);
            BufferedSource source = Okio.buffer(Okio.source(new ByteArrayInputStream(body.getBytes())));
            Sink sink = Okio.buffer(Okio.sink(bodyFile));
            source.readAll(sink);
            source.close();
            sink.close();

            JSONObject object = new JSONObject(body);
            JSONArray array = object.getJSONArray("continent");
            return gson.fromJson(array.toString(), new TypeToken<List<SprintMaps>>() {
            }.getType());
        }

        // A non-success response yields null rather than an exception.
        response.close();
        return null;
    }

    /**
     * 回调地图状态变化
     *
     * @param id     地图ID
     * @param status 状态
     */
    protected void notifyMapsStatus(long id, DeviceFileStatus status) {
        if (callback != null) {
            callback.onMapStatus(id, status.getStatus());
        }
    }

    /**
     * 回调地图进度变化
     *
     * @param id       地图ID
     * @param progress 进度
     */
    protected void notifyProgressUpdate(long id, float progress) {
        if (callback != null) {
            callback.onProgressUpdate(id, progress);
        }
    }

    @CallSuper
    @Override
    public void release() {
        // Drops the callback and context, then cancels every tracked download and forgets them
        // all.
        callback = null;
        context = null;
        if (downloadSubs != null) {
            for (int i = 0, size = downloadSubs.size(); i < size; i++) {
                Subscription sub = downloadSubs.valueAt(i);
                if (sub != null) {
                    sub.unsubscribe();
                }
            }
            downloadSubs.clear();
        }
    }

    @Override
    public void setCallback(SprintMapModel.Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置地图列表
     */
    public void setSprintMaps(List<SprintMaps> sprintMaps) {
        this.sprintMaps = sprintMaps;
        if (sprintMaps != null) {
            // A fresh index is built on each call, so ids from an earlier list do not linger.
            cacheMaps = new LongSparseArray<>();
            // 构建map缓存
            for (SprintMaps maps : sprintMaps) {
                buildMapCache(maps, cacheMaps);
            }
        } else {
            if (cacheMaps != null) {
                cacheMaps.clear();
            }
        }
    }

    @Override
    public boolean syncWithDevice(SprintMaps maps) {
        return false;
    }

    @Override
    public List<SprintMaps> getAvailableMaps(int nesting, SprintMaps map) {
        // Collects copies of every node whose version is above 0, visiting at most nesting levels.
        // Example: nesting 2 on a continent of version 0 with children A (v1) and B (v2) returns
        // copies of A and B, and their own children are skipped because nesting reaches 0. A null
        // map or nesting of 0 or less gives null, not an empty list.
        if (map == null || nesting <= 0) {
            return null;
        }
        List<SprintMaps> maps = new ArrayList<>();
        if (map.getVersion() > 0) {
            // The copy is built from name, English name, id, size and version, with no child
            // regions passed.
            maps.add(new SprintMaps(map.getName(), map.getNameEn(), map.getId(), map.getSize(), map.getVersion()));
        }
        List<SprintMaps> children = map.getMaps();
        if (children != null) {
            for (SprintMaps child : children) {
                List<SprintMaps> childMaps = getAvailableMaps(nesting - 1, child);
                if (childMaps != null) {
                    maps.addAll(childMaps);
                }
            }
        }
        return maps;
    }
}

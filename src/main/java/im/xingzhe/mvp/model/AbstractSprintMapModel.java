/*
 * Keeps the catalogue of sprint maps and downloads their files. A tree of SprintMaps read by
 * loadLocalMaps (cached file, else bundled asset) or fetchMapList (remote list, also cached) is
 * handed to setSprintMaps, which flattens every level into an id index. Lookups, paths and
 * download state all read that index, so they return null or false until it is set.
 * downloadMapById streams a map on an io thread and reports status and once-a-second progress to
 * the callback on the main thread. release cancels running downloads and drops the callback and
 * context.
 */
package im.xingzhe.mvp.model;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.CallSuper;
import androidx.collection.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.model.SprintMapModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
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

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class AbstractSprintMapModel implements SprintMapModel {

    /**
     * The same file name is used for the cached copy in the map dir and for the bundled asset
     * fallback.
     */
    protected static final String SPRINT_MAPS_FILE = "sprint_maps.json";
    private static final String MAP_LIST_URL = "https://cdn.sprintmaps.example/MapResources/map_list.json";

    /**
     * Top-level list exactly as last passed to setSprintMaps; nested maps stay inside their
     * parents.
     */
    private List<SprintMaps> sprintMapList;
    /**
     * Flattened id index covering every nesting level, rebuilt by setSprintMaps and read by all
     * lookups.
     */
    private LongSparseArray<SprintMaps> mapsById;
    /**
     * One subscription per map id, created lazily; entries stay after a download ends, and
     * isDownloading treats an unsubscribed one as idle.
     */
    private LongSparseArray<Subscription> downloadSubscriptions;

    protected Context context;
    protected SprintMapModel.Callback callback;

    public AbstractSprintMapModel(Context context) {
        this.context = context;
    }

    /**
     * 将地图星球添加到LongSparseArray中索引
     *
     * @param sprintMaps
     */
    private void addToIndex(SprintMaps sprintMaps, LongSparseArray<SprintMaps> container) {
        // Depth-first: the parent is indexed before its children, and any later map with an
        // already indexed id replaces the earlier entry.
        List<SprintMaps> children = sprintMaps.getMaps();
        container.put(sprintMaps.getId(), sprintMaps);
        if (children != null) {
            for (SprintMaps childPlanet : children) {
                addToIndex(childPlanet, container);
            }
        }
    }

    protected File getMapFile(SprintMaps map) {
        // The version is part of the name, e.g. id 12 version 3 gives 12_V3.map, so after a
        // version bump the older file no longer counts as downloaded.
        return map == null ? null : new File(getMapDir(), map.getId() + "_V" + map.getVersion() + ".map");
    }

    protected OkHttpClient createHttpClient() {
        // A new client with 5 second connect and read timeouts is built on each call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS).build();
    }

    protected String getMapDir() {
        return DeviceContext.getRootDir(9);
    }

    @Override
    public void deleteById(long id) {
        // With an empty or unset index nothing is reported; otherwise DELETED is sent even for an
        // unknown id. Only the index entry is removed, and the map file on disk is left as it is.
        if (mapsById == null || mapsById.size() <= 0) {
            return;
        }
        SprintMaps map = getSprintMapById(id);
        if (map != null) {
            mapsById.remove(id);
        }
        notifyMapStatus(id, DeviceFileStatus.STATUS_DELETED);
    }

    @Override
    public boolean downloadMapById(final long id) {
        // Refuses a second concurrent download of the same id and returns false; otherwise reports
        // DOWNLOADING at once and returns true before any bytes arrive.
        if (isDownloading(id)) {
            return false;
        }
        notifyMapStatus(id, DeviceFileStatus.STATUS_DOWNLOADING);
        // The body runs on an io thread once subscribed and expects the id to be present in the
        // index, since it reads the map's url and path from it.
        Observable<Integer> downloadObservable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                SprintMaps map = getSprintMapById(id);
                String mapFilePath = getPath(map.getId());
                // Bytes go to a .tmp sibling and are renamed only after the stream ends, so
                // isDownloaded and isSynced never see a half-written file under the final name.
                File mapFile = new File(mapFilePath + ".tmp");
                OkHttpClient httpClient = createHttpClient();
                Request request = new Request.Builder().url(map.getUrl()).get().build();
                Response response = null;
                OutputStream os = null;
                try {
                    response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        // contentLength is -1 when the server sends no length; the totalLength > 0
                        // check below then suppresses progress, though the file is still written.
                        long totalLength = body.contentLength();
                        InputStream is = body.byteStream();
                        os = new FileOutputStream(mapFile);
                        byte[] buffer = new byte[4096];
                        int readLen;
                        int lastProgress = -1;
                        float totalReadLen = 0;
                        while ((readLen = is.read(buffer)) != -1) {
                            os.write(buffer, 0, readLen);
                            totalReadLen += readLen;
                            // A percent is emitted only when it changes, e.g. 50,000 of 200,000
                            // bytes gives 25, and further reads still at 25 emit nothing.
                            int progress = (int) (totalReadLen / totalLength * 100f);
                            if (totalLength > 0 && lastProgress != progress) {
                                subscriber.onNext(progress);
                            }
                            lastProgress = progress;
                        }
                        // Streams are closed before the rename so all written bytes are on disk;
                        // closing the already closed FileOutputStream again in finally has no
                        // effect.
                        os.close();
                        is.close();
                        body.close();
                        mapFile.renameTo(new File(mapFilePath));
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new IOException("Unexpected response code " + response.code()));
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
        // buffer groups the progress values of each 1 second window into one list, so the callback
        // gets at most one update per second; windows with no progress yield empty lists.
        int bufferTime = 1000;
        Subscription subscription = downloadObservable.buffer(bufferTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Integer>>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread, after the .tmp file has been renamed.
                        notifyMapStatus(id, DeviceFileStatus.STATUS_DOWNLOADED);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyMapStatus(id, DeviceFileStatus.STATUS_DOWNLOAD_FAIL);
                    }

                    @Override
                    public void onNext(List<Integer> integers) {
                        if (integers.isEmpty()) {
                            return;
                        }
                        // Only the newest percent of the window is reported, e.g. [31, 32, 33]
                        // reports 33.
                        int progress = integers.get(integers.size() - 1);
                        notifyProgress(id, progress);
                    }
                });
        if (downloadSubscriptions == null) {
            downloadSubscriptions = new LongSparseArray<>();
        }
        // Replaces any earlier, finished subscription kept for the same id.
        downloadSubscriptions.put(id, subscription);
        return true;
    }

    protected boolean containsMap(long id) {
        // True only when the id is in the flattened index, at any nesting level.
        return mapsById != null && mapsById.get(id) != null;
    }

    protected List<SprintMaps> loadLocalMaps() throws IOException, JSONException {
        // Prefers the copy cached by fetchMapList in the map dir and falls back to the bundled
        // asset of the same name; either way the JSON must hold a top-level continent array, else
        // getJSONArray throws JSONException.
        File mapsFile = new File(getMapDir(), SPRINT_MAPS_FILE);
        Gson gson = new GsonBuilder().create();
        String mapListJson;
        if (mapsFile.exists()) {
            BufferedSource source = Okio.buffer(Okio.source(mapsFile));
            try {
                mapListJson = source.readString(Charset.forName("utf-8"));
            } finally {
                source.close();
            }
        } else {
            // build-in file
            AssetManager am = context.getAssets();
            BufferedSource source = Okio.buffer(Okio.source(am.open(SPRINT_MAPS_FILE)));
            try {
                mapListJson = source.readString(Charset.forName("utf-8"));
            } finally {
                source.close();
            }
        }
        if (mapListJson == null) {
            throw new FileNotFoundException("No such file : " + SPRINT_MAPS_FILE);
        }
        JSONObject object = new JSONObject(mapListJson);
        String continentJsonArray = object.getJSONArray("continent").toString();
        Type listType = new TypeToken<List<SprintMaps>>(){}.getType();
        return gson.fromJson(continentJsonArray, listType);
    }

    protected List<SprintMaps> fetchMapList() throws IOException, JSONException {
        // This is a blocking network call, so it must run off the main thread; it returns null on
        // a non-2xx response.
        OkHttpClient httpClient = createHttpClient();
        Request request = new Request.Builder().url(MAP_LIST_URL).get().build();
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            // 保存星球信息
            String mapListJson = response.body().string();
            // Overwrites the cached list before parsing, so the next loadLocalMaps reads this copy
            // even if parsing below fails.
            File file = new File(getMapDir(), SPRINT_MAPS_FILE);
            BufferedSource source = Okio.buffer(Okio.source(new ByteArrayInputStream(mapListJson.getBytes())));
            Sink sink = Okio.buffer(Okio.sink(file));
            source.readAll(sink);
            source.close();
            sink.close();
            // 完成保存原始数据到本地文件，开始读取结构体
            Gson gson = new GsonBuilder().create();
            JSONObject object = new JSONObject(mapListJson);
            String continentJsonArray = object.getJSONArray("continent").toString();
            Type listType = new TypeToken<List<SprintMaps>>(){}.getType();
            return gson.fromJson(continentJsonArray, listType);
        }
        // Only the failure path closes here; on success body().string() has already consumed and
        // closed the body.
        response.close();
        return null;
    }

    /**
     * 取得当前可以導入到碼錶的地圖(星球)信息
     *
     * @param map 整個地圖序列
     * @return 可以導入進碼錶的地圖序列
     */
    public List<SprintMaps> getAvailableMaps(int nesting, SprintMaps map) {
        // nesting counts levels including this one: 1 checks only map, and 2 adds its direct
        // children. A null map or a non-positive depth yields null rather than an empty list.
        if (map == null || nesting <= 0) {
            return null;
        }
        List<SprintMaps> maps = new ArrayList<>();
        List<SprintMaps> children = map.getMaps();
        // Only maps with a positive version are collected, each as a flat copy without children;
        // e.g. depth 2 on a version-0 parent whose two children have versions 1 and 0 returns one
        // copy.
        if (map.getVersion() > 0) {
            SprintMaps availableMap = new SprintMaps(map.getName(), map.getNameEn(),
                    map.getId(), map.getSize(), map.getVersion());
            maps.add(availableMap);
        }
        // 遍历
        if (children != null) {
            for (SprintMaps planet : children) {
                List<SprintMaps> retList = getAvailableMaps(nesting - 1, planet);
                if (retList != null) {
                    maps.addAll(retList);
                }
            }
        }
        return maps;
    }

    @Override
    public String getPath(long id) {
        // Null when the id is not indexed; the path is built whether or not the file exists.
        File file = getMapFile(getSprintMapById(id));
        return file == null ? null : file.getAbsolutePath();
    }

    @Override
    public SprintMaps getSprintMapById(long id) {
        if (mapsById != null) {
            return mapsById.get(id);
        }
        return null;
    }

    @Override
    public SprintMaps getSprintMapByName(String name) {
        if (name == null) {
            return null;
        }
        if (mapsById == null) {
            return null;
        }
        // Linear scan of the index, which LongSparseArray keeps sorted by id, so when names repeat
        // the map with the lowest id wins.
        int size = mapsById.size();
        for (int i = 0; i < size; i++) {
            SprintMaps map = mapsById.valueAt(i);
            if (map != null && name.equals(map.getName())) {
                return map;
            }
        }
        return null;
    }

    @Override
    public SprintMaps getSprintMapByEnglishName(String name) {
        if (name == null) {
            return null;
        }
        if (mapsById == null) {
            return null;
        }
        // Same scan as getSprintMapByName, matched against the English name.
        int size = mapsById.size();
        for (int i = 0; i < size; i++) {
            SprintMaps map = mapsById.valueAt(i);
            if (map != null && name.equals(map.getNameEn())) {
                return map;
            }
        }
        return null;
    }

    @Override
    public List<SprintMaps> getSprintMaps() {
        return sprintMapList;
    }

    protected void notifyMapStatus(long id, DeviceFileStatus status) {
        // Silently skipped when no callback is set, including after release.
        if (callback != null) {
            callback.onMapStatus(id, status.getStatus());
        }
    }

    protected void notifyProgress(long id, int progress) {
        if (callback != null) {
            callback.onProgressUpdate(id, progress);
        }
    }

    @Override
    public boolean isDownloaded(long id) {
        SprintMaps map = getSprintMapById(id);
        if (map == null) {
            return false;
        }
        // Only checks that the versioned file exists; size and content are not verified.
        File mapFile = getMapFile(map);
        return mapFile != null && mapFile.exists();
    }

    @Override
    public boolean isDownloading(long id) {
        // True while a subscription for this id exists and has not yet been unsubscribed.
        Subscription subscription = downloadSubscriptions != null ? downloadSubscriptions.get(id) : null;
        return subscription != null && !subscription.isUnsubscribed();
    }

    @Override
    public boolean isSynced(long id) {
        // Same file-existence test as isDownloaded.
        File mapFile = getMapFile(getSprintMapById(id));
        return mapFile != null && mapFile.exists();
    }

    @CallSuper
    @Override
    public void release() {
        // The callback is cleared before unsubscribing, so cancelled downloads report nothing
        // more; subclasses that override release must call this method.
        this.callback = null;
        this.context = null;
        if (downloadSubscriptions != null) {
            for (int i = 0; i < downloadSubscriptions.size(); i++) {
                Subscription subscription = downloadSubscriptions.valueAt(i);
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
            downloadSubscriptions.clear();
        }
    }

    @Override
    public boolean syncWithDevice(SprintMaps map) {
        return false;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSprintMaps(List<SprintMaps> sprintMaps) {
        // A non-null list replaces the index with a fresh one, and null empties the existing
        // index; running downloads are not touched.
        this.sprintMapList = sprintMaps;
        if (sprintMaps != null) {
            this.mapsById = new LongSparseArray<>();
            for (SprintMaps map : sprintMaps) {
                addToIndex(map, this.mapsById);
            }
        } else {
            if (this.mapsById != null) {
                this.mapsById.clear();
            }
        }
    }
}

/*
 * Downloads a province, city and district tree once and parses it into nested items with generated
 * ids. The top-level list is kept in memory, so later requests skip the network. The two-argument
 * requestLevelData returns the whole top level when parentId is null. Otherwise it returns the
 * children of the top-level item whose id equals parentId. requestLevelData(id) searches the whole
 * tree depth-first for one item.
 */
package im.xingzhe.mvp.model;

import android.util.JsonReader;

import im.xingzhe.model.LevelDataItem;
import im.xingzhe.mvp.model.i.LevelDataModel;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用于加载地区数据
 */
public class AreaLevelDataModelImpl implements LevelDataModel {

    /**
     * Null until the first download finishes; once set, even to an empty list after a non-success
     * response, it is returned for every later call.
     */
    private List<LevelDataItem> rootItem;

    @Override
    public Observable<List<LevelDataItem>> requestLevelData(final Long parentId, final Long levelValue) {
        if (parentId == null) {
            return requestLevelData();
        } else {
            // Only top-level items are compared, so a city id as parentId finds nothing and yields
            // an empty list; e.g. parentId 1 gives the first province's cities.
            return requestLevelData().flatMap(new Func1<List<LevelDataItem>, Observable<List<LevelDataItem>>>() {
                @Override
                public Observable<List<LevelDataItem>> call(List<LevelDataItem> levelDataItems) {
                    if (levelDataItems != null) {
                        for (LevelDataItem item : levelDataItems) {
                            if (item.getId() != null && item.getId().equals(parentId)) {
                                return Observable.just(item.getChildren());
                            }
                        }
                    }
                    return Observable.just(Collections.<LevelDataItem>emptyList());
                }
            });
        }
    }

    public Observable<List<LevelDataItem>> requestLevelData() {
        // The cached path emits on the subscribing thread; only the download runs on an io thread.
        if (rootItem != null) {
            return Observable.just(rootItem);
        }
        return Observable.create(new Observable.OnSubscribe<List<LevelDataItem>>() {
            @Override
            public void call(Subscriber<? super List<LevelDataItem>> subscriber) {
                try {
                    List<LevelDataItem> data = requestAreaFromServer();
                    //copy. 防止发送到前端后，前端修改data中数据时影响到 缓存
                    rootItem = new ArrayList<>(data);
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<LevelDataItem> requestLevelData(final Long id) {
        return requestLevelData().flatMap(new Func1<List<LevelDataItem>, Observable<LevelDataItem>>() {
            @Override
            public Observable<LevelDataItem> call(List<LevelDataItem> levelDataItems) {
                // When no item in the tree has this id, null is emitted.
                return Observable.just(findItemById(id, levelDataItems));
            }
        });
    }

    /**
     * Each item is checked before its children, and the first match is returned; the generated ids
     * are unique, so at most one item matches.
     */
    private LevelDataItem findItemById(Long id, List<LevelDataItem> levelDataItems) {
        if (levelDataItems != null) {
            for (LevelDataItem levelDataItem : levelDataItems) {
                if (levelDataItem.getId() != null && levelDataItem.getId().equals(id)) {
                    return levelDataItem;
                }
                LevelDataItem result = findItemById(id, levelDataItem.getChildren());
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private List<LevelDataItem> requestAreaFromServer() throws IOException {
        Call call = BiciHttpClient.requestAreaData();
        Response response = call.execute();
        if (response.isSuccessful()) {
            return parseArea(response.body().string());
        } else {
            // A non-success response closes the body and produces an empty list, which the caller
            // then caches.
            response.body().close();
            return Collections.emptyList();
        }
    }

    private List<LevelDataItem> parseArea(String json) throws IOException {
        try {
            // When the tree is wrapped in an "area" key, only that inner object is parsed.
            JSONObject jsonObject = new JSONObject(json);
            json = jsonObject.getJSONObject("area").toString();
        } catch (JSONException e) {
            // 没有 area 节点时直接使用原始数据
        }
        // The expected shape is {province:{city:[district,...]}}, read as a stream with
        // JsonReader; any other shape throws from the reader.
        JsonReader reader = new JsonReader(new StringReader(json));
        List<LevelDataItem> allProvinces = new ArrayList<>();

        reader.beginObject();
        // Ids are handed out in tree order starting at 1; e.g.
        // {"P":{"C1":["a","b"],"C2":["c"]},"Q":{...}} gives P=1, C1=2, a=3, b=4, C2=5, c=6, and
        // Q=7.
        long provinceId = 1;
        while (reader.hasNext()) {
            //省
            String provinceName = reader.nextName();
            //市
            long nextId = provinceId + 1;
            long cityId;

            List<LevelDataItem> cityList = new ArrayList<>();
            reader.beginObject();
            while (true) {
                // cityId is set before the hasNext check, so after the last city it holds the next
                // free id, which becomes the next province's id.
                cityId = nextId;
                if (!reader.hasNext()) {
                    break;
                }
                //city
                String cityName = reader.nextName();
                nextId = cityId + 1;

                List<LevelDataItem> areaList = new ArrayList<>();
                reader.beginArray();
                //没有下一级
                while (reader.hasNext()) {
                    //区、县，不需要判断是否存在下一级
                    String area = reader.nextString();

                    // Districts get level 2, their city as parent, and null children.
                    areaList.add(new AreaLevelData(nextId, cityId, 2L, area, null));
                    nextId++;
                }
                reader.endArray();
                //添加下一级（区、县数据）
                cityList.add(new AreaLevelData(cityId, provinceId, 1L, cityName, areaList));
            }
            reader.endObject();
            //添加下一级
            allProvinces.add(new AreaLevelData(provinceId, null, 0L, provinceName, cityList));
            // The next province takes the first id not used by this one's cities and districts.
            provinceId = cityId;
        }
        reader.endObject();

        return allProvinces;
    }

    /**
     * Holds one node of the area tree; its values are fixed in the constructor, and province and
     * city lists are built before the node is created.
     */
    private static class AreaLevelData implements LevelDataItem {
        private Long id;
        private Long parentId;
        private Long level;
        private String title;
        private List<LevelDataItem> children;

        public AreaLevelData(Long id, Long parentId, Long level, String title, List<LevelDataItem> children) {
            this.id = id;
            this.parentId = parentId;
            this.level = level;
            this.title = title;
            this.children = children;
        }

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public Long getParentId() {
            return parentId;
        }

        @Override
        public Long getLevel() {
            return level;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public List<LevelDataItem> getChildren() {
            return children;
        }
    }
}

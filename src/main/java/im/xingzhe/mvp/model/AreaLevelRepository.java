/*
 * Loads a three-level tree of provinces, cities and counties from the area-data endpoint, keeps it
 * in memory and answers queries on it as RxJava observables. Only requestLevelData() fetches:
 * fetchAreas runs the blocking HTTP call, parseAreas streams the JSON into LevelItem nodes with
 * sequential ids, and the result is stored in levels. The two overloads that take an id reuse that
 * observable. One emits a province's children; the other searches the whole tree with
 * findItemById.
 */
package im.xingzhe.mvp.model;

import android.util.JsonReader;

import app.service.api.LevelService;

import im.xingzhe.model.LevelDataItem;
import im.xingzhe.network.BiciHttpClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AreaLevelRepository implements LevelService {

    /**
     * In-memory copy of the parsed tree, filled inside the first subscription of
     * requestLevelData(); while it is null, every call builds a new observable that fetches again.
     */
    private List<LevelDataItem> levels;

    /**
     * Depth-first search that returns the first node whose id equals the given id, or null. Items
     * with a null id are never matched but their children are still searched, and a null list,
     * such as a county's children, ends that branch.
     */
    private LevelDataItem findItemById(Long id, List<LevelDataItem> levelDataItems) {
        LevelDataItem result = null;
        if (levelDataItems != null) {
            for (LevelDataItem item : levelDataItems) {
                if (item.getId() != null && item.getId().equals(id)) {
                    result = item;
                    break;
                } else {
                    // A match found deeper in this item's subtree stops the outer loop; a null
                    // result lets the search go on with the next sibling.
                    result = findItemById(id, item.getChildren());
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Expects a JSON object mapping each province name to an object that maps each city name to an
     * array of county names. Nodes are created in document order.
     */
    private List<LevelDataItem> parseAreas(String content) throws IOException {
        String json;
        try {
            // If the body is a JSON object with an "area" object, only that inner object is
            // parsed; any JSONException, whether the body is not an object or has no "area" key,
            // falls back to parsing the whole content.
            JSONObject body = new JSONObject(content);
            json = body.getJSONObject("area").toString();
        } catch (JSONException e) {
            json = content;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        List<LevelDataItem> result = new ArrayList<>();

        // ids are handed out one after another across provinces, cities and counties
        reader.beginObject();
        long provinceId = 1L;
        while (reader.hasNext()) {
            String province = reader.nextName();
            long nextId = provinceId + 1L;
            List<LevelDataItem> cityLevels = new ArrayList<>();
            reader.beginObject();
            long cityId;
            while (true) {
                cityId = nextId;
                if (!reader.hasNext()) {
                    break;
                }
                String city = reader.nextName();
                nextId = cityId + 1L;
                List<LevelDataItem> countryLevels = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    String county = reader.nextString();
                    // Counties get level 2, their city's id as parent and no children.
                    countryLevels.add(new LevelItem(nextId, cityId, 2L, county, null));
                    nextId++;
                }
                reader.endArray();
                cityLevels.add(new LevelItem(cityId, provinceId, 1L, city, countryLevels));
            }
            reader.endObject();
            result.add(new LevelItem(provinceId, null, 0L, province, cityLevels));
            // cityId holds the first unused id when the city loop breaks, so the next province
            // starts right after the last county. Example: one province with city A [x, y] and
            // city B [z] gives province 1, A 2, x 3, y 4, B 5, z 6, and the next province 7.
            provinceId = cityId;
        }
        reader.endObject();
        return result;
    }

    private List<LevelDataItem> fetchAreas() throws IOException {
        // Returned for a non-successful response. It is an immutable empty list, not null.
        List<LevelDataItem> levelDataItems = Collections.emptyList();

        Call call = BiciHttpClient.requestAreaData();
        Response response = call.execute();

        if (response.isSuccessful()) {
            levelDataItems = parseAreas(response.body().string());
        } else {
            // Closes the unread body so the connection is released; the successful branch consumes
            // the body through string().
            response.body().close();
        }

        return levelDataItems;
    }

    @Override
    public Observable<List<LevelDataItem>> requestLevelData(final Long id, final Long level) {
        // A null id emits the whole tree. Otherwise only top-level items (provinces) are compared,
        // so a city or county id yields an empty list rather than that node's children.
        return id == null ? requestLevelData() : requestLevelData().flatMap(new Func1<List<LevelDataItem>, Observable<List<LevelDataItem>>>() {
            @Override
            public Observable<List<LevelDataItem>> call(List<LevelDataItem> levelDataItems) {
                List<LevelDataItem> result = Collections.emptyList();
                if (levelDataItems != null) {
                    for (LevelDataItem item : levelDataItems) {
                        if (item.getId() != null && item.getId().equals(id)) {
                            result = item.getChildren();
                            break;
                        }
                    }
                }
                return Observable.just(result);
            }
        });
    }

    public Observable<List<LevelDataItem>> requestLevelData() {
        Observable<List<LevelDataItem>> result;
        if (levels != null) {
            result = Observable.just(levels);
        } else {
            // The fetch runs on the io scheduler when subscribed. An IOException from the HTTP
            // call or the JsonReader is passed to onError, so levels is left unset and a later
            // call retries.
            result = Observable.create(new Observable.OnSubscribe<List<LevelDataItem>>() {
                @Override
                public void call(Subscriber<? super List<LevelDataItem>> subscriber) {
                    try {
                        List<LevelDataItem> items = fetchAreas();
                        // The cache keeps its own copy of the list while subscribers receive the
                        // list from fetchAreas.
                        levels = new ArrayList<>(items);
                        subscriber.onNext(items);
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io());
        }
        return result;
    }

    @Override
    public Observable<LevelDataItem> requestLevelData(final Long id) {
        return requestLevelData().flatMap(new Func1<List<LevelDataItem>, Observable<LevelDataItem>>() {
            @Override
            public Observable<LevelDataItem> call(List<LevelDataItem> levelDataItems) {
                // Emits null when no node in the tree has the id.
                return Observable.just(findItemById(id, levelDataItems));
            }
        });
    }

    /**
     * 三级行政区域列表
     */
    private static class LevelItem implements LevelDataItem {

        /**
         * level is 0 for provinces, 1 for cities and 2 for counties. parentId is null only for
         * provinces.
         */
        private Long id, parentId, level;
        private String title;
        /**
         * Null for counties; provinces and cities always receive a list, which may be empty.
         */
        private List<LevelDataItem> children;

        public LevelItem(Long id, Long parentId, Long level, String title, List<LevelDataItem> children) {
            this.id = id;
            this.parentId = parentId;
            this.level = level;
            this.title = title;
            this.children = children;
        }

        @Override
        public List<LevelDataItem> getChildren() {
            return children;
        }

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public Long getLevel() {
            return level;
        }

        @Override
        public Long getParentId() {
            return parentId;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}

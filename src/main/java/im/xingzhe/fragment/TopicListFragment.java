/*
 * Shows the topics of one channel in a pull-to-refresh list that mixes server pages with the
 * user's locally queued posts. onCreate reads the channel and position, builds the adapter over
 * the shared topics list, and loads the refresh time under a per-position key. It then shows any
 * cached server page with queued posts placed on top. loadData requests a page over HTTP, and its
 * callback drops replies from an outdated refresh generation, saves the raw JSON as the channel
 * cache, merges queued posts on a full refresh and posts the list change to the main handler.
 * Queued posts carry a negative update time and are also tracked in localTopics, so appendData and
 * refreshLocalTopic can replace them later.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.util.DensityUtils;

import im.xingzhe.R;
import im.xingzhe.activity.TopicDetailActivity;
import im.xingzhe.activity.TopicListActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.TopicListAdapter;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.Channel;
import im.xingzhe.model.json.Topic;
import im.xingzhe.mvp.model.PostQueueRepository;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.service.api.PostQueueService2;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TopicListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String ARG_POSITION = "topic_position";
    private static final String ARG_TOPIC_TYPE = "topic_type";
    /**
     * One hour. pullData treats a non-empty list refreshed within this window as fresh.
     */
    private static final int REFRESH_INTERVAL_MS = 60 * 60 * 1000;
    /**
     * Request code for the detail screen, whose result carries a comment-count change for one
     * topic.
     */
    public static final int REQUEST_CODE_COMMENT_COUNT_CHANGED = 2;

    private ListView listView;
    private PtrFrameLayout refreshLayout;

    private Channel channel;
    private TopicListAdapter adapter;
    /**
     * Source of pending queued posts. It is created in onCreate, so the cache, load and
     * local-refresh paths all depend on onCreate having run.
     */
    private PostQueueService2 dataSource;

    private long lastRefreshTime;
    private int page = 0;
    /**
     * Each full refresh increments this. A callback captures the value at request time and ignores
     * its reply once the two differ, so a slow earlier page cannot land after a newer refresh.
     */
    private volatile int queryGeneration = 0;
    /**
     * Also the threshold: a reply holding this many topics enables load-more.
     */
    private int pageSize = 20;
    /**
     * 用来区分fragment的刷新时间缓存键
     */
    private int position;

    /**
     * Shared with the adapter and changed in place.
     */
    private List<Topic> topics = new ArrayList<Topic>();
    private Handler handler = new Handler();

    /**
     * Topics built from the post queue that currently sit in the list. They are kept so they can
     * be removed from the adapter before fresh queue entries go in.
     */
    private List<Topic> localTopics = new LinkedList<Topic>();

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refreshView);
    }

    private void autoRefresh() {
        // Does nothing before the view is bound. Otherwise the header refresh fires 100 ms later
        // and ends in loadData(true).
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    public static TopicListFragment newInstance(int position, Channel channel) {
        TopicListFragment topicListFragment = new TopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putParcelable(ARG_TOPIC_TYPE, channel);
        topicListFragment.setArguments(bundle);
        return topicListFragment;
    }

    private String cacheKey() {
        // Keyed by tab position rather than by channel id, e.g. position 2 gives
        // topic_list_fragment_2.
        return "topic_list_fragment_" + position;
    }

    private void loadCachedTopics() {
        // The channel's server id selects the cached page, so channel must already be set.
        Observable.just(channel.getServerId())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<List<Topic>>>() {
                    @Override
                    public Observable<List<Topic>> call(Long integer) {
                        // Runs on the IO scheduler, and only the first cache entry is read.
                        List<CacheEntity> caches = CacheManager.getInstance().getCache(CacheType.TopicContent, integer);
                        if (!caches.isEmpty()) {
                            String content = caches.get(0).getContent();
                            if (!TextUtils.isEmpty(content)) {
                                List<Topic> topics =  JSON.parseArray(content, Topic.class);
                                return Observable.just(topics);
                            }
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Topic>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("topic", "load cache error", e);
                    }

                    @Override
                    public void onNext(List<Topic> topics) {
                        if (topics != null && !topics.isEmpty()) {
                            // Queued posts for this channel are read synchronously on the main
                            // thread once the cached page has arrived.
                            List<PostQueue> queues = dataSource.getTypedPostQueueSync(PostQueue.TYPE_TOPIC, channel.getServerId(), false);
                            localTopics.clear();
                            if (queues != null && !queues.isEmpty()) {
                                // Walking the queue backwards and inserting at index 0 keeps queue
                                // order at the top, e.g. queue [A,B,C] gives A,B,C followed by the
                                // cached topics.
                                for (int i = queues.size() - 1; i >= 0; --i) {
                                    PostQueue queue = queues.get(i);
                                    Topic topic = JSON.parseObject(queue.getContent(), Topic.class);
                                    // A negative update time marks a local post: -2 for a failed
                                    // one, -1 otherwise. onItemClick ignores both.
                                    topic.setUpdateTime(queue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
                                    topics.add(0, topic);
                                    localTopics.add(topic);
                                }
                            }

                            // The cached page plus queued posts replace the shared list wholesale.
                            TopicListFragment.this.topics.clear();
                            TopicListFragment.this.topics.addAll(topics);

                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void completeRefresh() {
        // Called from both the failure and response paths, so the header and the load-more state
        // stop either way.
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Only the list change is posted to the main handler. Page and load-more state are settled
     * earlier in the callback.
     */
    private synchronized void updateTopics(final List<Topic> newTopics, final boolean clearAll) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (clearAll) {
                        topics.clear();
                        adapter.notifyDataSetChanged();
                    }
                    topics.addAll(newTopics);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void appendData(Topic feedbackTopic) {
        // With no adapter yet, the topic is neither shown nor tracked.
        if (adapter != null) {//直接插入到list最上面，同时记入localTopics，刷新时再管理
            adapter.insert(0, feedbackTopic);

            localTopics.add(feedbackTopic);
        }
    }

    public void loadData(final boolean clearAll) {
        if (clearAll) {
            page = 0;
            // Starting a new generation invalidates replies to any request still in flight.
            queryGeneration++;
        }
        final int generation = queryGeneration;

        // The current location goes with the request and is read once per call.
        final LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        BiCiCallback callback = new BiCiCallback() {

            @Override
            public void onFailure(Request request, IOException throwable) {
                super.onFailure(request, throwable);
                completeRefresh();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A 400 reply clears the cached plate list and asks the host to reload it. The
                // host activity must be a TopicListActivity for this cast to hold.
                if (response.code() == 400) {
                    CacheManager.getInstance().delete(CacheType.TopicPlate);
                    ((TopicListActivity)getActivity()).refreshPlate();
                }
                super.onResponse(response);
                completeRefresh();
            }

            @Override
            public void onResponseString(String content) throws JSONException {
                // A response from before the latest refresh is ignored.
                if (generation != queryGeneration) {
                    return;
                }
                // The raw reply text becomes the channel cache that loadCachedTopics reads on the
                // next creation.
                CacheManager.getInstance().save(CacheType.TopicContent, channel.getServerId(), content, true);
                List<Topic> oldTopics = JSON.parseArray(content, Topic.class);
                // A full page, e.g. 20 of 20, advances page for the next offset. A short page
                // turns load-more off.
                if (oldTopics.size() >= pageSize) {
                    page +=1;
                    adapter.setLoadMoreEnabled(true);
                } else {
                    adapter.setLoadMoreEnabled(false);
                }

                List<PostQueue> queues = dataSource.getTypedPostQueueSync(PostQueue.TYPE_TOPIC, channel.getServerId(), false);

                // Queued posts are merged only on a full refresh, so appended pages never repeat
                // them below the top.
                if (clearAll) {
                    localTopics.clear();
                }
                if (clearAll && queues != null && !queues.isEmpty()) {
                    for (int i = queues.size() - 1; i >= 0; --i) {
                        PostQueue queue = queues.get(i);
                        Topic topic = JSON.parseObject(queue.getContent(), Topic.class);
                        topic.setUpdateTime(queue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
                        oldTopics.add(0, topic);
                        localTopics.add(topic);
                    }
                }

                updateTopics(oldTopics, clearAll);
            }
        };
        // Stored when the request is issued, before any reply.
        lastRefreshTime = System.currentTimeMillis();
        AppPreferences.getInstance().setValue(cacheKey(), lastRefreshTime);
        // The offset is page times pageSize, e.g. page 2 asks for items 40 to 59. The server id is
        // narrowed to int here.
        BiciHttpClient.requestTopics(callback, (int) channel.getServerId(), latLng, page * pageSize, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the detail screen count. The change is added to every topic with
        // the returned id, and a refresh follows even when the change is 0.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COMMENT_COUNT_CHANGED) {
            long topicId = data.getLongExtra("topicId", 0);
            int changedCommentCount = data.getIntExtra("changedCommentCount", 0);
            if (changedCommentCount != 0) {
                for (Topic item : topics) {
                    if (item.getServerId() == topicId) {
                        item.setCommentCount(item.getCommentCount() + changedCommentCount);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            position = getArguments().getInt(ARG_POSITION);
            channel = getArguments().getParcelable(ARG_TOPIC_TYPE);
            // A missing channel argument falls back to a channel with server id 1.
            if(channel == null){
                channel = new Channel();
                channel.setServerId(1);
            }
        }
        DisplayMetrics dm  = im.xingzhe.util.DensityUtil.getDisplay(getActivity());
        // The adapter is created before the view, sized to the screen width, and wraps the shared
        // topics list.
        adapter = new TopicListAdapter(getActivity(), topics, dm.widthPixels);
        adapter.setState(0);
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Reaching the end of the list loads the next page without clearing.
                loadData(false);
            }
        });

        // The default of 0 makes the first pullData(true) refresh.
        lastRefreshTime = AppPreferences.getInstance().getLong(cacheKey(), 0);
        dataSource = new PostQueueRepository();
        // Needs channel, adapter and dataSource, which are all set above.
        loadCachedTopics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_topic_list, container, false);
        bindViews(view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        final BikeHeader header = new BikeHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from page 0 and merges queued posts again.
                loadData(true);
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("bici_bike","position = " + position + " id = " + id);

        // Looks up by the row id the adapter reports rather than by the raw position.
        Topic topic = topics.get((int)id);
        // Local queued posts, with a negative update time, open nothing.
        if (topic.getUpdateTime() < 0) {
            return;
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), TopicDetailActivity.class);
        intent.putExtra("topic", (Parcelable) topic);
        // Started for a result, so a comment-count change comes back through onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_COMMENT_COUNT_CHANGED);
        BehaviorTracker.topic().click()
                .item(String.valueOf(topic.getServerId()))
                .submit();
    }

    /**
     * Passing false always refreshes. Passing true skips the refresh while topics are showing and
     * the last refresh is under an hour old.
     */
    public void pullData(boolean checkLastRefreshTime) {
        long now = System.currentTimeMillis();
        if (topics != null
                && !topics.isEmpty()
                && checkLastRefreshTime
                && (now - lastRefreshTime) <= REFRESH_INTERVAL_MS) {
            return;
        }
        autoRefresh();
    }

    public void refreshLocalTopic() {
        // Reads the queue as an Observable, waits 500 ms, then swaps the local entries on the main
        // thread.
        dataSource.getTypedPostQueue(PostQueue.TYPE_TOPIC, channel.getServerId(), true)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PostQueue>>() {
                    @Override
                    public void call(List<PostQueue> queues) {
                        // Every previously tracked local topic leaves the adapter before the fresh
                        // queue is inserted, so none is shown twice.
                        for (Topic item : localTopics) {
                            adapter.delete(item);
                        }

                        localTopics.clear();
                        if (queues != null && !queues.isEmpty()) {
                            Topic topic;
                            // Going forward and inserting at index 0 gives queue [A,B,C] as
                            // localTopics [C,B,A], which is inserted as one block at the top.
                            for (int i=0; i<queues.size(); ++i) {
                                PostQueue queue = queues.get(i);
                                topic = JSON.parseObject(queue.getContent(), Topic.class);
                                topic.setUpdateTime(queue.getState() == PostQueue.STATE_FAILED ? -2 : -1);
                                localTopics.add(0, topic);//倒序添加
                            }
                            adapter.insert(0, localTopics);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Animates over 300 ms and puts the first row flush with the top edge.
        listView.smoothScrollToPositionFromTop(0, 0, 300);
    }

    /**
     * @param topicType 话题分类
     */
    public void setTopicType(Channel topicType) {
        // Only replaces the channel without reloading. The next cache read or load uses the new
        // server id.
        this.channel = topicType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}

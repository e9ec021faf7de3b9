/*
 * Shows one category of news items in a pull-to-refresh list that loads pages of items. On
 * creation it takes the category from the arguments, reads the last refresh time from preferences
 * under a per-category key, and shows any cached list, which it parses on an IO thread. A pull or
 * autoRefresh calls requestData(true), which restarts at page 0. Reaching the list end calls
 * requestData(false) for the next page. Both paths pass results to renderNews, which appends them
 * to the shared news list that the adapter displays, and to refreshComplete, which ends the header
 * animation.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import im.xingzhe.R;
import im.xingzhe.activity.CycleNewsWebActivity;
import im.xingzhe.adapter.NewsListAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.common.cache.CacheEntity;
import im.xingzhe.common.cache.CacheType;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.News;
import im.xingzhe.mvp.presetner.NewsLoader;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class NewsFragment extends BaseFragment {

    /**
     * One hour. pullData skips a refresh while items are showing and the last refresh is newer
     * than this.
     */
    private static final int REFRESH_INTERVAL_MS = 60 * 60 * 1000;
    /**
     * A response with at least this many items enables load-more, and a shorter one disables it.
     */
    private static final int PAGE_SIZE = 20;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private NewsListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is only ever cleared and refilled,
     * never replaced.
     */
    private List<News> news = new ArrayList<News>();
    /**
     * Zero-based page index sent with the next request. It advances only when a full page arrives.
     */
    private int page = 0;
    private long lastRefreshTime;
    private Handler handler = new Handler();
    /**
     * News category. It is set from the "type" argument in onCreate and also serves as the cache
     * id and the adapter style.
     */
    public int type;

    private void autoRefresh() {
        // Does nothing before onCreateView has bound the layout. Otherwise it triggers the
        // layout's auto refresh 100 ms later, which reaches onRefreshBegin and requestData(true).
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refreshView);
    }

    private String cacheKey() {
        // Preference key for this category's refresh time, e.g. type 3 gives news_list_fragment_3.
        return "news_list_fragment_" + type;
    }

    private void loadCachedNews() {
        Observable.just(type)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<News>>>() {
                    @Override
                    public Observable<List<News>> call(Integer integer) {
                        // Runs on the IO scheduler, and only the first cache entry for this
                        // category is read.
                        List<CacheEntity> caches = CacheManager.getInstance().getCache(CacheType.NewsContent, integer);
                        if (!caches.isEmpty()) {
                            String content = caches.get(0).getContent();
                            if (!TextUtils.isEmpty(content)) {
                                List<News> topics =  JSON.parseArray(content, News.class);
                                return Observable.just(topics);
                            }
                        }
                        // No cache entry, or empty content, emits null, which the subscriber below
                        // ignores.
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<News>>() {
                    @Override
                    public void call(List<News> topics) {
                        // A missing or empty cached list leaves the current items untouched.
                        // Otherwise it replaces them all.
                        if (topics != null && !topics.isEmpty()) {
                            news.clear();
                            news.addAll(topics);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Page and load-more state are decided on the calling thread, while the list change is posted
     * to the main handler. For example, a 20-item response moves page from 0 to 1 and enables
     * load-more, and 12 items leave page as it is and disable it.
     */
    private synchronized void renderNews(final List<News> news, final boolean clearAll) {
        if (news.size() >= PAGE_SIZE) {
            page++;
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter exists only after onCreateView, so a list change posted before then
                // is dropped.
                if (adapter != null) {
                    if (clearAll) {
                        NewsFragment.this.news.clear();
                        adapter.notifyDataSetChanged();
                    }
                    NewsFragment.this.news.addAll(news);
                    adapter.setStyle(type);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public static NewsFragment newInstance(int type){
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void refreshComplete() {
        // Runs on both completion and error. It clears the adapter's loading-more state directly
        // and posts the header reset to the main handler.
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        // The default of 0 makes the first pullData(true) treat the list as stale.
        lastRefreshTime = AppPreferences.getInstance().getLong(cacheKey(), 0);
        loadCachedNews();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycle_news_list, container, false);

        bindViews(view);

        // The adapter wraps the shared news list, so later in-place changes show after
        // notifyDataSetChanged.
        adapter = new NewsListAdapter(news, getActivity());
        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Reaching the end of the list fetches the next page without clearing.
                requestData(false);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "http://" + BiciHttpClient.DOMAIN_BASE + "/news/" + news.get(position).getId() + "/";
                Intent intent = new Intent(view.getContext(), CycleNewsWebActivity.class);
                intent.putExtra("web_url", url);
                intent.putExtra("title", news.get(position).getNewsTitle());
                intent.putExtra("can_share", true);
                intent.putExtra("news_id",news.get(position).getId());
                NewsFragment.this.startActivity(intent);
                BehaviorTracker.news().click()
                        .item(String.valueOf(news.get(position).getId()))
                        .submit();
            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from page 0 and replaces the list when results arrive.
                requestData(true);
            }
        });

        return view;
    }

    /**
     * Passing false always refreshes. Passing true refreshes only when the list is empty or the
     * last refresh is over an hour old, e.g. it returns early 30 minutes after a refresh while
     * items are showing.
     */
    public void pullData(boolean checkLastRefreshTime) {
        long now = System.currentTimeMillis();
        if (news != null
                && !news.isEmpty()
                && checkLastRefreshTime
                && (now - lastRefreshTime) <= REFRESH_INTERVAL_MS) {
            return;
        }
        autoRefresh();
    }

    public void requestData(final boolean clearAll) {
        if (clearAll) {
            page = 0;
        }

        // Each emitted list goes to renderNews, and both completion and error stop the refresh
        // animation.
        NewsLoader.requestNews(type, page, PAGE_SIZE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<News>>() {
                    @Override
                    public void onCompleted() {
                        refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshComplete();
                    }

                    @Override
                    public void onNext(List<News> news) {
                        renderNews(news, clearAll);
                    }
                });
        // The time is stored when the request is issued, so pullData's one-hour window counts from
        // this call whatever the outcome.
        lastRefreshTime = System.currentTimeMillis();
        AppPreferences.getInstance().setValue(cacheKey(), lastRefreshTime);

    }

}

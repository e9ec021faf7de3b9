/*
 * Shows one kind of route list, picked by fragment arguments: the user's local routes, collected,
 * nearby, hot or segment routes. A pull-to-refresh, usually started through startRefresh, calls
 * reloadByType. The local path reads the database, then asks the server for modify times to flag
 * stale routes. Each network path parses one page of JSON and passes it to updateList. Both paths
 * change the one dorrorixList the adapter renders, then finishRefresh stops the animations.
 * Broadcasts, bus events and activity results start refreshes, and in share mode a tapped route's
 * identifiers go back to the host activity.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.RouteDetailMultiMapActivity;
import im.xingzhe.activity.segment.SegmentMineActivity;
import im.xingzhe.adapter.DorrorixNormalAdapter;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.DorrorixEvent;
import im.xingzhe.model.event.UnreadDorrorixInfoEvent;
import im.xingzhe.model.json.DorrorixModifyTime;
import im.xingzhe.activity.DorrorixInfoActivity;
import im.xingzhe.mvp.view.fragment.BaseViewFragment;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.JsonUtils;
import im.xingzhe.util.DorrorixDbUtils;
import im.xingzhe.util.Logger;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.DialogBuilder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 显示路书列表
 */
public class DorrorixListFragment extends BaseViewFragment {

    private static final int DEFAULT_FRAGMENT_TYPE = 1;

    /**
     * Page length sent to the paged server requests. A response of at least this many items is
     * taken to mean another page may follow.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Read from the "from_sport_map" argument and only passed on to the adapter.
     */
    private boolean fromSportMap = false;

    /*------------------------fragment 模式------------------------*/
    public final static String FRAGMENT_TYPE_KEY = "fragment_type";
    /**
     * Values stored under FRAGMENT_TYPE_KEY. reloadByType, the load-end listener, the receiver and
     * onDorrorixEvent all branch on them.
     */
    public final static int TYPE_MINE = 1;
    public final static int TYPE_COLLECTED = 2;
    public final static int TYPE_NEARBY = 3;
    public final static int TYPE_HOT = 4;       //热门路书
    public final static int TYPE_SEGMENT = 5;
    public final static int TYPE_SHARE = 6;

    // 当前Fragment的类型
    private int fragmentType = 0;

    /*------------------------ intent 指定模式 ------------------------*/
    private int intentType = 1;

    /* 当前需要显示的列表 */
    private List<Dorrorix> dorrorixList = new LinkedList<>();

    /**
     * Built in onCreateView over the same dorrorixList instance, so every change to that list
     * needs notifyDataSetChanged to show.
     */
    private DorrorixNormalAdapter adapter;

    /* 下拉刷新 */
    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;

    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.emptyBackground)
    View emptyBackground;

    /* 我的路段头部 */
    private TextView rankingView;
    /**
     * Badge in the segment header, shown while AppPreferences reports a new segment.
     */
    private View newSegmentFlag;
    /**
     * Last count parsed by fetchSegmentCount, starting at 0. It is returned again when a later
     * response cannot be parsed.
     */
    private int segmentCount;

    /**
     * Next page index for the paged types. A refresh resets it to 0, and it only advances after a
     * full page arrives.
     */
    private int page = 0;

    // 广播接收
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the TYPE_MINE list reacts. A downloaded route triggers a full reload, while an
            // uploaded image only redraws the current rows.
            if ( fragmentType == TYPE_MINE &&
                    intent.getAction().equals("im.xingzhe.com.downDorrorix") ) {
                startRefresh();
            } else if (fragmentType == TYPE_MINE &&
                    "im.xingzhe.com.uploadedDorrorixImage".equals(intent.getAction())) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * 根据类型获取路书列表。
     */
    private List<Dorrorix> loadDorrorixList() {
        List<Dorrorix> dorrorixList;
        // intentType 2 lists the routes that can be shared. Any other value lists all local routes
        // and first calls updateOldVersion(0, true) on each one that has a server id, source type
        // 2 and server type 1.
        if (intentType == 2) {
            dorrorixList = Dorrorix.getShareDorrorixList();
        } else {
            dorrorixList = Dorrorix.getAllList();
            for (Dorrorix l : dorrorixList) {
                if (l.getServerId() > 0 &&
                        l.getSourceType() == 2 &&
                        l.getServerType() == 1) {
                    l.updateOldVersion(0, true);
                }
            }
        }
        return dorrorixList;
    }

    /**
     * 同步服务器与本地数据库的更新时间，如果不一致，更新本地路书数据
     */
    private Observable<List<Dorrorix>> syncDorrorixUpdates(List<Dorrorix> origin) {
        // Emits the local routes that need refreshing. Server ids with no local row are skipped.
        // updateTime is always set to the server time, so the comparison is only against the last
        // synced value. This method never clears a flag already set: with server 1700 and local
        // 1600 the route is flagged and stored as 1700; the next sync sees 1700 == 1700 but still
        // returns it while the flag stays true.
        // The server answers dorrorix_check with the modify time of each route it knows, by server id.
        List<Long> serverIds = new ArrayList<>();
        // Routes without a positive server id are left out of the request, so they are never
        // flagged by this sync.
        for (Dorrorix dorrorix : origin) {
            if (dorrorix.getServerId() > 0) {
                serverIds.add(dorrorix.getServerId());
            }
        }
        return Observable.create(new NetSubscribe(BiciHttpClient.checkDorrorixForUpdate(serverIds))).map(new Func1<String, List<DorrorixModifyTime>>() {
            @Override
            public List<DorrorixModifyTime> call(String json) {
                return JSON.parseArray(json, DorrorixModifyTime.class);
            }
        }).flatMap(new Func1<List<DorrorixModifyTime>, Observable<List<Dorrorix>>>() {

            @Override
            public Observable<List<Dorrorix>> call(List<DorrorixModifyTime> dorrorixModifyTimeList) {
                List<Dorrorix> result = new ArrayList<>();
                for (DorrorixModifyTime modifyTime : dorrorixModifyTimeList) {
                    // The server entry is matched back to the local row by server id, not by its
                    // position in origin.
                    Dorrorix dorrorix = Dorrorix.getByServerId(modifyTime.getId());
                    if (dorrorix == null) {
                        continue;
                    }
                    // 服务器的修改时间比本地新，或者本地已标记需要更新，表示本地需要更新
                    boolean needUpdate = modifyTime.getModifyTime() > dorrorix.getUpdateTime() || dorrorix.isNeedUpdate();
                    if (needUpdate) {
                        // 本地路书需要更新
                        dorrorix.setNeedUpdate(true);
                        result.add(dorrorix);
                    } else {
                        dorrorix.setNeedUpdate(false);
                    }
                    // 修改时间与服务器保持一致
                    dorrorix.setUpdateTime(modifyTime.getModifyTime());
                    // Each matched route is saved even when its flag and time did not change.
                    dorrorix.save();
                }
                return Observable.just(result);
            }
        });
    }

    private void addSegmentHeader() {
        // The header is added before setAdapter, since onCreateView calls this method first, as
        // older ListView versions require.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_segment_header, null, false);
        rankingView = (TextView) header.findViewById(R.id.tvRankingValue);
        newSegmentFlag = header.findViewById(R.id.flagNewSegment);
        newSegmentFlag.setVisibility(AppPreferences.getInstance().hasNewSegment() ? View.VISIBLE: View.GONE);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SegmentMineActivity.class);
                // Request code 79 is ignored in onActivityResult, so returning from the segment
                // page does not reload the list.
                startActivityForResult(intent, 79);
                if (AppPreferences.getInstance().hasNewSegment()) {
                    AppPreferences.getInstance().setHasNewSegment(false);
                    // Clears the unread badge elsewhere through the bus, and the flag is reset in
                    // preferences so the badge stays hidden after a rebuild.
                    EventBusHelper.getInstance().post(new UnreadDorrorixInfoEvent(0));
                    newSegmentFlag.setVisibility(View.GONE);
                }
            }
        });
        listView.addHeaderView(header);
        fetchSegmentCount();
    }

    private void refreshSegmentCountText() {
        User user = App.getInstance().getSigninUser();
        // The count comes from the signed-in user, not from the fetched value. With no signed-in
        // user the header shows 0 even if the server returned a positive count.
        int count = user != null ? user.getSegmentCount() : 0;
        SpannableString countText = new SpannableString(String.format("%d 条", count));
        // Each span ends at length - 1 and so leaves out the last character. For count 12 the text
        // "12 条" has length 4, so bold, 1.5x size and 0.9x width cover only "12 ".
        countText.setSpan(new StyleSpan(Typeface.BOLD), 0, countText.length() - 1,  SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setSpan(new RelativeSizeSpan(1.5f),0, countText.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setSpan(new ScaleXSpan(0.9f),0, countText.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankingView.setText(countText);
    }

    /**
     * 加载本地路书数据。只有“我的路线”使用本地数据。
     * 加载完本地数据以后，与服务器同步路书的更新时间。
     */
    private void reloadLocal() {
        if (getActivity() == null) {
            return;
        }
        // Runs the database read on the UI thread, so the list and adapter are only touched there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Dorrorix> loadedDorrorixList = loadDorrorixList();
                // Shows the empty background only when TYPE_MINE has no local routes.
                emptyBackground.setVisibility(loadedDorrorixList.size() == 0 && fragmentType == TYPE_MINE ? View.VISIBLE : View.GONE);
                dorrorixList.clear();
                dorrorixList.addAll(loadedDorrorixList);
                adapter.notifyDataSetChanged();
                // Network errors are swallowed, so the list keeps the local data already shown.
                syncDorrorixUpdates(loadedDorrorixList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Dorrorix>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Dorrorix> dorrorixList) {
                        // When the sync flagged any route, the list is read again from the
                        // database so rows show the saved flags.
                        if (dorrorixList != null && dorrorixList.size() > 0) {
                            List<Dorrorix> loadedList = loadDorrorixList();
                            DorrorixListFragment.this.dorrorixList.clear();
                            DorrorixListFragment.this.dorrorixList.addAll(loadedList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // Runs right after subscribing, so the pull animation stops without waiting for
                // the sync reply.
                finishRefresh();
            }
        });
    }

    private void reloadByType() {
        // Types without a case, such as TYPE_SHARE, load nothing here and leave the refresh
        // animation running.
        switch (fragmentType) {
            case TYPE_MINE:
                reloadLocal();
                break;
            case TYPE_COLLECTED:
                loadCollectedDorrorix();
                break;
            case TYPE_NEARBY:
                loadNearbyDorrorix(true);
                break;
            case TYPE_SEGMENT:
                loadSegmentDorrorix(true);
                break;
            case TYPE_HOT:
                loadHotDorrorix(true);
                break;
        }
    }

    private void loadNearbyDorrorix(final boolean refresh) {
        // A refresh starts again from page 0, while a load-more call keeps the page advanced by
        // the previous full response.
        if (refresh) {
            page = 0;
        }
        BiciHttpClient.requestNearbyDorrorixList(new BiCiCallback() {
            @Override
            public void onResponseFail(String msg) {
                super.onResponseFail(msg);
                finishRefresh();
            }

            @Override
            public void onResponseString(String response) {
                List<Dorrorix> loadedDorrorixList = new ArrayList<Dorrorix>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // With PAGE_SIZE 20, a 20-item reply moves page from 0 to 1 and keeps
                    // load-more on, while a 13-item reply leaves page as it is and turns load-more
                    // off.
                    if (jsonArray.length() >= PAGE_SIZE) {
                        page++;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(jsonArray.getJSONObject(i), true);
                        loadedDorrorixList.add(dorrorix);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateList(loadedDorrorixList, refresh);
            }
        }, page, PAGE_SIZE);
    }

    private void loadSegmentDorrorix(final boolean refresh) {
        if (refresh) {
            page = 0;
        }
        // Uses the same paging and parsing as the nearby request, but through the search endpoint
        // with the argument 7.
        BiciHttpClient.searchDorrorix(new BiCiCallback() {
            @Override
            public void onResponseFail(String msg) {
                super.onResponseFail(msg);
                finishRefresh();
            }

            @Override
            public void onResponseString(String response) {
                List<Dorrorix> loadedDorrorixList = new ArrayList<Dorrorix>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() >= PAGE_SIZE) {
                        page++;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(jsonArray.getJSONObject(i), true);
                        loadedDorrorixList.add(dorrorix);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateList(loadedDorrorixList, refresh);
            }
        }, (String) null, 7, page, PAGE_SIZE);
    }

    private void saveSegmentCount(int count) {
        User user = App.getInstance().getSigninUser();
        // Writes the user back only when signed in and the count changed, but the header text is
        // redrawn in every case.
        if (user != null && user.getSegmentCount() != count) {
            user.setSegmentCount(count);
            user.save();
            App.getInstance().setSigninUser(user);
        }
        refreshSegmentCountText();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set by the creator, since its values are read here without a null
        // check.
        this.fragmentType = getArguments().getInt(FRAGMENT_TYPE_KEY);
        this.intentType = getArguments().getInt("intent_type");
        this.fromSportMap = getArguments().getBoolean("from_sport_map", false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.xingzhe.com.uploadedDorrorixImage");
        intentFilter.addAction("im.xingzhe.com.downDorrorix");
        // Registered on the host activity here and unregistered in onDestroy, so the two calls
        // must stay paired.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bus registration is paired with the unregister call in onDetach.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dorrorix_list, container, false);
        ButterKnife.inject(this, v);
        if (fragmentType == TYPE_NEARBY) {
            MobclickAgent.onEventValue(getActivity(), "v20_dorrorix_nearby", null, 1);
        } else if (fragmentType == TYPE_SEGMENT) {
            // Only the segment list gets the header. It also starts the count request, which needs
            // rankingView to be set.
            addSegmentHeader();
        }
        adapter = new DorrorixNormalAdapter(getActivity(), dorrorixList);
        adapter.setFragmentType(this.fragmentType);
        // intentType 1 turns on choose mode in the adapter. Share mode (intentType 2) does not.
        adapter.setIsNeedChoose((this.intentType == 1));

        adapter.setFromSportMap(fromSportMap);

        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Only the paged types load more. The TYPE_MINE and TYPE_COLLECTED lists are
                // always loaded whole.
                if (fragmentType == TYPE_NEARBY) {
                    loadNearbyDorrorix(false);
                } else if (fragmentType == TYPE_SEGMENT) {
                    loadSegmentDorrorix(false);
                } else if (fragmentType == TYPE_HOT) {
                    loadHotDorrorix(false);
                }
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows such as the segment header report a negative id and are ignored.
                // position counts header rows, so the id is used to index dorrorixList.
                if (id < 0) {
                    return;
                }
                Dorrorix dorrorix = dorrorixList.get((int) id);
                if (intentType == 1) {
                    Intent i = null;
                    if (fragmentType == TYPE_MINE) {
                        // Local routes with source type 2, or with upload turned off, open the
                        // multi-map page. Both branches pass only the local id.
                        if (dorrorix.getSourceType() == 2 || !dorrorix.isUploadEnable()) {
                            i = new Intent(getActivity(), RouteDetailMultiMapActivity.class);
                        } else {
                            i = new Intent(getActivity(), DorrorixInfoActivity.class);
                        }
                        i.putExtra("dorrorix_id", dorrorixList.get((int) id).getId());
                    } else {
                        i = new Intent(getActivity(), DorrorixInfoActivity.class);
                        // Non-local lists pass the whole route as a Parcelable instead of an id.
                        i.putExtra("dorrorix", (Parcelable) dorrorix);
                    }
                    startActivity(i);
                } else if (intentType == 2) {
                    shareDorrorix(dorrorixList.get((int) id));
                }
            }
        });
        BikeHeader bikeHeader = new BikeHeader(getActivity());
        refreshView.setHeaderView(bikeHeader);
        refreshView.addPtrUIHandler(bikeHeader);
        // Every pull, manual or from autoRefresh, goes through reloadByType.
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadByType();
            }
        });
        // Loads the first data as soon as the view is built.
        startRefresh();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 is the one startMakeDorrorix passes to createDorrorix. This request still
            // falls through to handleResult below, since 1 is neither 77 nor 79.
            DorrorixDbUtils.onDorrorixSaved(getContext());
            startRefresh();
        }
        // Request code 77 reloads the list. Any other code except 79 is handed to handleResult.
        if (requestCode == 77) {
            startRefresh();
        } else if (requestCode == 79) {
            // result from segment mine page, do nothing
        } else {
            handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    public void startRefresh() {
        // The null check lets events that arrive before the view is injected do nothing. The 100
        // ms delay gives the frame time to lay out before it auto-refreshes.
        if (refreshView != null) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    @OnClick(R.id.makeDorrorixButton)
    void onMakeDorrorixClick() {
        startMakeDorrorix();
    }

    /**
     * 发起制作路书的请求
     */
    public void startMakeDorrorix() {
        if (getActivity() == null) return;
        // Passes this fragment and request code 1, so the saved result comes back through
        // onActivityResult.
        DorrorixDbUtils.createDorrorix(getContext(), null, this, 1);
    }

    /* 处理网络请求返回数据 */

    /**
     * 更新路书列表，在UI线程中运行。
     */
    private void updateList(final List<Dorrorix> loadedDorrorixList, final boolean refresh) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the network paths that call this method, fragmentType is not TYPE_MINE, so
                // the empty background is hidden.
                emptyBackground.setVisibility(loadedDorrorixList.size() == 0 && fragmentType == TYPE_MINE ? View.VISIBLE : View.GONE);
                // A refresh replaces the rows, while a load-more page is appended after them.
                if (refresh) {
                    dorrorixList.clear();
                }
                dorrorixList.addAll(loadedDorrorixList);
                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        });
    }

    /**
     * 当网络请求结束后，停止加载更多和下拉刷新的动画。
     */
    public void finishRefresh() {
        // The adapter call runs on the calling thread. Only refreshComplete is posted to the UI
        // thread, and only while the fragment still has an activity.
        adapter.setLoadingMoreFinished();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (refreshView != null) {
                        refreshView.refreshComplete();
                    }
                }
            });
        }
    }

    /**
     * 从服务器获取热门路书数据。
     */
    private void loadHotDorrorix(final boolean reload) {
        if (reload) {
            page = 0;
        }
        BiciHttpClient.requestHotDorrorixList(new BiCiCallback() {
            @Override
            public void onResponseFail(String msg) {
                super.onResponseFail(msg);
                finishRefresh();
            }

            @Override
            public void onResponseString(String data) {
                List<Dorrorix> loadedDorrorixList = new ArrayList<Dorrorix>();
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // Uses the literal 20, which equals PAGE_SIZE, as the full-page test.
                    if (jsonArray.length() >= 20) {
                        page++;
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(jsonArray.getJSONObject(i), true);
                        loadedDorrorixList.add(dorrorix);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateList(loadedDorrorixList, reload);
            }
        }, page, PAGE_SIZE);
    }

    /**
     * 从服务器获取收藏的路书数据
     */
    public void loadCollectedDorrorix() {
            // Not paged: every reply replaces the whole list, and failures also show a "request
            // failed" message.
            BiciHttpClient.requestCollectionDorrorixList(new BiCiCallback() {

                @Override
                public void onResponseFail(String msg) {
                    super.onResponseFail(msg);
                    App.getInstance().showMessage("请求失败！");
                    finishRefresh();
                }

                @Override
                public void onResponseString(String data) throws JSONException {
                    finishRefresh();
                    List<Dorrorix> loadedDorrorixList = new ArrayList<Dorrorix>();
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Dorrorix dorrorix = Dorrorix.parseDorrorixByServer(jsonArray.getJSONObject(i), true);
                            // Every route from this endpoint is marked as collected before it
                            // reaches the adapter.
                            dorrorix.setIsCollected(true);
                            loadedDorrorixList.add(dorrorix);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateList(loadedDorrorixList, true);
                }
            });
    }

    public void fetchSegmentCount() {
        okhttp3.Call call = BiciHttpClient.segmentMineCount();
        // The request and parsing run on the io scheduler, and saveSegmentCount runs on the main
        // thread. Network errors are swallowed and leave the header unchanged.
        Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io())
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject data = JsonUtils.getObjectValue("data", obj);
                            // Reads data.segment_count from the reply and caches it in
                            // segmentCount.
                            segmentCount = JsonUtils.getIntegerValue("segment_count", data);
                            return segmentCount;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return segmentCount;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(Integer integer) {
                        saveSegmentCount(integer);
                    }
                });
    }

    /**
     * 确认分享后，将路书信息作为结果返回，并关闭页面。
     */
    private void shareDorrorix(final Dorrorix dorrorix) {
        String message = this.getString(R.string.dialog_content_share_dorrorix, dorrorix.getTitle());
        // Choosing no just closes the dialog. Choosing share shows a loading dialog and builds the
        // result on a new thread.
        DialogBuilder dialogBuilder = new DialogBuilder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.dialog_btn_no, null)
                .setPositiveButton(R.string.dialog_btn_share, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog(R.string.dialog_content_processing, true, null);
                        new Thread(new Runnable() {
                            public void run() {
                                Intent data = new Intent();
                                long serverId = dorrorix.getServerId();
                                String uuid = dorrorix.getUuid();
                                String title = dorrorix.getTitle();
                                // The host activity receives the server id, uuid and title under
                                // these keys with RESULT_OK, then finishes.
                                data.putExtra("dorrorix_server_id", serverId);
                                data.putExtra("dorrorix_uuid", uuid);
                                data.putExtra("dorrorix_title", title);
                                getActivity().setResult(Activity.RESULT_OK, data);
                                dismissLoadingDialog();
                                getActivity().finish();
                            }
                        }).start();
                    }
                });
        dialogBuilder.show();
    }

    /**
     * 同步事件，根据事件类型更新lushuList
     */
    @Subscribe
    public void onDorrorixEvent(DorrorixEvent event) {
        // Events that arrive before onCreateView has built the adapter are ignored.
        if (adapter == null) {
            return;
        }
        int type = event.getEventId();
        // Event id 0 refreshes the TYPE_MINE and TYPE_HOT lists. Ids 1 and 2 refresh the collected
        // list.
        if ((fragmentType == TYPE_MINE || fragmentType == TYPE_HOT) && type == 0) {
            startRefresh();
        }
        if (fragmentType == TYPE_COLLECTED && (type == 2 || type == 1)) {
            startRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.getInstance().unregister(this);
    }

    public void handleResult(final int requestCode, final int resultCode, Intent intent) {
        Logger.e("dev", "[DorrorixListFragment] processActivityResult, requestCode = " + requestCode
                + ", resultCode = " + resultCode + ", fragmentType = " + fragmentType);
        // Only these two result codes reload. They call reloadByType directly, without the 100 ms
        // delay and the pull animation that startRefresh uses.
        if (resultCode == 4352
                || resultCode == 4353) {
            reloadByType();
        }
    }

}

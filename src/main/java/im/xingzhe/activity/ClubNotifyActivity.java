/*
 * Lists join applications for the club whose id arrives in the intent, 20 per page, with
 * pull-to-refresh and load-more. Requests go through BiciHttpClient. parseApplys reads the "data"
 * array and hands the result to the UI thread, where onApplysLoaded sorts it and updates the
 * adapter. The page field is shared: resetAndRefresh sets it to 0, each request sends it, and a
 * full page moves it on. Accept and reject call clubManage with codes 2 and 3, then update the
 * tapped item's status in place and post club event 12.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNotiyAdatper;
import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.club.ClubNotify;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.DividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ClubNotifyActivity extends BaseViewActivity
        implements ILoadableView {

    public static final String EXTRA_CLUB_ID = "club_id";

    public static final int RESULT_CODE = 0X100;
    /**
     * A page with at least this many items counts as full, which means more may follow.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private ClubNotiyAdatper adapter;
    private RecyclerViewLoadingHelper loadingHelper;
    private PtrFrameLayout refreshLayout;
    ClubPresenter presenter;
    private Club club;
    /**
     * Created while the activity is built on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    private long clubId = 0L;
    /**
     * Zero-based page index sent with each request; it is reset to 0 on refresh and advanced only
     * after a full page.
     */
    private int page = 0;

    private void acceptApply(final ClubNotify notify) {
        showMyProgressDialog();
        presenter.clubManage(2, clubId, notify.getMemberId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e, getString(R.string.toast_operate_failed));
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        ClubPresenter.postClubEvent(12, clubId, null);
                        // The item is changed in place to status 1, and the list is redrawn
                        // without a new request.
                        notify.setStatus(1);
                        notify.setClubId(clubId);
                        adapter.notifyDataSetChanged();
                    }

                });
    }

    private void initList() {
        adapter = new ClubNotiyAdatper(this, new ArrayList<ClubNotify>());
        adapter.setOnItemClickListener(new ClubNotiyAdatper.ClubNotifyListener() {
            @Override
            public void onAccept(ClubNotify member) {
                acceptApply(member);
            }

            @Override
            public void onMemberInfo(ClubNotify member) {
                showMemberInfo(member);
            }

            @Override
            public void onReject(ClubNotify member, View v) {
                showRejectMenu(member, v);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(new HeaderAdapterWrapper(adapter));

        loadingHelper = new RecyclerViewLoadingHelper(this);
        // The helper is built with this activity as its ILoadableView; onLoading below requests
        // the next page.
        loadingHelper.attachToRecyclerView(recyclerView);
    }

    private void initPullToRefresh() {
        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes recyclerView instead of the given content view, so a pull starts a
                // refresh only when the list itself is scrolled to the top.
                return super.checkCanDoRefresh(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                resetAndRefresh();
            }
        });
    }

    private void resetAndRefresh() {
        // Page goes back to 0 before the request so the response replaces the list rather than
        // adding to it, and load-more is enabled again after an earlier short page turned it off.
        page = 0;
        loadingHelper.setEnabled(true);
        requestApplys();
    }

    private void rejectApply(final ClubNotify notify) {
        showMyProgressDialog();
        presenter.clubManage(3, clubId, notify.getMemberId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e, getString(R.string.toast_operate_failed));
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        ClubPresenter.postClubEvent(12, clubId, null);
                        dismissLoadingDialog();
                        // Status 3 marks the item as rejected; like accept, only the local item
                        // changes.
                        notify.setStatus(3);
                        adapter.notifyDataSetChanged();
                    }

                });
    }

    private void requestApplys() {
        BiciHttpClient.requestClubApplys(new BiCiCallback(this) {

            @Override
            public void onFailure(Request request, IOException e) {
                super.onFailure(request, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClubNotifyActivity.this.refreshComplete();
                        loadingHelper.complete();
                    }
                });
            }

            @Override
            public void onResponseString(String Json) throws JSONException {
                // parseApplys moves to the UI thread itself before any view is touched.
                parseApplys(Json);
            }
        }, clubId, page, PAGE_SIZE);
    }

    private void showMemberInfo(ClubNotify member) {
        UserDisplayHelper.getInstance().goToUserInfo(this, member.getServerUerId());
    }

    private void showRejectMenu(final ClubNotify notify, View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.menu_club_reject);
        popupMenu.show();
        // Any item in the reject menu leads to the same rejectApply call.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                rejectApply(notify);
                return true;
            }

        });
    }

    private void onApplysLoaded(List<ClubNotify> notifies, int page) {
        // Status-0 items are moved ahead of the others, but only within this page; pages already
        // loaded keep their order.
        Collections.sort(notifies, new Comparator<ClubNotify>() {
            @Override
            public int compare(ClubNotify lhs, ClubNotify rhs) {
                if (lhs.getStatus() == 0) {
                    return -1;
                } else if (rhs.getStatus() == 0) {
                    return 1;
                }
                return 0;
            }
        });

        // page == 0 tells the adapter this is the first page. For example, 20 items on page 0 move
        // page to 1, while 7 items turn load-more off.
        adapter.updateData(notifies, page == 0);
        if (notifies.size() >= PAGE_SIZE) {
            this.page++;
        } else {
            loadingHelper.setEnabled(false);
        }
    }

    private void parseApplys(String Json) {
        // Parse errors are swallowed: items read before the error are kept, and a missing "data"
        // array gives an empty list, which still ends loading and turns load-more off.
        final List<ClubNotify> notifies = new ArrayList<ClubNotify>();
        JSONArray array;
        try {
            JSONObject object = new JSONObject(Json);
            array = object.getJSONArray("data");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                object = array.getJSONObject(i);
                ClubNotify member = new ClubNotify(object, clubId);
                notifies.add(member);
            }
        } catch (JSONException e) {
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshComplete();
                    loadingHelper.complete();
                    // Passes the page field as it is when this runs on the UI thread;
                    // onApplysLoaded then advances that same field.
                    onApplysLoaded(notifies, page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindView(View rootView) {
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.refreshView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    private void initView() {
        setupActionBar(true);
        setTitle(R.string.club_notify_title);
        initPullToRefresh();
        initList();
        autoRefresh();
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        // The 100 ms delay lets the layout settle before refreshLayout.autoRefresh starts a pull,
        // which calls onRefreshBegin and so resetAndRefresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_notify);
        bindView(getWindow().getDecorView());

        // A missing or non-positive id closes the screen before the presenter or views are set up.
        clubId = getIntent().getLongExtra(EXTRA_CLUB_ID, 0L);
        if (clubId <= 0L) {
            finish();
            return;
        }

        presenter = ClubPresenter.getInstance();
        club = Club.getByClubId(clubId);

        initView();
    }

    @Override
    public void onLoading() {
        requestApplys();
    }

    @Override
    public void refreshComplete() {
        super.refreshComplete();
        // Posted through the main-thread handler so the refresh header stops on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });
    }
}

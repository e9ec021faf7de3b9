package im.xingzhe.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubLikerListAdapter;
import im.xingzhe.model.json.club.NewsLiker;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 点赞列表: the users who liked the club news "club_id" (a news flow id, see
 * ClubActivityLauncher.showLikerList); "club_count" is the like count shown in the title. Pages come
 * from ClubPresenter.likerList; an empty page ends the paging.
 */
public class ClubLikerListActivity extends BaseActivity implements ILoadableView {

    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ClubLikerListAdapter adapter;
    private RecyclerViewLoadingHelper loadingHelper;
    private Subscription subscription;

    private long flowId;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flowId = getIntent().getLongExtra("club_id", 0L);
        if (flowId <= 0L) {
            finish();
            return;
        }
        setContentView(R.layout.activity_club_refresh_list);
        setupActionBar(true);
        setTitle(getString(R.string.club_title_liker_list, getIntent().getIntExtra("club_count", 0)));
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new ClubLikerListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(RecyclerViewLoadingHelper.wrap(adapter));
        loadingHelper = new RecyclerViewLoadingHelper(this);
        loadingHelper.attachToRecyclerView(recyclerView);

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadingHelper.setEnabled(true);
                requestLikers(0);
            }
        });
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    private void requestLikers(final int pageNum) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ClubPresenter.getInstance().likerList(flowId, pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NewsLiker>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.refreshComplete();
                        loadingHelper.failure();
                        ClubPresenter.handleException(e);
                    }

                    @Override
                    public void onNext(List<NewsLiker> likers) {
                        refreshLayout.refreshComplete();
                        loadingHelper.complete();
                        page = pageNum;
                        if (likers == null || likers.isEmpty()) {
                            loadingHelper.setEnabled(false);
                        }
                        adapter.update(likers, pageNum == 0);
                    }
                });
    }

    @Override
    public void onLoading() {
        requestLikers(page + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (recyclerView != null) {
            loadingHelper.detachFromRecyclerView(recyclerView);
        }
    }
}

package im.xingzhe.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.RecClubListAdapter;
import im.xingzhe.model.json.club.ClubV4;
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
 * 推荐俱乐部: the recommended clubs of the kind sent under "club_id" (9: hot locally, 1: nearby,
 * 10: hot nationwide, as ClubSearchActivity and MyClubListAdapter send it), paged by
 * ClubPresenter.requestRecommendedClubs; an empty page ends the paging.
 */
public class RecommendedClubsActivity extends BaseActivity implements ILoadableView {

    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecClubListAdapter adapter;
    private RecyclerViewLoadingHelper loadingHelper;
    private Subscription subscription;

    private int type;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("club_id", 9);
        setContentView(R.layout.activity_club_refresh_list);
        setupActionBar(true);
        if (type == 1) {
            setTitle(R.string.club_list_recommended_nearby);
        } else if (type == 10) {
            setTitle(R.string.club_list_recommended_hot_nationwide);
        } else {
            setTitle(R.string.club_list_recommended_hot_locally);
        }
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new RecClubListAdapter();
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
                requestClubs(0);
            }
        });
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    private void requestClubs(final int pageNum) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ClubPresenter.getInstance().requestRecommendedClubs(type, pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClubV4>>() {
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
                    public void onNext(List<ClubV4> clubs) {
                        refreshLayout.refreshComplete();
                        loadingHelper.complete();
                        if (clubs == null || clubs.isEmpty()) {
                            loadingHelper.setEnabled(false);
                            return;
                        }
                        page = pageNum;
                        adapter.updateClubs(clubs, pageNum);
                    }
                });
    }

    @Override
    public void onLoading() {
        requestClubs(page + 1);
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

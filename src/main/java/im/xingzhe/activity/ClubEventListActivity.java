package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubEventAdapter;
import im.xingzhe.mvp.presetner.ClubEventPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.club.ClubNewsController;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import app.contract.AdapterCallbacks;

/**
 * 俱乐部活动列表: the event news of club "club_id" (ClubActivityLauncher.startClubEventList), paged
 * by ClubEventPresenter and shown by ClubEventAdapter with the viewer's club level "extra_level";
 * the rows' actions go through ClubNewsController as on the club home.
 */
public class ClubEventListActivity extends BaseViewActivity implements AdapterCallbacks.ListAdapterView, ILoadableView {

    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewLoadingHelper loadingHelper;
    private ClubEventPresenter presenter;
    private ClubNewsController newsController;

    private long clubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clubId = getIntent().getLongExtra("club_id", 0L);
        if (clubId <= 0L) {
            finish();
            return;
        }
        setContentView(R.layout.activity_club_refresh_list);
        setupActionBar(true);
        setTitle(R.string.club_simple_tag_event);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);

        presenter = new ClubEventPresenter(this);
        ClubEventAdapter adapter = new ClubEventAdapter(presenter, getIntent().getIntExtra("extra_level", 2));
        newsController = new ClubNewsController(clubId, this, adapter);
        adapter.setCallback(newsController);
        wrappedAdapter = RecyclerViewLoadingHelper.wrap(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrappedAdapter);
        loadingHelper = new RecyclerViewLoadingHelper(this);
        loadingHelper.attachToRecyclerView(recyclerView);

        BikeHeader header = new BikeHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                emptyView.setVisibility(View.GONE);
                presenter.requestClubEvents(clubId, 0);
            }
        });
        autoRefresh();
    }

    @Override
    public void autoRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void loadComplete() {
        loadingHelper.complete();
    }

    @Override
    public void onLoading() {
        presenter.nextPage(clubId);
    }

    @Override
    public void showEmptyLayout() {
        emptyView.setVisibility(View.VISIBLE);
        wrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemRemoved(int position) {
        wrappedAdapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        wrappedAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyDataChanged() {
        emptyView.setVisibility(View.GONE);
        wrappedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.unbind();
            newsController.release();
            loadingHelper.detachFromRecyclerView(recyclerView);
        }
        super.onDestroy();
    }
}

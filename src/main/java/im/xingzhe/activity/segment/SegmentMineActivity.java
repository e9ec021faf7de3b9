/*
 * Shows the user's own track segments in a pull-to-refresh list that loads more pages on scroll.
 * The presenter fetches pages and calls back onRefreshList with the page number, then onLoadFinish
 * when a request ends. Page 0 comes from a pull refresh and resets the list, while later pages
 * come from onLoading, which advances mCurrentPage. Loading more stays enabled only while the last
 * page was full, and a Handler made in onCreate runs the refresh header calls, so onDestroy clears
 * its pending runnables.
 */
package im.xingzhe.activity.segment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.R;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.adapter.SegmentMineAdapter;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.presetner.SegmentMinePresenter;
import im.xingzhe.mvp.presetner.i.ISegmentMinePresenter;
import im.xingzhe.mvp.view.ISegmentMineView;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.DividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SegmentMineActivity extends BaseViewActivity implements ISegmentMineView, ILoadableView {

    private Handler handler = new Handler();
    PtrFrameLayout refreshView;
    RecyclerView recyclerView;
    private SegmentMineAdapter adapter;
    /**
     * Collects every segment received across pages; it only decides whether the empty prompt or
     * the list is shown, since the adapter keeps its own copy.
     */
    private List segmentList;
    LinearLayout emptyLayout;
    private ISegmentMinePresenter presenter;
    private RecyclerViewLoadingHelper mLoadingHelper;
    /**
     * Holds the last page number handed to onRefreshList; onLoading pre-increments it, so the
     * request after page 0 is for page 1.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_segment);
        // Must run before initView, because the init methods use the views found here.
        bindView(getWindow().getDecorView());
        setupActionBar(true);

        MobclickAgent.onEventValue(this, "v20_dorrorix_segment_mine", null, 1);
        presenter = new SegmentMinePresenter(this);
        segmentList = new ArrayList();
        initView();
    }


    private void initView() {
        initRefreshView();
        initRecyclerView();
        autoRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mine_segment_desc, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mine_segment_desc) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_url", Constants.SEGMENT_RANK_DESC);
            intent.putExtra("title", getString(R.string.mine_segment_desc));
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void initRefreshView() {
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);

        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull always asks for page 0, which onRefreshList treats as a reset of the
                // list.
                presenter.requestMySegment(0);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes recyclerView instead of content, so the pull check looks at the list's
                // own scroll position.
                return super.checkCanDoRefresh(frame, recyclerView, header);
            }
        });
    }

    private void initRecyclerView() {
        adapter = new SegmentMineAdapter(this, new ArrayList<TrackSegment>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The wrapper is what the RecyclerView shows, but data updates go through the inner
        // adapter field.
        recyclerView.setAdapter(new HeaderAdapterWrapper(adapter));
        mLoadingHelper = new RecyclerViewLoadingHelper(this);
        mLoadingHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        // The refresh starts 100 ms later on the handler instead of now; if the activity is
        // destroyed first, onDestroy drops this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void refreshComplete() {
        super.refreshComplete();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    @Override
    public void onRefreshList(List<TrackSegment> newSegmentList, int page) {
        if (page == 0) {
            segmentList.clear();
        }
        if (newSegmentList != null && newSegmentList.size() > 0) {
            segmentList.addAll(newSegmentList);
            // a full page of 50 means more may follow
            mLoadingHelper.setEnabled(newSegmentList.size() == 50);
            if (adapter != null) {
                // Only the new page is passed, with the flag true just for page 0, so page 0
                // replaces the rows and later pages are added after them.
                adapter.updateData(newSegmentList, page == 0);
            }
        } else {
            // A null or empty page turns off loading more but leaves the rows already shown.
            mLoadingHelper.setEnabled(false);
        }
        emptyLayout.setVisibility(segmentList.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(segmentList.size() > 0 ? View.VISIBLE : View.GONE);
        // Set even when the page came back empty; for example, if onLoading asks for page 3 and
        // gets nothing, mCurrentPage stays 3.
        mCurrentPage = page;
    }

    @Override
    public void onLoadFinish() {
        // One finished request closes both the pull header and the load-more footer.
        refreshComplete();
        mLoadingHelper.complete();
    }

    @Override
    public void onLoading() {
        presenter.requestMySegment(++mCurrentPage);
        Log.d("hh", "mPage = " + mCurrentPage);
    }

    @Override
    protected void onDestroy() {
        // Detaches the helper and drops pending handler runnables before teardown, so no queued
        // refresh call touches the views afterwards.
        mLoadingHelper.detachFromRecyclerView(recyclerView);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void bindView(View bindSource) {
        refreshView = (PtrFrameLayout) bindSource.findViewById(R.id.refreshView);
        recyclerView = (RecyclerView) bindSource.findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) bindSource.findViewById(R.id.ct_empty_prompt);
    }
}

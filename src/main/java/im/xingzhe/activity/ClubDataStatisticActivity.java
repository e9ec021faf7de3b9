/*
 * Shows one club's statistics in a pull-to-refresh list. onCreate reads the club id, closes the
 * page when the id is missing, then creates the presenter and builds the list. Pulling down, or
 * the automatic refresh posted at setup, asks the presenter for that club's statistics. The
 * presenter reports back through refreshComplete and notifyDataChanged. The second call adds a
 * header bound to the presenter's overview the first time, then redraws the rows.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.AbsHeaderAdapter;
import im.xingzhe.adapter.ClubDataStatisticAdapter;
import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.adapter.holder.ClubDataStatisticHeader;
import im.xingzhe.mvp.presetner.ClubStatisticPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import app.contract.AdapterCallbacks;

public class ClubDataStatisticActivity extends BaseViewActivity implements AdapterCallbacks.SimpleAdapterView {

    private PtrFrameLayout refreshLayout;
    private RecyclerView listView;

    private ClubStatisticPresenter presenter;
    private AbsHeaderAdapter adapter;
    private ClubDataStatisticHeader header;

    /**
     * Read from the "club_id" extra. -1 means the extra is absent, and onCreate then finishes the
     * activity before building any view.
     */
    private long clubId;

    private void bindView(View v) {
        listView = (RecyclerView) v.findViewById(R.id.list_view);
        refreshLayout = (PtrFrameLayout) v.findViewById(R.id.refresh_layout);
    }

    private void setupList() {
        // The statistic adapter is wrapped so that updateHeader can add a header view above its
        // rows later.
        adapter = new HeaderAdapterWrapper(new ClubDataStatisticAdapter(presenter));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(itemDecoration);

        BikeHeader bikeHeader = new BikeHeader(this);
        refreshLayout.setHeaderView(bikeHeader);
        refreshLayout.addPtrUIHandler(bikeHeader);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.requestStatisticInfo(clubId);
            }
        });
        // Posting defers autoRefresh until the queued message runs after onCreate has returned.
        // The refresh then calls onRefreshBegin, which sends the first request.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private void updateHeader() {
        // The header is inflated and added only once. Later calls only rebind the same holder to
        // the latest overview.
        if (header == null) {
            View header = LayoutInflater.from(this).inflate(R.layout.layout_club_data_statistic_header,
                    listView, false);
            this.header = new ClubDataStatisticHeader(header);
            adapter.addHeaderView(this.header.itemView);
        }
        this.header.bind(presenter.getOverview());
    }

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void notifyDataChanged() {
        // adapter stays null until setupList runs, so a data callback that arrives before then is
        // ignored.
        if (adapter != null) {
            updateHeader();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clubId = getIntent().getLongExtra("club_id", -1);

        if (clubId == -1) {
            finish();
            return;
        }

        setContentView(R.layout.activity_club_data_statistic);
        View contentView = getWindow().getDecorView();
        bindView(contentView);

        setupActionBar(false);
        setTitle(R.string.club_data_statistic_title);


        // Must be created before setupList, because the adapter and the refresh handler both use
        // it.
        presenter = new ClubStatisticPresenter(this);

        setupList();
    }
}

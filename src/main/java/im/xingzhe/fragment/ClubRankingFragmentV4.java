/*
 * Shows a paged club ranking list with pull-to-refresh and load-more. Arguments choose the ranking
 * type and club id, and the presenter fetches one page at a time. Results come back on the main
 * thread to updateRanking, where page 0 replaces the list and later pages append to it. mCurPage
 * advances only when a non-empty page arrives, and onLoading asks for the page after it.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubRankingAdapterV4;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.presetner.PresenterHelper;
import im.xingzhe.util.ClubEntrances;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.ui.LinearItemDecoration;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandlerHook;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ClubRankingFragmentV4 extends BaseFragment implements ClubRankingAdapterV4.RankingListener {

    /**
     * Stays 0 when no arguments are given; with arguments but no ranking-type key it defaults to
     * 1.
     */
    public int mRankingType;
    public long mClubId;

    @InjectView(R.id.refresh_layout)
    PtrFrameLayout mRefreshLayout;
    @InjectView(R.id.rv_club_ranking)
    RecyclerView mClubListView;
    private ClubRankingAdapterV4 mAdapter;
    private RecyclerViewLoadingHelper mLoadingHelper;
    private ClubPresenter mPresenter;
    /**
     * Last page that returned data; starts at 0, which matches the auto refresh loading page 0.
     */
    private int mCurPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mRankingType = bundle.getInt("extra_ranking_type", 1);
            mClubId = bundle.getLong("club_id", 0);
        }

        mPresenter = PresenterHelper.createClubPresenter();
        mAdapter = new ClubRankingAdapterV4(mRankingType, this);
        // The list shows the loading-helper wrapper, while mAdapter is kept for data updates and
        // change notifications.
        mClubListView.setAdapter(RecyclerViewLoadingHelper.wrap(mAdapter));
        mClubListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mClubListView.addItemDecoration(
                new LinearItemDecoration(
                        ContextCompat.getColor(getContext(), R.color.common_back),
                        DensityUtil.dp2px(getActivity(), 1.0f)));
        mLoadingHelper = new RecyclerViewLoadingHelper(this);
        mLoadingHelper.attachToRecyclerView(mClubListView);
        BikeHeader header = new BikeHeader(getContext());
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.addPtrUIHandler(header);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads from page 0, replacing everything shown.
                fetchData(0);
            }
        });
        /**
         * auto refresh when first enter fragment
         */
        mRefreshLayout.post(new PtrUIHandlerHook() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the helper from the list when the view is destroyed.
        mLoadingHelper.detachFromRecyclerView(mClubListView);
    }

    private void updateRanking(List<ClubV4> clubV4List, int page) {
        // Runs for both success and error so the refresh header and loading footer always stop.
        mRefreshLayout.refreshComplete();
        if (mLoadingHelper != null) {
            mLoadingHelper.complete();
        }
        // A null or empty result leaves the list and mCurPage unchanged, so if page 3 fails with
        // mCurPage at 2, the next load-more asks for page 3 again.
        if (clubV4List != null && !clubV4List.isEmpty()) {
            if (page == 0) {
                mAdapter.updateRanking(clubV4List, true);
                mAdapter.notifyDataSetChanged();
            } else {
                // The count is read before appending, so 20 existing items plus 20 new ones notify
                // an insert at positions 20 through 39.
                int insertStart = mAdapter.getItemCount();
                mAdapter.updateRanking(clubV4List, false);
                mAdapter.notifyItemRangeInserted(insertStart, clubV4List.size());
            }
            mCurPage = page;
        }
    }

    private void fetchData(final int page) {
        // Results are observed on the main thread because updateRanking touches views.
        mPresenter.fetchClubRanking(mClubId, mRankingType, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ClubV4>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e);
                        // Passing null ends the indicators without altering the data.
                        updateRanking(null, page);
                    }

                    @Override
                    public void onNext(List<ClubV4> clubV4s) {
                        updateRanking(clubV4s, page);
                    }
                });
    }

    @Override
    public void onLoading() {
        // Requests the page after the last one that returned data.
        fetchData(mCurPage + 1);
    }

    @Override
    public void onItemClick(ClubV4 clubV4) {
        // Opens the selected club's detail screen by its id.
        ClubEntrances.startClubDetailActivity(getContext(), clubV4.getId());
    }
}

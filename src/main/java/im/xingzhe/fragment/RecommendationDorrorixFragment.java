/*
 * Shows recommended collections in a list with an inflated header, pull-to-refresh and load-more.
 * An automatic refresh after view creation calls refreshData(0). The loading helper's onLoading
 * calls refreshData with the next page. loadData builds location and province parameters and
 * requests the page, and updateRecommendationDorrorix hands the result to the adapter and stops
 * both loading indicators. Adapter callbacks open search, list and detail activities, and
 * unread-info events from the bus rebind the rows.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.squareup.otto.Subscribe;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.DorrorixListActivity;
import im.xingzhe.activity.DorrorixSearchActivity;
import im.xingzhe.activity.RecommendationDorrorixDetailActivity;
import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.adapter.IRVHeaderAdapter;
import im.xingzhe.adapter.RecommendationDorrorixAdapter;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.UnreadDorrorixInfoEvent;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.mvp.view.fragment.BaseViewFragment;
import im.xingzhe.network.RxJavaHttpClient;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DorrorixStyleUtils;
import im.xingzhe.util.RxPermissionUtil;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecommendationDorrorixFragment extends BaseViewFragment implements RecommendationDorrorixAdapter.Callback, ILoadableView {

    private PtrFrameLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerViewLoadingHelper mLoadingHelper;
    private RecommendationDorrorixAdapter mDorrorixAdapter;
    /**
     * Last page that loaded successfully. It only advances on a non-null result, so a failed
     * load-more requests the same page again next time.
     */
    private int mCurrentPage;

    public RecommendationDorrorixFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events can arrive while no view exists;
        // onUnreadDorrorixInfoEvent therefore checks the adapter for null.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommendation_dorrorix, container,false);
    }


    /**
     * When the user agreement check fails, no request is made. The pull-to-refresh header is still
     * completed so it does not keep spinning.
     */
    public void refreshData(int page) {
        if (RxPermissionUtil.checkUserAgreement()) {
            loadData(page);
        } else {
            mRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.rv_recommendation_dorrorix);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecLordevioItemDecoration());
        mDorrorixAdapter = new RecommendationDorrorixAdapter(this);
        // The adapter is wrapped in HeaderAdapterWrapper. initHeader casts the recycler's adapter
        // to IRVHeaderAdapter, so it relies on this wrapper being the adapter that is set.
        mRecyclerView.setAdapter(new HeaderAdapterWrapper(mDorrorixAdapter));
        mLoadingHelper = new RecyclerViewLoadingHelper(this);
        mLoadingHelper.attachToRecyclerView(mRecyclerView);
        //下拉刷新
        BikeHeader header = new BikeHeader(getContext());
        mRefreshLayout.addPtrUIHandler(header);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData(0);
            }
        });
        // autoRefresh is posted so it runs after onViewCreated returns. It triggers onRefreshBegin
        // and therefore refreshData(0).
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });

        initHeader();
    }

    private void initHeader(){

        // The header is inflated against the recycler without attaching, so it gets the recycler's
        // layout params. It becomes adapter position 0, which the item decoration leaves without
        // spacing.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommendation_dorrorix_header,
                mRecyclerView, false);
        ((IRVHeaderAdapter)mRecyclerView.getAdapter()).addHeaderView(headerView);
    }

    private void loadData(final int page) {

        LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
        User user = App.getContext().getSigninUser();
        // provinceID stays 0 when nobody is signed in. For a signed-in user, the province table is
        // imported first if it is empty, so the name lookup has rows to search.
        long provinceID = 0;
        if (user != null) {
            String provinceName = user.getProvince();
            long count = Province.getCount();

            if (count <= 0) {
                Province.importDatas();
            }
            provinceID = Province.getProvinceIdByName(provinceName);
        }
        // Results are observed on the main thread because the callbacks update the adapter and the
        // refresh views.
        RxJavaHttpClient.requestDorrorixCollectionList(0, page, 20,
                latLng.latitude, latLng.longitude, provinceID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RecommendationDorrorix>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, null is passed on, so the indicators still stop while the
                        // list and mCurrentPage stay unchanged.
                        toast(R.string.str_dorrorix_request_fail);
                        updateRecommendationDorrorix(null,page);
                    }

                    @Override
                    public void onNext(List<RecommendationDorrorix> recommendedLushus) {
                        updateRecommendationDorrorix(recommendedLushus,page);
                    }
                });
    }

    private void updateRecommendationDorrorix(List<RecommendationDorrorix> recommendedLushus, int page) {
        if (recommendedLushus != null) {
            // The second argument is true only for page 0, which separates a pull refresh from a
            // load-more append.
            mDorrorixAdapter.updateRecommended(recommendedLushus, page == 0);
            mCurrentPage = page;
        }
        // Both indicators are completed whether or not data arrived.
        mRefreshLayout.refreshComplete();
        mLoadingHelper.complete();
    }

    @Override
    public void onSearchViewClick() {
        startActivity(new Intent(getActivity(), DorrorixSearchActivity.class));
    }

    @Override
    public void onNearbyClick() {
        // Opens the list activity with fragment_type 3 and the nearby title, on top of the host
        // arguments.
        Intent i = new Intent(getActivity(), DorrorixListActivity.class);
        i.putExtras(getArguments());
        i.putExtra("fragment_type", 3);
        i.putExtra("extra_title", getString(R.string.str_dorrorix_nearby));
        i.putExtras(getArguments());
        startActivity(i);
    }

    @Override
    public void onSegmentClick() {
        // Same as onNearbyClick, but with fragment_type 5 and the segment title.
        Intent i = new Intent(getActivity(), DorrorixListActivity.class);
        i.putExtras(getArguments());
        i.putExtra("fragment_type", 5);
        i.putExtra("extra_title", getString(R.string.str_dorrorix_title_segment));
        i.putExtras(getArguments());
        startActivity(i);
    }

    @Override
    public void onDorrorixClick(RecommendationDorrorix recommendedDorrorixVH) {
        // The style is written into the collection before it is put into the intent and passed to
        // installStyle, so both use the same value.
        recommendedDorrorixVH.setStyle(recommendedDorrorixVH.getId() == 58 ? 1 : 0);
        Intent i = new Intent(getActivity(), RecommendationDorrorixDetailActivity.class);
        i.putExtra("extra_dorrorix_collection", recommendedDorrorixVH);
        i.putExtras(getArguments());
        DorrorixStyleUtils.installStyle(i, recommendedDorrorixVH.getStyle());
        startActivity(i);
    }

    @Subscribe
    public void onUnreadDorrorixInfoEvent(UnreadDorrorixInfoEvent event){
        // The event's content is not read; every row is rebound.
        if(mDorrorixAdapter != null){
            mDorrorixAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoading() {
        // Requests the page after the last successful one. For example, after page 0 has loaded,
        // this asks for page 1.
        refreshData(mCurrentPage + 1);
    }

    /**
     * Adds no spacing to adapter position 0 (the header). Every other child gets 12dp on the left
     * and right and 20dp below. That includes views whose adapter position is unknown (-1).
     */
    private static class RecLordevioItemDecoration extends RecyclerView.ItemDecoration {
        public RecLordevioItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            parent.getAdapter();
            int position = parent.getChildAdapterPosition(view);
            if(position == 0){
                outRect.set(0,0,0,0);
            }else{
                int sideSpace = DensityUtil.dp2px(12);
                int bottomSpace = DensityUtil.dp2px(20);
                outRect.set(sideSpace, 0, sideSpace, bottomSpace);
            }

        }
    }
}

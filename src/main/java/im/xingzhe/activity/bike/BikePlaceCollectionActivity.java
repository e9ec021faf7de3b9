/*
 * Shows the user's collected bike places in a pull-to-refresh list, each with its distance from
 * the user's current location. It needs a current location from SharedManager; without one it
 * shows a message and builds no layout. Pulling down, or calling startRefresh, asks
 * BikePlaceListPresenter for data. The presenter answers through loadDate, which replaces the list
 * contents or shows an empty layout, and stopRefresh, which ends the refresh animation. Tapping a
 * row opens BikePlaceDetailActivity with that Place.
 */
package im.xingzhe.activity.bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.adapter.NewBikePlaceListAdapter;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.presenter.BikePlaceListPresenter;
import im.xingzhe.activity.bike.view.BikePlaceListView;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.DividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BikePlaceCollectionActivity extends BaseViewActivity implements BikePlaceListView {
    PtrFrameLayout refreshView;
    RecyclerView mRecyclerView;
    LinearLayout collectionEmptyLayout;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run there.
     */
    private Handler handler = new Handler();
    private NewBikePlaceListAdapter adapter;
    /**
     * Backing list shared with the adapter: loadDate clears and refills it in place, and item
     * clicks index into it by position.
     */
    private List<Place> bikePlaceList;
    //重新加载
    private boolean needClean;
    //当前页
    private int page = 0;
    //用户当前位置
    private LatLng latLng;

    private BikePlaceListPresenter carsListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latLng = SharedManager.getInstance().getCurLatLngWithMP();
        // Returning here leaves refreshView and adapter unset, which is why startRefresh checks
        // refreshView for null.
        if (latLng == null) {
            App.getContext().showMessage(R.string.bike_shop_toast_no_location);
            return;
        }
        setContentView(R.layout.activity_bike_place_collection);
        bindView(getWindow().getDecorView());
        initView();

    }

    public void initView() {
        setupActionBar(true);
        latLng = SharedManager.getInstance().getCurLatLngWithMP();
        if (latLng == null) {
            App.getContext().showMessage(R.string.bike_shop_toast_no_location);
            return;
        }
        carsListPresenter = new BikePlaceListPresenter(this);
        bikePlaceList = new ArrayList<>();
        adapter = new NewBikePlaceListAdapter(this, bikePlaceList, true);
        adapter.setOnItemClickListener(new NewBikePlaceListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MobclickAgent.onEventValue(BikePlaceCollectionActivity.this, "v20_shop_information", null, 1);
                Place place = bikePlaceList.get(position);
                Intent intent = new Intent(BikePlaceCollectionActivity.this, BikePlaceDetailActivity.class);
                intent.putExtra("place", (Parcelable) place);
                startActivity(intent);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setAdapter(adapter);

        // 设置刷新View
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                needClean = true;
                // Each pull asks for a full reload with page 0, since page is never changed
                // anywhere in this class.
                carsListPresenter.loadData(latLng, needClean, page, 1);
            }
        });

        // Starts the first load as soon as the list is set up.
        startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared flag is cleared before reloading so the reload happens once, not on every
        // resume.
        if (SharedManager.getInstance().isBikePlaceCollectionListNeedRefreshView()) {
            SharedManager.getInstance().setBikePlaceCollectionListNeedRefreshView(false);
            startRefresh();
        }
    }

    @Override
    public void loadDate(List<Place> bikePlaceList) {
        // A null or empty result only swaps in the empty layout, leaving the backing list and
        // adapter unchanged.
        if (bikePlaceList == null || bikePlaceList.size() == 0) {
            collectionEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        collectionEmptyLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            // Load-more is switched off, and the whole list is replaced with the new places after
            // their distances are computed.
            adapter.setLoadMoreEnabled(false);
            this.bikePlaceList.clear();
            this.bikePlaceList.addAll(getAdapterData(bikePlaceList));
            adapter.updateBikePlaceList(this.bikePlaceList);
        }
    }

    /**
     * 获取适配的数据
     * 计算一下距离
     */
    private List<Place> getAdapterData(List<Place> bikePlaceList) {
        List<Place> adapterList = new ArrayList<>();
        for (Place place : bikePlaceList) {
            // The distance is divided by 1000 and rounded to at most two decimals. For example,
            // 1234.5 becomes 1.2345, formats as "1.23" and is stored as 1.23.
            double distance = DistanceUtil.get(latLng.latitude, latLng.longitude, place.getLatitude(), place.getLongitude()) / 1000.0;
            // 固定使用点作为小数分隔符，保证 Double.valueOf 能解析
            String formatted = new MessageFormat("{0,number,#.##}", Locale.US).format(new Object[]{distance});
            place.setDistance(Double.valueOf(formatted));
            adapterList.add(place);
        }
        return adapterList;
    }

    @Override
    public void startRefresh() {

        // The null check covers the case where onCreate stopped for lack of a location. Otherwise
        // autoRefresh runs 100 ms later through the view's queue; it starts the header animation
        // and calls onRefreshBegin, which loads the data.
        if (refreshView != null) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    public void stopRefresh() {
        // Ends the adapter's load-more state, then completes the pull refresh through the
        // main-thread handler, whichever thread calls this.
        adapter.setLoadingMoreFinished();

        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    private void bindView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
        refreshView = (PtrFrameLayout) view.findViewById(R.id.refreshView);
        collectionEmptyLayout = (LinearLayout) view.findViewById(R.id.collectionEmptyLayout);
    }
}

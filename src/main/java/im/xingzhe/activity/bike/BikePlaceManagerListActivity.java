/*
 * Lists the places the user manages and reloads them through pull-to-refresh. initView reads the
 * current location first; when there is none, it shows a toast and stops, so no presenter, adapter
 * or refresh is set up. Otherwise it builds the adapter over a shared list and installs a refresh
 * handler that asks BikePlaceListPresenter for the data. It then starts an automatic refresh. The
 * presenter answers through the BikePlaceListView callbacks: loadDate fills the list with
 * distances in kilometres, and stopRefresh ends the refresh animation.
 */
package im.xingzhe.activity.bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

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

/**
 * ====================================================
 * 管理发布的 车位
 * <p/>
 */
public class BikePlaceManagerListActivity extends BaseViewActivity implements BikePlaceListView{

    TextView title;
    PtrFrameLayout refreshView;
    RecyclerView mRecyclerView;
    private NewBikePlaceListAdapter adapter;
    /**
     * This same list instance is handed to the adapter and read by the item click handler.
     * loadDate clears and refills it in place, so click positions always index the list the
     * adapter shows.
     */
    private List<Place> bikePlaceList;
    /**
     * Created while the activity is constructed, so it posts to the looper of that thread, the
     * main thread.
     */
    private Handler handler = new Handler();
    private BikePlaceListPresenter carsListPresenter;
    private LatLng latLng;
    TextView managerEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_place_manager);
        bindView(getWindow().getDecorView());
        initView();
    }

    public void initView() {
        setupActionBar(false);
        title.setText(getString(R.string.bike_place_manager_title));
        latLng = SharedManager.getInstance().getCurLatLngWithMP();
        // Returning here leaves carsListPresenter, adapter and bikePlaceList unset and never
        // starts a refresh.
        if (latLng == null) {
            App.getContext().showMessage(R.string.bike_shop_toast_no_location);
            return;
        } else {
            //初始化presenter
            carsListPresenter = new BikePlaceListPresenter(this);
        }
        bikePlaceList = new ArrayList<>();
        adapter = new NewBikePlaceListAdapter(this, bikePlaceList,true);
        adapter.setOnItemClickListener(new NewBikePlaceListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MobclickAgent.onEventValue(BikePlaceManagerListActivity.this, "v20_shop_information", null, 1);
                Place place = bikePlaceList.get(position);
                Intent intent;
                // Authenticated places open the management menu; all others open the detail screen
                // directly.
                if(place.isAuthentication()){
                   intent = new Intent(BikePlaceManagerListActivity.this, BikePlaceManagerActivity.class);
                }else{
                    intent = new Intent(BikePlaceManagerListActivity.this, BikePlaceDetailActivity.class);
                }
                intent.putExtra("place", (Parcelable) place);
                startActivity(intent);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setAdapter(adapter);
        //头部刷新
        BikeHeader header = new BikeHeader(this);
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull passes the latLng captured once in initView, so later location
                // changes are not picked up until the activity is recreated.
                carsListPresenter.loadManagerDate(latLng,0);
            }
        });
        startRefresh();
    }

    /**
     * 开始刷新
     */
    @Override
    public void startRefresh() {
        if (refreshView != null) {
            // Posting defers autoRefresh to the view's message queue, so it runs after the current
            // setup code has returned.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            });
        }
    }

    /**
     * 结束刷新
     */
    @Override
    public void stopRefresh() {
        // The adapter is told loading finished at once, while refreshComplete is posted through
        // the main-thread handler so it runs on the UI thread whichever thread the presenter calls
        // from.
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    @Override
    public void loadDate(List<Place> places) {
        // On null or empty results, only visibility changes: the list is hidden and the empty text
        // shown, and bikePlaceList keeps its previous contents.
        if (places == null || places.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            managerEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            managerEmpty.setVisibility(View.GONE);
            if (adapter != null) {
                bikePlaceList.clear();
                // getAdapterData sets the distance on the presenter's own Place objects, then the
                // shared list is refilled with them.
                bikePlaceList.addAll(getAdapterData(places));
                adapter.updateBikePlaceList(bikePlaceList);
            }
        }
    }

    private List<Place> getAdapterData(List<Place> places){
        List<Place> placeList = new ArrayList<Place>();
        for(Place place : places){
            // The returned value is treated as metres, since the next line divides it by 1000 to
            // get kilometres.
            double distance_meters = DistanceUtil.get(latLng.latitude, latLng.longitude, place.getLatitude(), place.getLongitude());
            // The distance is rounded to at most two decimals by formatting and parsing back. For
            // example, 1234.567 m becomes 1.234567 km, then "1.23", then 1.23. Locale.US keeps '.'
            // as the decimal separator so Double.valueOf can parse it, and "#.##" has no grouping,
            // so 12345 km stays "12345".
            place.setDistance(Double.valueOf(new MessageFormat("{0,number,#.##}", Locale.US).format(new Object[]{distance_meters / 1000})));
            placeList.add(place);
        }
        return placeList;
    }

    private void bindView(View view) {
        managerEmpty = (TextView) view.findViewById(R.id.managerEmpty);
        title = (TextView) view.findViewById(R.id.toolbar_title);
        refreshView = (PtrFrameLayout) view.findViewById(R.id.refreshView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
    }
}

/*
 * Lists bike places near the device's stored location in a pull-to-refresh list that loads more
 * results as the user scrolls. Menu actions search, add, collect and manage places. initView wires
 * the adapter, the load-more listener and the refresh handler, then starts an automatic refresh;
 * both listeners call the presenter, which gets this activity as its BikePlaceListView. loadDate
 * appends or replaces rows depending on needClean and advances page after a full result. onResume
 * reruns the refresh once when a shared flag asks for it.
 */
package im.xingzhe.activity.bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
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
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.manager.PlaceCouponSharedPreference;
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

public class NewBikePlaceListActivity extends BaseViewActivity implements BikePlaceListView {


    PtrFrameLayout refreshView;
    RecyclerView mRecyclerView;

    private BikePlaceListPresenter carsListPresenter;
    private NewBikePlaceListAdapter adapter;
    private List<Place> bikePlaceList;

    private MenuItem managerView;

    /**
     * 用于刷新成功
     */
    private Handler handler = new Handler();

    /**
     * Next page to request; a pull-to-refresh resets it to 0 and only loadDate advances it.
     */
    private int page = 0;
    private LatLng latLng;
    /**
     * True when a refresh should replace the list, false when load-more should append.
     */
    private boolean needClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bike_place_list);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing so each request for a reload triggers it only
        // once.
        if (SharedManager.getInstance().isBikePlaceListNeedRefreshView()) {
            SharedManager.getInstance().setBikePlaceListNeedRefreshView(false);
            startRefresh();
        }
    }

    public void initView(){
        latLng = SharedManager.getInstance().getCurLatLngWithMP();

        // With no location the presenter, the adapter and the refresh handler are never set up.
        if (latLng == null) {
            App.getContext().showMessage(R.string.bike_shop_toast_no_location);
            return;
        }

        carsListPresenter = new BikePlaceListPresenter(this);
        bikePlaceList = new ArrayList<>();
        adapter = new NewBikePlaceListAdapter(this, bikePlaceList,
                true);

        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Appends the page that loadDate last advanced to; page is not reset here.
                needClean = false;
                carsListPresenter.loadData(latLng, needClean, page, 0);
            }
        });
        adapter.setOnItemClickListener(new NewBikePlaceListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                MobclickAgent.onEventValue(NewBikePlaceListActivity.this, "v20_shop_information", null, 1);

                Place place = bikePlaceList.get(position);
                Intent intent = new Intent(NewBikePlaceListActivity.this, BikePlaceDetailActivity.class);
                intent.putExtra("place", (Parcelable) place);
                startActivity(intent);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        // The header serves both as the visible header view and as a UI handler, so it follows the
        // pull and refresh states.
        BikeHeader headerView = new BikeHeader(this);

        refreshView.setHeaderView(headerView);
        refreshView.addPtrUIHandler(headerView);

        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh always restarts at page 0 and replaces the current rows.
                needClean = true;
                page = 0;
                carsListPresenter.loadData(latLng, needClean, page, 0);
            }
        });
        // Starts a refresh on entry so the first page loads without a pull.
        startRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bick_place_list, menu);
        managerView = menu.findItem(R.id.action_shop_manage);
        // The manage item shows only when the preference reports that the user has a bike place;
        // loadDate checks this again after each result.
        managerView.setVisible(PlaceCouponSharedPreference.getInstance().userHaveBikePlace());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adding, collecting and managing require a signed-in user and start sign-in otherwise;
        // search does not. The superclass result is returned for every item.
        switch (item.getItemId()) {

            case R.id.action_search:
                Intent intent1 = new Intent(this, BikePlaceSearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.action_shop_add:

                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                } else {
                    MobclickAgent.onEventValue(this, "v20_shop_creation", null, 1);
                    Intent intent = new Intent();
                    intent.setClass(this, AddBikePlaceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.action_shop_collect:

                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                } else {
                    MobclickAgent.onEventValue(this, "v20_shop_collection_mine", null, 1);
                    Intent intent = new Intent();
                    intent.setClass(this, BikePlaceCollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.action_shop_manage:
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                } else {
                    Intent intentManagerList = new Intent(NewBikePlaceListActivity.this, BikePlaceManagerListActivity.class);
                    startActivity(intentManagerList);
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startRefresh() {
        if (refreshView != null) {
            // autoRefresh is posted to the view's message queue rather than called directly.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            });
        }
    }

    @Override
    public void stopRefresh() {
        // Ends both indicators: the adapter's load-more state at once, and the pull header through
        // the handler on a later message.
        adapter.setLoadingMoreFinished();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    @Override
    public void loadDate(List<Place> placeList) {

        // A null result is ignored silently here and the rows stay as they were.
        if (placeList == null) return;

        // managerView is null until the options menu has been created.
        if (managerView != null) {
            managerView.setVisible(PlaceCouponSharedPreference.getInstance().userHaveBikePlace());
        }

        if (adapter != null) {
            // 20 or more items count as a full page. Example: a refresh returns 20, so page goes
            // to 1 and load-more opens. The next call asks for page 1 and gets 12, so page stays
            // 1, load-more closes and 32 rows show.
            if (placeList.size() >= 20){
                page++;
                adapter.setLoadMoreEnabled(true);
            } else {
                adapter.setLoadMoreEnabled(false);
            }

            if (needClean) {
                bikePlaceList.clear();
            }

            bikePlaceList.addAll(getAdapterData(placeList));

            adapter.updateBikePlaceList(bikePlaceList);

        }
    }

    /**
     * Divides DistanceUtil.get's result from latLng by 1000 and formats it with at most two
     * decimals in Locale.US, so Double.valueOf can parse the dot. Example: 987.6 gives 0.9876,
     * then "0.99", then 0.99. Places are updated in place and collected into a new list.
     */
    private List<Place> getAdapterData(List<Place> placeList){

        List<Place> adapterDataList = new ArrayList<>();

        for (Place place : placeList) {
            place.setDistance(Double.valueOf(new MessageFormat(
                    "{0,number,#.##}", Locale.US).format(new Object[]{
                    DistanceUtil.get(latLng.latitude, latLng.longitude,
                            place.getLatitude(), place.getLongitude()) / 1000.0
            })));
            adapterDataList.add(place);
        }

        return adapterDataList;
    }
    /**
     * Must run before initView, which uses both views.
     */
    private void bindView(View caller) {
        refreshView = (PtrFrameLayout) caller.findViewById(R.id.refreshView);
        mRecyclerView = (RecyclerView) caller.findViewById(R.id.listView);

    }
}

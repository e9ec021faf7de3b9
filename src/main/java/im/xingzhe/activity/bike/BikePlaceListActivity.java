/*
 * Shows a pageable, pull-to-refresh list of bike places around the user's stored location and
 * opens a detail screen for a tapped entry. initView creates the presenter, adapter and refresh
 * handler only when a location is known. A pull-to-refresh resets the page and marks the next
 * result to replace the list, while nearing the list end asks for the next page and appends. The
 * presenter answers through loadDate and stopRefresh. pdList is shared with the adapter, so it is
 * changed in place and the adapter is then notified.
 */
package im.xingzhe.activity.bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bike.adapter.BikePlaceListAdapter;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.bean.PlaceDistance;
import im.xingzhe.activity.bike.presenter.BikePlaceListPresenter;
import im.xingzhe.activity.bike.view.BikePlaceListView;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.PopupMenu;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BikePlaceListActivity extends BaseActivity implements BikePlaceListView {

    @InjectView(R.id.titleView)
    TextView title;

    @InjectView(R.id.nextBtn)
    ImageButton nextBtn;

    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;

    @InjectView(R.id.listView)
    ListView listView;

    /**
     * Created in initView only when a location exists; it stays null otherwise.
     */
    private BikePlaceListPresenter carsListPresenter;
    private LatLng latLng;

    private BikePlaceListAdapter adapter;
    /**
     * The same list instance backs the adapter, so loadDate mutates it rather than replacing it.
     */
    private List<PlaceDistance> pdList;
    /**
     * Page index sent to loadData: reset to 0 on pull-to-refresh, incremented in loadDate after
     * each full batch.
     */
    private int page = 0;
    private Handler handler = new Handler();
    /**
     * Tells loadDate whether the incoming batch replaces pdList (true) or is appended (false).
     */
    private boolean needClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cars);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing so a single request triggers a single reload.
        if (SharedManager.getInstance().isBikePlaceListNeedRefreshView()) {
            SharedManager.getInstance().setBikePlaceListNeedRefreshView(false);
            listView.smoothScrollToPositionFromTop(0, 0, 300);
            startRefresh();
        }
    }

    @OnClick(R.id.topView)
    void scrollToTop() {
        listView.smoothScrollToPositionFromTop(0, 0, 300);
    }

    public void initView() {
        ButterKnife.inject(this);
        title.setText(getString(R.string.bike_list_title));
        nextBtn.setImageResource(R.drawable.bike_menu_more);
        latLng = SharedManager.getInstance().getCurLatLngWithMP();
        // Without a location no presenter, adapter or refresh handler is set up, and the list
        // stays empty.
        if (latLng == null) {
            App.getContext().showMessage(R.string.bike_shop_toast_no_location);
        } else {
            carsListPresenter = new BikePlaceListPresenter(this);
            pdList = new ArrayList<>();
            adapter = new BikePlaceListAdapter(this, pdList);
            adapter.setOnLoadEndListener(new OnLoadEndListener() {
                @Override
                public void onLoadEnd() {
                    // Load-more appends, so the current page value picks the next batch.
                    needClean = false;
                    carsListPresenter.loadData(latLng, needClean, page, 0);
                }
            });
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEventValue(BikePlaceListActivity.this, "v20_shop_information", null, 1);
                    // position indexes pdList directly, the same list the adapter renders.
                    PlaceDistance pd = pdList.get(position);
                    Intent intent = new Intent(BikePlaceListActivity.this, BikePlaceDetailActivity.class);
                    intent.putExtra("placeDistance", pd);
                    startActivity(intent);
                }
            });
            // 下拉刷新
            final BikeHeader header = new BikeHeader(this);
            refreshView.setHeaderView(header);
            refreshView.addPtrUIHandler(header);
            refreshView.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull starts from page 0 and replaces the whole list with the result.
                    needClean = true;
                    page = 0;
                    carsListPresenter.loadData(latLng, needClean, page, 0);
                }
            });
            // The first load runs through autoRefresh, so it takes the same path as a manual pull.
            startRefresh();
        }
    }

    @OnClick(R.id.nextBtn)
    void onNextBtnClick() {
        showOption();
    }

    private void showOption() {
        PopupMenu popupMenu = new PopupMenu(this, nextBtn);
        popupMenu.inflate(R.menu.menu_cars);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                Intent intent = new Intent();
                // Both entries need a signed-in user; otherwise sign-in is started instead of the
                // target screen.
                switch (id) {
                    case R.id.car_my_collection:
                        if (!App.getContext().isUserSignin()) {
                            App.getContext().userSignin();
                        } else {
                            MobclickAgent.onEventValue(BikePlaceListActivity.this, "v20_shop_collection_mine", null, 1);
                            intent.setClass(BikePlaceListActivity.this, BikePlaceCollectionActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case R.id.car_add_place:
                        if (!App.getContext().isUserSignin()) {
                            App.getContext().userSignin();
                        } else {
                            MobclickAgent.onEventValue(BikePlaceListActivity.this, "v20_shop_creation", null, 1);
                            intent.setClass(BikePlaceListActivity.this, AddBikePlaceActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void loadDate(List<Place> placeList) {
        if (placeList != null) {
            int size = placeList.size();
            if (size < 20) {
                adapter.setLoadMoreEnabled(false);
            } else {
                page++;
                adapter.setLoadMoreEnabled(true);
            }
            if (adapter != null) {
                // needClean is true only after a pull-to-refresh, so that result drops the earlier
                // rows.
                if (needClean) {
                    pdList.clear();
                }
                pdList.addAll(getAdapterData(placeList));
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 适配层数据
    private List<PlaceDistance> getAdapterData(List<Place> places) {
        List<PlaceDistance> pdLists = new ArrayList<>();
        for (Place place : places) {
            double distance = DistanceUtil.get(latLng.latitude, latLng.longitude, place.getLatitude(), place.getLongitude());
            distance = Double.valueOf(new MessageFormat("{0,number,#.##}", Locale.US).format(new Object[]{distance / 1000}));
            PlaceDistance pd = new PlaceDistance();
            pd.place = place;
            pd.distance = distance;
            pdLists.add(pd);
        }
        return pdLists;
    }

    @Override
    public void startRefresh() {
        // The 100 ms delay posts autoRefresh to the view, and autoRefresh then calls
        // onRefreshBegin on the PtrHandler.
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
        // Clearing the adapter's loading flag lets the next approach to the list end request
        // another page.
        adapter.setLoadingMoreFinished();
        // refreshComplete is posted to the Handler made with the activity, so it runs on that
        // Handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.refreshComplete();
            }
        });
    }

    /**
     * Orders by distance, but the difference is cast to int, so 1.2 against 1.9 gives (int)(-0.7)
     * = 0 and counts as equal.
     */
    class PlaceDistanceComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            PlaceDistance ld1 = (PlaceDistance) lhs;
            PlaceDistance ld2 = (PlaceDistance) rhs;
            return (int) (ld1.distance - ld2.distance);
        }
    }
}

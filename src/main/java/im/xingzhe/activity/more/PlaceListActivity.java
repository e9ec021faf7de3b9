/*
 * Lists nearby bike shops ordered by distance from the user's current location. onCreate shows a
 * message and skips all list setup when no location is known. Otherwise it attaches the adapter,
 * the click handler and the pull-to-refresh handler, then triggers a refresh after a short delay.
 * Each refresh calls loadData, which searches places around the location and turns the reply into
 * Place objects. getAdapterData computes each place's distance, sorts them into pdList and builds
 * matching rows, and updateDatas swaps those rows into adapterData on the handler's thread. pdList
 * and adapterData hold the same places in the same order.
 */
package im.xingzhe.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.adapter.CartsAdapter;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.Log;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceListActivity extends BaseActivity {
	@InjectView(R.id.Title) TextView title;
	@InjectView(R.id.Button1) TextView addPlace;
	@InjectView(R.id.placeListView) ListView listView;
	@InjectView(R.id.refreshView) PtrFrameLayout refreshView;
	@InjectView(R.id.noPlaceInfo) TextView noPlaceInfo;
	
	/**
	 * Created with the activity, so runnables posted to it run on the main thread.
	 */
	private Handler handler = new Handler();
	private CartsAdapter adapter;
	private List<HashMap<String,String>> adapterData = new ArrayList<HashMap<String,String>>();
	
	/**
	 * Rebuilt on every successful load, in the same order as the rows in adapterData.
	 */
	private List<PlaceDistance> pdList; // 车店列表：包含距离属性
	LatLng latLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_list);
		ButterKnife.inject(this);
		
		title.setText(R.string.entry_bike_shop);
		addPlace.setText(R.string.bike_shop_btn_create);
		addPlace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				createOnClick();
			}
		});
		
		latLng = SharedManager.getInstance().getCurLatLngWithMP();
		if (latLng == null) {
			App.getContext().showMessage(R.string.bike_shop_toast_no_location);
		} else {
			adapter = new CartsAdapter(adapterData, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The row id is used as an index into pdList; this works because pdList and
					// adapterData are filled in the same sorted order.
					Place place = pdList.get((int) id).place;
					Intent intent = new Intent(PlaceListActivity.this, PlaceDetailActivity.class);
					intent.putExtra("place", (Parcelable) place);
					startActivity(intent);
				}
			});
			
			BikeHeader header = new BikeHeader(this);
			refreshView.setHeaderView(header);
			refreshView.addPtrUIHandler(header);
			refreshView.setPtrHandler(new PtrDefaultHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Every refresh passes true, so each load replaces the rows rather than
					// appending to them.
					loadData(latLng, true); // pull down
				}
			});
			
			autoRefresh();
		}
	}
	
	private void autoRefresh() {
		if (refreshView != null) {
			// The refresh is posted 100 ms later, after layout, instead of being started directly
			// from onCreate.
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.autoRefresh();
				}
			}, 100);
		}
	}
	
	/**
	 * Ends the refresh animation on the main thread, whichever thread delivered the network
	 * callback.
	 */
	private void stopListViewRefresh() {
		handler.post(new Runnable() {
			public void run() {
				refreshView.refreshComplete();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void createOnClick() {
		Intent intent = new Intent();
		intent.setClass(PlaceListActivity.this, PlaceCreateActivity.class);
		startActivity(intent);
	}
	
	private void loadData(LatLng latLng, final boolean bPullDown) {
		BiCiCallback callback = new BiCiCallback(this) {
			@Override
			public void onResponseFail(String errMsg) {
				super.onResponseFail(errMsg);
				stopListViewRefresh();
			}
			@Override
			public void onResponseString(String string) throws JSONException {
				Log.d("hh", "加载的车店信息：" + string);
				// The animation is stopped before parsing starts, so it ends even when the parsing
				// below throws.
				stopListViewRefresh();
				try {
					JSONArray jsonArray = new JSONArray(string);
					List<Place> places = new ArrayList<Place>();
					JSONObject jsonObject;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						Place car = new Place(jsonObject);
						places.add(car);
					}
					// An empty reply only shows the "no places" text; rows from an earlier load
					// are left as they were.
					if (places == null || places.size() == 0) {
						noPlaceInfo.setVisibility(View.VISIBLE);
					} else {
						noPlaceInfo.setVisibility(View.GONE);
						ArrayList<HashMap<String, String>> adapterDatas = getAdapterData(places);
						updateDatas(adapterDatas, bPullDown);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		BiciHttpClient.searchPlace(callback, latLng);
	}
	
	/**
	 * Does nothing for a null or empty list or before the adapter exists. With needClean the old
	 * rows are removed before the new ones are added.
	 */
	private synchronized void updateDatas(final ArrayList<HashMap<String, String>> list, final boolean needClean) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (list != null && list.size() != 0 && adapter != null) {
					if (needClean) {
						adapterData.clear();
						adapter.notifyDataSetChanged();
					}
					adapterData.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private ArrayList<HashMap<String, String>> getAdapterData(List<Place> places) {
		pdList = new ArrayList<PlaceDistance>();
		// The location is read again here, so distances are measured from the current point, which
		// may differ from the point used for the search.
		LatLng latLng = SharedManager.getInstance().getCurLatLngWithMP();
		double m;
		PlaceDistance pd;
		for (Place place : places) {
			m = DistanceUtil.get(latLng.latitude, latLng.longitude, place.getLatitude(), place.getLongitude());
			pd = new PlaceDistance();
			pd.place = place;
			pd.distance = m;
			pdList.add(pd);
		}
		// The same pdList order then drives the rows built below, keeping the row ids valid for
		// the click handler.
		Collections.sort(pdList, new PlaceDistanceComparator());
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		// 填装列表
		for (PlaceDistance pd2 : pdList) {
			hashMap = getListEntry(pd2);
			list.add(hashMap);
		}
		return list;
	}
	
	private HashMap getListEntry(PlaceDistance pd) {
		HashMap entry = new HashMap();
		// The distance in metres is turned into km with at most two decimals and no trailing
		// zeros; for example 1234.5 m gives "1.23" and 2000 m gives "2".
		String distanceText = MessageFormat.format("{0,number,#.##}", pd.distance / 1000d);
		// Each row maps "id" to the server id, "title" to the shop name and "distance" to the
		// formatted text with its km unit.
		entry.put("id", pd.place.getServerId());
		entry.put("title", pd.place.getTitle());
		entry.put("distance", distanceText + getString(R.string.unit_km));
		return entry;
	}
}

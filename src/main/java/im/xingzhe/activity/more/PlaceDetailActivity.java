/*
 * Shows one place passed in the "place" intent extra: its title, creator name and description,
 * with a map marker centred at zoom 17. onCreate injects the views and reads the Place. If the
 * extra is absent it shows a message; otherwise it sets up the title bar, the edit button and the
 * description dialog before calling showDetail. The edit button is visible only when the signed-in
 * user's id equals the creator's. editOnClick passes the place to PlaceEditActivity after a
 * sign-in check.
 */
package im.xingzhe.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tencent.stat.StatService;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.MapUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.MapZoomView;

public class PlaceDetailActivity extends BaseActivity {

	@InjectView(R.id.backBtn)
	ImageButton backBtn;

	@InjectView(R.id.nextBtn)
	TextView nextBtn;

	@InjectView(R.id.titleView)
	TextView title;

	@InjectView(R.id.createName)
	TextView createName;

	@InjectView(R.id.carTitle)
	TextView carTitle;

	@InjectView(R.id.description)
	TextView description;

	@InjectView(R.id.mapView)
	MapView mapView;

	@InjectView(R.id.zoomView)
	MapZoomView zoomView;

	private LinearLayout descriptionContainer;

	private Place place;

	private BaiduMap baiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_detail);
		ButterKnife.inject(this);

		// Without this extra only a message is shown, and the text and map views are left
		// unfilled.
		place = getIntent().getParcelableExtra("place");

		if (place == null) {
			showInfo("已经删除");
		} else {
			backBtn.setVisibility(View.GONE);
			title.setText("车店详情");

			long user_id = SharedManager.getInstance().getUserId();
			// Compares the stored user id from SharedManager with the creator's id; getServerUser
			// is dereferenced, so the Place must carry a server user.
			if (user_id != place.getServerUser().getUserId()) {
				nextBtn.setVisibility(View.GONE);
			} else {
				nextBtn.setVisibility(View.VISIBLE);
			}
			nextBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_edit, 0, 0, 0);
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editOnClick();
				}
			});

			description.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens only for a non-empty description; the placeholder text set
					// by showDetail never opens one.
					if (place.getDescription() != null
							&& !place.getDescription().equals("")) {
						new BiciAlertDialogBuilder(PlaceDetailActivity.this)
								.setTitle("详情")
								.setMessage(place.getDescription())
								.setNegativeButton("关闭", null)
								.show();
					}
				}
			});

			showDetail(place);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void editOnClick() {
		if (!App.getContext().isUserSignin()) {
			App.getContext().userSignin();
		} else {
			Intent intent = new Intent(this, PlaceEditActivity.class);
			intent.putExtra("place", (Parcelable) place);
			startActivity(intent);
			// Finishing here means that leaving the edit screen does not return to this detail
			// view.
			finish();
		}
	}

	private void showInfo(String message) {
		App.getContext().showMessage(message);
	}

	private void showDetail(Place place) {
		carTitle.setText(place.getTitle());
		createName.setText(place.getServerUser().getName());

		if (place.getDescription() != null
				&& !place.getDescription().equals("")) {
			description.setText(place.getDescription());
		} else {
			description.setText("店主没有添加描述信息");
		}
		mapView.showScaleControl(true);
		mapView.setClickable(true);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		zoomView.setBaiduMap(baiduMap);
		LatLng point = new LatLng(place.getLatitude(), place.getLongitude());
		// Stored coordinates are earth coordinates, so they are converted to Baidu ones before the
		// marker and the camera use them.
		point = BiCiCoorConverter.earth2Baidu(point);
		MapUtil.addMark(baiduMap, point, R.drawable.user_in_map);
		// Centres the camera on the marker at zoom level 17.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLngZoom(point, 17.0f);
		baiduMap.setMapStatus(mapStatusUpdate);
	}

}

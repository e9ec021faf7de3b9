/*
 * Screen for editing or deleting an existing bike shop Place passed in under the "place" extra.
 * onCreate fills the form and wires the map, modify and delete buttons. The map button opens a
 * point picker, and onActivityResult stores the picked point as converted coordinates in latitude
 * and longitude. submitListener validates the form and sends the update, while deleteOnClick
 * checks the sign-in and the creator before asking to confirm the delete. Both network callbacks
 * end by closing this screen, and after an update the detail screen for the returned place is
 * opened.
 */
package im.xingzhe.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.model.LatLng;
import com.tencent.stat.StatService;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.EventStartPointSelectActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.view.BiciAlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceEditActivity extends BaseActivity {
	@InjectView(R.id.modify) Button modify;
	@InjectView(R.id.delete) Button delete;
	@InjectView(R.id.titleView) TextView titleView;
	@InjectView(R.id.title) EditText title;
	@InjectView(R.id.description) EditText description;
	@InjectView(R.id.address) TextView address;
	
	private static final int REQUEST_START_ADDRESS = 200;
	private Place place;
	/**
	 * A value of 0 in either coordinate is taken to mean "no location yet" by both listeners
	 * below.
	 */
	private double latitude = 0d;
	private double longitude = 0d;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_edit);
		ButterKnife.inject(this);
		
		// All the listeners are attached only inside this branch, so without a place extra the
		// form shows but none of the buttons respond.
		place = getIntent().getParcelableExtra("place");
		if (place != null) {
			latitude = place.getLatitude();
			longitude = place.getLongitude();
			titleView.setText("修改车店");
			title.setText(place.getTitle());
			description.setText(place.getDescription());
			findViewById(R.id.map).setOnClickListener(showMapListener);
			modify.setOnClickListener(submitListener);
			delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteOnClick();
				}
			});
		}
	}
	
	public void deleteOnClick() {
		if (!App.getContext().isUserSignin()) {
			App.getContext().userSignin();
		} else {
			// Only the user whose id matches the place's server user may delete; anyone else gets
			// a message and no dialog.
			if (SharedManager.getInstance().getUserId() != place.getServerUser().getUserId()) {
				App.getContext().showMessage("只有创建者才能删除");
			} else {
				new BiciAlertDialogBuilder(this)
				.setTitle("删除确认")
				.setMessage(null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On success the callback shows a message and closes the screen; the
						// response body is not read.
						BiCiCallback callback = new BiCiCallback() {
							@Override
							public void onResponseString(String string) throws JSONException {
								try {
									App.getContext().showMessage("成功删除");
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						// The delete request is sent only after the user taps the positive button
						// of the confirmation dialog.
						BiciHttpClient.deletePlace(callback, place.getServerId());
					}
				}).setNegativeButton("不删除", null).show();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	// 地图 onclick 监听
	private OnClickListener showMapListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PlaceEditActivity.this, EventStartPointSelectActivity.class);
			// When a location is already stored, it goes to the picker together with the address
			// text so the picker can open at that point; otherwise the picker starts with no
			// extra.
			if (latitude != 0d && longitude != 0d) {
				BiciLatlng biciLatlng = new BiciLatlng();
				biciLatlng.setName(address.getText().toString().trim());
				biciLatlng.setLatitude(latitude);
				biciLatlng.setLongitude(longitude);
				intent.putExtra("bici_latlng", biciLatlng);
			}
			startActivityForResult(intent, REQUEST_START_ADDRESS);
		}
	};
	
	private OnClickListener submitListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String titleS = title.getText().toString().trim();
			String descriptionS = description.getText().toString().trim();
			// The checks run in order and stop at the first failure: an empty name, then a name
			// under 3 characters after trimming (for example "ab" gives length 2 and is rejected),
			// then an unset location. Only after all three pass is sign-in checked.
			if (TextUtils.isEmpty(titleS)) {
				App.getContext().showMessage("车店名称不能为空");
			} else if (titleS.length() < 3) {
				App.getContext().showMessage("车店名称字数不能少于3");
			} else if (latitude == 0d || longitude == 0d) {
				App.getContext().showMessage("车店位置未设置");
			} else {
				if (!App.getContext().isUserSignin()) {
					App.getContext().userSignin();
				} else {
					BiCiCallback callback = new BiCiCallback(PlaceEditActivity.this) {
						@Override
						public void onResponseString(String string) throws JSONException {
							try {
								// The response is parsed as one place object and handed to the
								// detail screen; this screen then finishes so going back skips the
								// stale form.
								JSONObject json = new JSONObject(string);
								Place place = new Place(json);
								Intent intent = new Intent();
								intent.setClass(PlaceEditActivity.this, PlaceDetailActivity.class);
								intent.putExtra("place", (Parcelable) place);
								startActivity(intent);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// The coordinates sent are the converted ones stored by onActivityResult, or
					// the place's own coordinates if no new point was picked.
					BiciHttpClient.updatePlace(callback, place.getServerId(), titleS, new LatLng(latitude, longitude), descriptionS);
				}
			}
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; any return from the picker that carries data with a
		// "bici_latlng" extra updates the address and the location.
		if (requestCode == REQUEST_START_ADDRESS && data != null) {
			Parcelable parcelable = data.getParcelableExtra("bici_latlng");
			if (parcelable != null) {
				BiciLatlng biciLatlng = (BiciLatlng) parcelable;
				address.setText(biciLatlng.getName());
				address.setTextColor(getResources().getColor(R.color.black));
				com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(
						biciLatlng.getLatitude(), biciLatlng.getLongitude());
				// 转过来的是百度定位点，需要转换成地球定位
				LatLng earthLatLng = BiCiCoorConverter.baidu2Earth(latLng);
				// These fields now hold the converted values, and they are what submitListener
				// sends and what the map button passes back to the picker.
				latitude = earthLatLng.latitude;
				longitude = earthLatLng.longitude;
			}
		}
	}
}

/*
 * Collects a name, a description and a picked location for a new place, posts it to the server and
 * opens the resulting detail screen. The map row starts EventStartPointSelectActivity for a
 * result, and onActivityResult converts the picked point with baidu2Earth into the latitude and
 * longitude fields that both listeners read. The submit listener validates the name and location
 * and asks for sign-in if needed. It then disables the button and calls
 * BiciHttpClient.createPlace. The callback parses the reply into a Place, starts
 * PlaceDetailActivity and finishes this screen.
 */
package im.xingzhe.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BiCiCoorConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceCreateActivity extends BaseActivity {

	/**
	 * Request code that lets onActivityResult recognise the location picker's reply.
	 */
	private static final int REQUEST_START_ADDRESS = 300;

	@InjectView(R.id.titleView)
	TextView titleView;

	@InjectView(R.id.map)
	LinearLayout toMap;

	@InjectView(R.id.address)
	TextView address;

	@InjectView(R.id.submit)
	Button submitBtn;

	@InjectView(R.id.title)
	EditText titleText;

	@InjectView(R.id.description)
	EditText descriptionText;

	/**
	 * A value of exactly 0 in either coordinate counts as no location picked, both when opening
	 * the picker and during validation.
	 */
	private double latitude = 0;
	private double longitude = 0;

	private View.OnClickListener showMapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PlaceCreateActivity.this, EventStartPointSelectActivity.class);
			// The current pick is sent to the picker only when both coordinates are set; the
			// stored values are earth coordinates produced by baidu2Earth.
			if (PlaceCreateActivity.this.latitude != 0 && PlaceCreateActivity.this.longitude != 0) {
				BiciLatlng bici_latlng = new BiciLatlng();
				bici_latlng.setName(PlaceCreateActivity.this.address.getText().toString().trim());
				bici_latlng.setLatitude(PlaceCreateActivity.this.latitude);
				bici_latlng.setLongitude(PlaceCreateActivity.this.longitude);
				intent.putExtra("bici_latlng", bici_latlng);
			}
			startActivityForResult(intent, REQUEST_START_ADDRESS);
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = titleText.getText().toString().trim();
			String description = descriptionText.getText().toString().trim();
			// Checks run in order and only the first failure is shown: empty name, then a trimmed
			// name under 3 characters, then a missing location. For example, "ab" passes the empty
			// check but fails the length check.
			if (TextUtils.isEmpty(title)) {
				App.getContext().showMessage(R.string.bike_shop_create_verify_name_null);
			} else if (title.length() < 3) {
				App.getContext().showMessage(R.string.bike_shop_create_verify_name_limit_3);
			} else if (latitude == 0 || longitude == 0) {
				App.getContext().showMessage(R.string.bike_shop_create_verify_no_location);
			} else {
				if (!App.getContext().isUserSignin()) {
					App.getContext().userSignin();
				} else {
					// Disabled before the request is sent, so a second tap cannot submit the same
					// place again.
					submitBtn.setEnabled(false);

					BiCiCallback callback = new BiCiCallback(PlaceCreateActivity.this) {

						@Override
						public void onResponseString(String response)
								throws JSONException {
							// A reply that fails to parse is only printed, and the user stays on
							// this screen.
							try {
								JSONObject jsonObject = new JSONObject(response);
								Place place = new Place(jsonObject);
								Intent intent = new Intent();
								intent.setClass(PlaceCreateActivity.this, PlaceDetailActivity.class);
								intent.putExtra("place", (Parcelable) place);
								PlaceCreateActivity.this.startActivity(intent);
								// Finishing removes the form, so pressing back from the detail
								// screen does not return to it.
								PlaceCreateActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};

					BiciHttpClient.createPlace(
							callback,
							title,
							new LatLng(latitude, longitude),
							description);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_create);
		ButterKnife.inject(this);
		titleView.setText(R.string.bike_shop_create_title);
		submitBtn.setOnClickListener(submitListener);
		toMap.setOnClickListener(showMapListener);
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
	
	protected void onActivityResult(int requestCode, int resultCode, Intent msg) {
		
		// A null intent, or one without the "bici_latlng" extra, leaves the previous address and
		// coordinates unchanged.
		if (requestCode == REQUEST_START_ADDRESS) {
			if (msg != null) {
				Parcelable bici_latlng = msg.getParcelableExtra("bici_latlng");
				if (bici_latlng != null) {
					BiciLatlng pickResult = (BiciLatlng)bici_latlng;
					address.setText(pickResult.getName());
					address.setTextColor(getResources().getColor(R.color.black));
					// The picker's point is converted to earth coordinates before storing;
					// PlaceDetailActivity converts it back with earth2Baidu for display.
					LatLng latLng = BiCiCoorConverter.baidu2Earth(new LatLng(pickResult.getLatitude(), pickResult.getLongitude()));
					latitude = latLng.latitude;
					longitude = latLng.longitude;
				}
			} 
		}
	}
	
}

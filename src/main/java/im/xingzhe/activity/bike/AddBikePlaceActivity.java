/*
 * Collects a new bike place from the user (a title, an optional description and a point picked on
 * a map) and hands it to AddBikePlacePresenter to create. Tapping the map row opens
 * EventStartPointSelectActivity, and the point it returns is converted from Baidu to earth
 * coordinates and kept in latitude and longitude, which stay 0 until a point is picked. Submitting
 * checks the text, requires a signed-in user and disables the button until the presenter reports
 * back through onSubmitResult. A non-null Place opens a dialog whose button flags the place list
 * for reload, opens BikePlaceCollectionActivity and finishes this screen.
 */
package im.xingzhe.activity.bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.EventStartPointSelectActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.ipresenter.IAddBikePlacePresenter;
import im.xingzhe.activity.bike.presenter.AddBikePlacePresenter;
import im.xingzhe.activity.bike.view.AddBikePlaceView;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.view.BiciAlertDialogBuilder;

public class AddBikePlaceActivity extends BaseActivity implements AddBikePlaceView {

    /**
     * Request code that onActivityResult matches to pick out the map picker's reply.
     */
    private static final int REQUEST_START_ADDRESS = 300;
    private RelativeLayout toMap;
    private TextView address;
    private Button submitBtn;

    private EditText tv_car_place_title;
    private EditText et_car_place_desc;

    private IAddBikePlacePresenter carPlaceAddPresenter;


    /**
     * A zero in either coordinate is read as "no location chosen" by both click listeners, and
     * onActivityResult fills both in earth coordinates.
     */
    private double latitude = 0;
    private double longitude = 0;


    private View.OnClickListener showMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AddBikePlaceActivity.this, EventStartPointSelectActivity.class);
            // The previously chosen point and the address text shown for it are sent under the
            // "bici_latlng" extra only after a point has been picked once.
            if (latitude != 0 && longitude != 0) {
                BiciLatlng biciLatlng = new BiciLatlng();
                biciLatlng.setName(address.getText().toString().trim());
                biciLatlng.setLatitude(latitude);
                biciLatlng.setLongitude(longitude);
                intent.putExtra("bici_latlng", biciLatlng);
            }
            startActivityForResult(intent, REQUEST_START_ADDRESS);
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = tv_car_place_title.getText().toString().trim();
            String desc = et_car_place_desc.getText().toString().trim();
            String addr = address.getText().toString().trim();
            // Checks run in order and stop at the first failure: empty title, a title under 3 or
            // over 20 characters after trimming, then a description over 1200 characters. For
            // example, a 2-character title shows the 3-character limit message.
            if (TextUtils.isEmpty(title)) {
                App.getContext().showMessage(R.string.bike_create_verify_name_null);
                return;
            } else if (title.length() < 3) {
                App.getContext().showMessage(R.string.bike_create_verify_name_limit_3);
                return;
            } else if (title.length() > 20) {
                App.getContext().showMessage(R.string.bike_place_title_word_limit);
                return;
            } else if (desc.length() > 1200) {
                App.getContext().showMessage(getString(R.string.bike_place_desc_word_limit));
                return;
            }
            // Location and sign-in are checked only after the text passes, and a missing sign-in
            // starts the sign-in flow and ends this tap, so the user has to tap submit again.
            if (latitude != 0 && longitude != 0) {
                //校验登陆
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }
                // Disabled so repeated taps can't send the same place twice while the request
                // runs; onSubmitResult turns it back on only when creation failed.
                submitBtn.setEnabled(false);
                carPlaceAddPresenter.addCarPlace(title, latitude, longitude, desc, addr);
            } else {
                App.getContext().showMessage(R.string.bike_create_verify_no_location);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cars_placel);
        bindView(getWindow().getDecorView());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the presenter with this activity as its view and attaches the listeners, so bindView
     * must already have filled the view fields.
     */
    public void initView() {
        setupActionBar(true);
        carPlaceAddPresenter = new AddBikePlacePresenter(this);
        submitBtn.setOnClickListener(submitListener);
        toMap.setOnClickListener(showMapListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The result code is not checked: any reply carrying a "bici_latlng" parcelable replaces
        // the address text and coordinates, while a reply without one keeps the earlier choice.
        if (requestCode == REQUEST_START_ADDRESS) {
            if (data != null) {
                Parcelable parcelable = data.getParcelableExtra("bici_latlng");
                if (parcelable != null) {
                    BiciLatlng biciLatlng = (BiciLatlng) parcelable;
                    address.setText(biciLatlng.getName());
                    address.setTextColor(getResources().getColor(R.color.black));
                    // The picker's point is treated as Baidu coordinates and stored converted, so
                    // addCarPlace receives earth coordinates.
                    LatLng latLng = BiCiCoorConverter.baidu2Earth(new LatLng(biciLatlng.getLatitude(), biciLatlng.getLongitude()));
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                }
            }
        }

    }

    @Override
    public void onSubmitResult(Place place) {
        // A null Place means creation failed, and the button is enabled again so the user can
        // retry.
        if (place != null) {
            showAddSuccessDialog(place);
        } else {
            App.getContext().showMessage(getString(R.string.bike_place_add_faile));
            submitBtn.setEnabled(true);
        }
    }

    private void showAddSuccessDialog(final Place place) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_bike_place, null);
        // The dialog is shown at once, and the tvGoTo listener is the only listener set on it
        // here.
        final AlertDialog dialog = new BiciAlertDialogBuilder(this)
                .setView(view)
                .show();
        view.findViewById(R.id.tvGoTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent collectionIntent = new Intent(AddBikePlaceActivity.this, BikePlaceCollectionActivity.class);
                // Marks the bike place list for reload before opening the collection screen, then
                // closes both the dialog and this activity.
                SharedManager.getInstance().setBikePlaceListNeedRefreshView(true);
                startActivity(collectionIntent);
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void startRefresh() {
        showMyProgressDialog();
    }

    @Override
    public void stopRefresh() {
        dismissLoadingDialog();
    }

    /**
     * Looks up the views of the content layout; onCreate calls it before initView uses them.
     */
    private void bindView(View view) {
        toMap = (RelativeLayout) view.findViewById(R.id.map);
        address = (TextView) view.findViewById(R.id.address);
        submitBtn = (Button) view.findViewById(R.id.submit);
        tv_car_place_title = (EditText) view.findViewById(R.id.title);
        et_car_place_desc = (EditText) view.findViewById(R.id.description);
    }

}

/*
 * Edits the title, description and location of the place passed as the "place" extra, and can
 * delete it. initData seeds the fields and the stored coordinates from the place. The location row
 * starts the point picker for a result; onActivityResult converts the returned Baidu coordinates
 * with baidu2Earth and keeps them in latitude and longitude. Submit validates the input, writes it
 * into the place and hands it to BikePlaceEditPresenter. The presenter reports back through
 * submitEditResult and deleteBikePlace, and uses startRefresh and stopRefresh to show and hide the
 * progress dialog.
 */
package im.xingzhe.activity.bike;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.EventStartPointSelectActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.ipresenter.IBikePlaceEditPresenter;
import im.xingzhe.activity.bike.presenter.BikePlaceEditPresenter;
import im.xingzhe.activity.bike.view.BikePlaceEditView;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.view.BiciAlertDialogBuilder;

/**
 * ====================================================
 * 车友编辑车位
 * <p/>
 */
public class BikePlaceNoAuthenticationEditActivity extends BaseActivity implements BikePlaceEditView {

    EditText etCarPlaceTitle;
    LinearLayout carPlacePlateTitle;
    TextView line;
    EditText etCarPlaceDesc;
    LinearLayout carPlacePlateDesc;
    TextView tvCarPlaceChooseAddress;
    RelativeLayout carPlacePlateLocation;
    Toolbar toolbar;
    TextView toolbarTitle;
    Button submitEdit;
    private View mDelete;
    private Place place;
    /**
     * Request code for the point picker, matched in onActivityResult.
     */
    private static final int REQUEST_START_ADDRESS = 200;
    /**
     * Zero on either axis means "no location": it suppresses the picker preset and blocks
     * submission.
     */
    private double latitude = 0;
    private double longitude = 0;
    private IBikePlaceEditPresenter bikePlaceEditPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        place = getIntent().getParcelableExtra("place");
        if(place == null){
            return;
        }
        setContentView(R.layout.activity_bike_place_no_authentication_edit);
        bindView(getWindow().getDecorView());
        initView();
        initData();
    }

    public void initView(){
        setupActionBar(false);
        toolbarTitle.setText(getString(R.string.bike_place_edit));
        //初始化presenter
        bikePlaceEditPresenter = new BikePlaceEditPresenter(this);

    }

    public void initData(){
        // Seeding from the place lets a place that already has coordinates be resubmitted without
        // opening the picker.
        latitude = place.getLatitude();
        longitude = place.getLongitude();
        if(place.getLocation() != null){
            tvCarPlaceChooseAddress.setText(place.getLocation());
        }
        carPlacePlateLocation.setOnClickListener(showMapListener);
        if(place.getTitle() != null){
            etCarPlaceTitle.setText(place.getTitle());
            // Places the cursor after the last character of the prefilled title.
            etCarPlaceTitle.setSelection(place.getTitle().length());
        }
        if(place.getDescription() != null){
            etCarPlaceDesc.setText(place.getDescription());
        }
        submitEdit.setOnClickListener(submitEditClick);
    }
    private View.OnClickListener showMapListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BikePlaceNoAuthenticationEditActivity.this,
                    EventStartPointSelectActivity.class);
            // The current name and coordinates are sent as a preset only when both coordinates are
            // non-zero; otherwise the picker opens with no preset.
            if (latitude!=0&&longitude!=0) {
                BiciLatlng bll = new BiciLatlng();
                bll.setName(tvCarPlaceChooseAddress.getText().toString().trim());
                bll.setLatitude(latitude);
                bll.setLongitude(longitude);
                intent.putExtra("bici_latlng", bll);
            }
            startActivityForResult(intent, REQUEST_START_ADDRESS);
        }
    };
    View.OnClickListener submitEditClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String placeTitle = etCarPlaceTitle.getText().toString().trim();
            String descTitle = etCarPlaceDesc.getText().toString().trim();
            // Checks run in order and stop at the first failure. After trimming, an empty title, a
            // title shorter than 3 characters (for example "ab"), a description over 1200
            // characters or a zero coordinate each show a message and submit nothing.
            if (TextUtils.isEmpty(placeTitle)) {
                App.getContext().showMessage(
                        R.string.bike_create_verify_name_null);
                return;
            }
            if (placeTitle.length() < 3) {
                App.getContext().showMessage(
                        R.string.bike_create_verify_name_limit_3);
                return;
            }
            if (descTitle.length() > 1200) {
                App.getContext().showMessage(getString(R.string.bike_place_desc_word_limit));
                return;
            }
            if (latitude == 0 || longitude == 0) {
                App.getContext().showMessage(
                        R.string.bike_create_verify_no_location);
                return;
            }
            // The place is changed only after every check passes, and it is the instance read from
            // the launching intent.
            place.setTitle(placeTitle);
            place.setDescription(descTitle);
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            place.setLocation(tvCarPlaceChooseAddress.getText().toString().trim());
            // Disabling blocks repeated submits while the request runs. submitEditResult enables
            // it again on failure; on success the activity finishes.
            submitEdit.setEnabled(false);
            bikePlaceEditPresenter.submitBikePlaceEdit(place,"");
        }
    };

    void onDeleteBikePlace(){
        new BiciAlertDialogBuilder(this)
                .setTitle("删除确认")
                .setMessage(null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion is addressed by the place's server id only; the result arrives
                        // in deleteBikePlace.
                        bikePlaceEditPresenter.deleteBikePlace(place.getServerId());
                    }
                })
                .setNegativeButton("不删除", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a picker that returns no data or no "bici_latlng" extra
        // leaves the address and coordinates unchanged.
        switch (requestCode) {
            case REQUEST_START_ADDRESS:
                if (data != null) {
                    Parcelable parcelableExtra = data.getParcelableExtra("bici_latlng");
                    if (parcelableExtra != null) {
                        BiciLatlng bll = (BiciLatlng) parcelableExtra;
                        tvCarPlaceChooseAddress.setText(bll.getName());
                        tvCarPlaceChooseAddress.setTextColor(getResources().getColor(R.color.black));
                        // The picker's coordinates are converted before they are stored, so submit
                        // sends the converted values, not the raw picker values.
                        LatLng latLng = BiCiCoorConverter.baidu2Earth(new LatLng(bll.getLatitude(), bll.getLongitude()));
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                    }
                }
                break;
        }
    }

    @Override
    public void submitEditResult(Place place) {
        // A non-null place means success: it is returned to the caller under "place" with
        // RESULT_OK, and the activity closes. Null means failure: the button is enabled again and
        // an error is shown.
        if(place != null){
            Intent intent = new Intent();
            intent.putExtra("place", (Parcelable) place);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            submitEdit.setEnabled(true);
            App.getContext().showMessage(getString(R.string.bike_place_submit_failed));
        }
    }

    @Override
    public void submitImageResult(Place place,boolean civImg) {

    }

    @Override
    public void deleteBikePlace(boolean isSuccess) {
        // On success, the shared flag makes the list screen reload, and that screen is started;
        // this activity does not call finish here.
        if(isSuccess){
            App.getContext().showMessage(getString(R.string.bike_place_delete_success));
            Intent intent = new Intent(BikePlaceNoAuthenticationEditActivity.this, NewBikePlaceListActivity.class);
            SharedManager.getInstance().setBikePlaceListNeedRefreshView(true);
            startActivity(intent);
        }else{
            App.getContext().showMessage(getString(R.string.bike_place_delete_failed));
        }
    }

    @Override
    public void stopRefresh() {
        dismissLoadingDialog();
    }

    @Override
    public void startRefresh() {
        showMyProgressDialog();
    }

    private void bindView(View view) {
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        etCarPlaceTitle = (EditText) view.findViewById(R.id.et_car_place_title);
        carPlacePlateTitle = (LinearLayout) view.findViewById(R.id.car_place_plate_title);
        line = (TextView) view.findViewById(R.id.line);
        etCarPlaceDesc = (EditText) view.findViewById(R.id.et_car_place_desc);
        carPlacePlateDesc = (LinearLayout) view.findViewById(R.id.car_place_plate_desc);
        tvCarPlaceChooseAddress = (TextView) view.findViewById(R.id.tv_car_place_choose_address);
        carPlacePlateLocation = (RelativeLayout) view.findViewById(R.id.car_place_plate_location);
        submitEdit = (Button) view.findViewById(R.id.submitEdit);
        mDelete = view.findViewById(R.id.delete);
        // The delete view only opens the confirmation dialog; the presenter is called from its
        // positive button.
        mDelete.setOnClickListener(v -> {
            // 删除
            onDeleteBikePlace();
        });
    }
}

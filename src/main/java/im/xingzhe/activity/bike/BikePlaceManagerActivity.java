/*
 * Shows the management menu for one published place, which must arrive as the Parcelable extra
 * "place". Without it, the activity closes before any layout is set. After the views are bound,
 * initData fills the toolbar title and wires three rows. One row opens the place's detail screen
 * with editing enabled. The other two open WebActivity, either on a fixed coupon-check URL or on a
 * coupon-add URL that ends with the place's server id.
 */
package im.xingzhe.activity.bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import im.xingzhe.R;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.common.config.Constants;
import im.xingzhe.mvp.view.activity.BaseViewActivity;

/**
 * ====================================================
 * 管理发布的 车位
 * <p/>
 */
public class BikePlaceManagerActivity extends BaseViewActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolbarTitle;
    RelativeLayout lookDetailInfo;
    RelativeLayout addCoupon;
    RelativeLayout checkCoupon;
    TextView addCouponCount;
    ImageView arrowRight;
    private Place place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The place is read and checked before setContentView. On null, finish and return skip
        // binding and initData, so no later code dereferences a null place.
        place = getIntent().getParcelableExtra("place");
        if(place == null){
            finish();
            return;
        }
        setContentView(R.layout.activity_bike_place_manager2);
        // bindView must run before initData, because initData calls methods on the bound fields.
        bindView(getWindow().getDecorView());
        initData();
    }

    public void initData(){
        setupActionBar(false);
        toolbarTitle.setText(place.getTitle());
        // The format argument is the fixed value 4, not a number taken from the place.
        addCouponCount.setText(getString(R.string.bike_place_manager_add_coupon_count, 4));
        lookDetailInfo.setOnClickListener(this);
        addCoupon.setOnClickListener(this);
        checkCoupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lookDetailInfo:
                Intent intent = new Intent(BikePlaceManagerActivity.this, BikePlaceDetailActivity.class);
                // "enableEdit" true is the only difference from opening the detail screen without
                // it.
                intent.putExtra("enableEdit",true);
                // The cast picks the Parcelable overload of putExtra, the same key and type that
                // onCreate reads back.
                intent.putExtra("place", (Parcelable) place);
                startActivity(intent);
                break;
            case R.id.checkCoupon:
                Intent intent1 = new Intent(BikePlaceManagerActivity.this, WebActivity.class);
                intent1.putExtra("web_url", Constants.BIKE_PLACE_CHECK_COUPON);
                startActivity(intent1);
                break;
            case R.id.addCoupon:
                Intent intent2 = new Intent(BikePlaceManagerActivity.this, WebActivity.class);
                // The URL is plain concatenation with no separator, so the server id is appended
                // directly after the constant's last character.
                String webUrl = Constants.BIKE_PLACE_ADD_COUPON + place.getServerId();
                intent2.putExtra("web_url", webUrl);
                startActivity(intent2);
                break;
        }
    }

    private void bindView(View view) {
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        lookDetailInfo = (RelativeLayout) view.findViewById(R.id.lookDetailInfo);
        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        addCoupon = (RelativeLayout) view.findViewById(R.id.addCoupon);
        checkCoupon = (RelativeLayout) view.findViewById(R.id.checkCoupon);
        addCouponCount = (TextView) view.findViewById(R.id.addCouponCount);
    }
}

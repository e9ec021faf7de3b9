/*
 * A card over the map for one bike shop (Place) that slides in from below and out again.
 * updateInfo fills it with the title, image, distance from the current location and either a
 * coupon or a detail action. Authenticated and non-authenticated shops use two separate
 * sub-layouts, and only one is visible at a time. Two place fields are kept: carShopPOI, set by
 * updateInfo only for a non-null place and used for change detection and click payloads; and
 * place, set by show() or updatePlace and used to choose which distance view updateLocatedPos
 * writes. Button clicks reach the listener only after a place has been rendered.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.manager.BikePlaceSettings;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.MapDrawUtils;
import im.xingzhe.util.image.GlideImageLoader;

public class MarkerCarShopView extends LinearLayout implements OnClickListener {

    // 车铺图标
    private ImageView iconView ;
    // 标题
    private TextView titleText;
    // auth 标签
    private TextView authIcon;

    // 距离
    private TextView distanceText;
    // 导航按钮
    private View btnNav;
    // 详情按钮
    private View btnDetail;

    private OnCarShopClickListener carShopClickListener;

    // 当前的 place 信息
    private Place carShopPOI;
    // 当前定位点
    private LatLng locatedPos;

    private TextView showDetailText;
    private ImageView showDetailIcon;
    private RelativeLayout authenLayout;
    private TextView notAuthenTitle;
    private LinearLayout notAuthenLayout;
    private TextView notAuthenDistance;
    private Context context;
    /**
     * Last place passed to show() (when changed) or to updatePlace. updatePlace(null) can make it
     * null while carShopPOI keeps the previous shop.
     */
    private Place place;

    public MarkerCarShopView(Context context) {
        this(context, null);
    }

    public MarkerCarShopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkerCarShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
	    this.context = context;
        init(context);
    }

    /**
     * Natural height from UNSPECIFIED specs, used as the slide-in start offset even while the card
     * is GONE and has no laid-out height.
     */
    private int getViewHeight() {
        //重新测量
        int desireWidthMeasure = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int desireHeightMeasure = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.measure(desireWidthMeasure, desireHeightMeasure);

        int measuredHeight = this.getMeasuredHeight();

        AppLog.d("getViewHeight, measuredHeight = " + measuredHeight);
        return measuredHeight;
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout and returns this view, so lookups run on
        // the card itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_map_car_shop, this);
        bindView(contentView);
        btnDetail.setOnClickListener(this);
        btnNav.setOnClickListener(this);
    }

    private void bindView(View contentView) {
        iconView = (ImageView) contentView.findViewById(R.id.car_shop_icon);
        titleText = (TextView) contentView.findViewById(R.id.car_shop_title);
        authIcon = (TextView) contentView.findViewById(R.id.car_shop_auth);
        distanceText = (TextView) contentView.findViewById(R.id.distance_text);
        btnDetail = contentView.findViewById(R.id.car_shop_detail);
        btnNav = contentView.findViewById(R.id.car_shop_nav);
	    showDetailText = contentView.findViewById(R.id.showDetailText);
	    showDetailIcon = contentView.findViewById(R.id.showDetailIcon);
		notAuthenLayout = contentView.findViewById(R.id.car_shop_not_authen_layout);
		authenLayout = contentView.findViewById(R.id.car_shop_authen_layout);
		notAuthenTitle = contentView.findViewById(R.id.not_authen_car_shop_title);
		notAuthenDistance = contentView.findViewById(R.id.not_authen_distance_text);
    }

    /**
     * 显示车店后，更新所有信息，包括详情页，导航等
     *
     * @param place 由 marker 转换成 place
     */
    private void updateInfo(Place place) {
        if (place != null) {
        	// Exactly one of the two sub-layouts is visible, chosen by the shop's authentication
        	// flag.
        	authenLayout.setVisibility(place.isAuthentication() ? VISIBLE : GONE);
        	notAuthenLayout.setVisibility(place.isAuthentication() ? GONE : VISIBLE);
			if (place.isAuthentication()) {
	            titleText.setText(place.getTitle());
	            String url = GlideImageLoader.Companion.appendImagePath(place.getImage(), 10);
	            GlideImageLoader.Companion.loadRoundImage(iconView.getContext(), url, iconView, R.drawable.xingzhe_gray, R.drawable.xingzhe_gray);
	
	            // The distance is only written when a location is known; otherwise the old text
	            // stays until updateLocatedPos runs.
	            if (locatedPos != null) {
	                distanceText.setText(getContext().getString(R.string.map_bike_shop_distance, MapDrawUtils.formatDistance(GeoDistance.get(locatedPos, place.getLatLng()))));
		        }
	        }else {
	        	notAuthenTitle.setText(place.getTitle());
	        	if (locatedPos != null){
	        		notAuthenDistance.setText(MapDrawUtils.formatDistance(GeoDistance.get(locatedPos, place.getLatLng())));
		        }
	        }

            // The coupon variant is used when the shop has at least one discount and the settings
            // allow a new-coupon hint for its server id. Otherwise the plain detail variant is
            // shown.
            if (place.getPlaceDiscountList().size() > 0 && BikePlaceSettings.getInstance().isShowNewPlaceCoupon(place.getServerId())) {
                showDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.bike_place_navigate_coupon_icon));
                showDetailText.setText(getResources().getString(R.string.bike_place_map_get_coupon));
            } else {
                showDetailIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_car_shop_view));
                showDetailText.setText(getResources().getString(R.string.bike_place_map_show_detail));
            }
            // Recorded only after the views are filled, so show() later treats an equal place as
            // already rendered.
            carShopPOI = place;
        }
    }

    public OnCarShopClickListener getCarShopClickListener() {
        return carShopClickListener;
    }

    /**
     * 车铺信息隐藏
     *
     * @return true 已隐藏，false 原来就隐藏了
     */
    public boolean hide() {
        // Returns false for both GONE and INVISIBLE without animating.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        //使用animator的属性动画移除
        float distance = getHeight();
        ObjectAnimator obj = ObjectAnimator.ofFloat(this, "translationY", 0, distance);
        obj.setDuration(200);
        obj.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The card stays VISIBLE during the 200 ms slide, so isShow() is still true then
                // and a second hide() in that window starts another animation.
                setVisibility(View.GONE);
            }
        });

        obj.setInterpolator(new DecelerateInterpolator());
        obj.start();
        return true;
    }


    public boolean isShow() {
        // Checks only the visibility flag, so it is true while the hide animation is still
        // running.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_shop_detail:
                // Needs both a listener and a rendered place. Before the first updateInfo with a
                // non-null place, taps are ignored.
                if (carShopClickListener != null && carShopPOI != null) {
                    carShopClickListener.onToPlaceDetail(carShopPOI);
                }
                break;

            case R.id.car_shop_nav:
                if (carShopClickListener != null && carShopPOI != null) {
                    // Only the coordinates are passed, not the Place.
                    carShopClickListener.onNav(carShopPOI.getLatitude(), carShopPOI.getLongitude());
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch so taps on the card do not fall through to the map.
        return true;
    }

    public void setCarShopClickListener(OnCarShopClickListener carShopClickListener) {
        this.carShopClickListener = carShopClickListener;
    }

    public interface OnCarShopClickListener {

        /**
         * 当导航事件发生
         *
         * @param latitude  纬度
         * @param longitude 经度
         */
        public void onNav(double latitude, double longitude);


        /**
         * 当详情事件发生
         */
        public void onToPlaceDetail(Place place);

    }

    /**
     * 显示车铺view
     *
     * @param place 如果为null 则只显示view，不重新设置place
     */
    public boolean show(Place place) {

        // 数据发生变化或者第一次显示才更新
        if(place != null && !place.equals(carShopPOI)) {
	        // Updated only when the place differs (by equals) from the rendered one. A null or
	        // equal place leaves the card content as it was.
	        this.place = place;
		    updateInfo(place);
        }

        // Returns true only when the card was not VISIBLE and the slide-in started.
        return showAmiation();
    }

    /**
     * 出现位移动画。
     * @return  如果没有执行动画，返回false， 执行了返回true
     */
    public boolean showAmiation(){
        if (getVisibility() != View.VISIBLE) {
            // Starts one measured card height below its position and decelerates to 0 over 200 ms.
            ObjectAnimator obj = ObjectAnimator.ofFloat(this, "translationY", getViewHeight(), 0);
            obj.setDuration(200);
            obj.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // VISIBLE is set at animation start, so the first frame is already offset
                    // below.
                    setVisibility(View.VISIBLE);
                }
            });

            obj.setInterpolator(new DecelerateInterpolator());
            obj.start();
            return true;
        }
        // A card that is VISIBLE, including one in the middle of hide(), is not animated; that
        // hide still turns it GONE when it ends.
        return false;
    }

    /**
     * 更新定位点。并更新距离
     */
    public void updateLocatedPos(double latitude, double longitude) {
        // Stored even with no place yet, so a later updateInfo can show the distance straight
        // away.
        this.locatedPos = new LatLng(latitude, longitude);
        //更新距离
        if (this.carShopPOI == null || place == null) {
            return;
        }
        // The place field's flag picks the view. An authenticated shop gets distanceText;
        // otherwise notAuthenDistance is written. In both cases the distance is measured to
        // carShopPOI.
        if (place.isAuthentication()) {
	        distanceText.setText(getContext().getString(R.string.map_bike_shop_distance, MapDrawUtils.formatDistance(GeoDistance.get(locatedPos, carShopPOI.getLatLng()))));
        } else {
	        notAuthenDistance.setText(getContext().getString(R.string.map_bike_shop_distance, MapDrawUtils.formatDistance(GeoDistance.get(locatedPos, carShopPOI.getLatLng()))));
        }
    }

	/**
	 * Unlike show(), this always re-renders even when the place is equal, and it stores null too.
	 * With null, updateInfo changes nothing, but the card still slides in if it is hidden.
	 */
	public void updatePlace(Place place) {
		this.place = place;
		updateInfo(place);
		// 有店铺从无到有。
		showAmiation();
	}
}

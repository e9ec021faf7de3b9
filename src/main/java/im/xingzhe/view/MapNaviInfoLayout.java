/*
 * Shows a bottom info bar for a point picked on the map, with an address line, a distance line and
 * two navigation buttons. show slides the bar up from below. It then reverse-geocodes the point
 * through a Baidu GeoCoder: a progress bar and a placeholder appear first, then the returned
 * address. hide slides the bar back down, sets it GONE when the animation ends, and destroys the
 * GeoCoder, so lookups only work between show and hide. Button clicks go to an OnNaviListener, and
 * the bar takes all touches aimed at it.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import im.xingzhe.R;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Log;

/**
 * 显示地图上所选点的地址，并提供导航入口的信息栏
 *
 */
public class MapNaviInfoLayout extends LinearLayout {
    private Context context;
    private OnNaviListener naviListener;

    private TextView addressView;
    private TextView distanceView;
    private LinearLayout baiduNaviBtn;
    private LinearLayout quickNaviBtn;
    private ProgressBar progressBar;
    private GeoCoder geoCoder;
    private ObjectAnimator hideAnimator;
    /**
     * Zero means not yet measured. It is measured on the first show and then kept as the slide
     * distance for every later show and hide.
     */
    private int contentViewHeight = 0;

    public MapNaviInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MapNaviInfoLayout(Context context) {
        this(context, null);
    }

    public MapNaviInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because a root is passed, inflate attaches the layout to this view and returns this
        // view, so contentView is the bar itself.
        ViewGroup contentView = (ViewGroup) layoutInflater.inflate(R.layout.map_navi_info_layout, this);
        addressView = (TextView) contentView.findViewById(R.id.addressView);
        distanceView = (TextView) contentView.findViewById(R.id.distanceView);
        progressBar = (ProgressBar) contentView.findViewById(R.id.navi_info_progress);
        baiduNaviBtn = (LinearLayout) contentView.findViewById(R.id.baidu_navi_btn);
        quickNaviBtn = (LinearLayout) contentView.findViewById(R.id.quick_navi_btn);

        baiduNaviBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setNaviListener is called are ignored.
                if (naviListener != null) naviListener.onBaiduNaviClick();
            }
        });
        quickNaviBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (naviListener != null) naviListener.onQuickNaviClick();
            }
        });
    }

    private void updateUI(IBasePOI infoPoint){
        addressView.setText(infoPoint.getTitle());
        distanceView.setText(infoPoint.getContent());
    }

    /**
     * 重新计算高度
     */

    private int getViewHeight() {
        // Both measure specs are UNSPECIFIED, so the result is the content's own height whatever
        // the parent allows.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = getMeasuredHeight();
        Log.d("getViewHeight, measuredHeight = " + h);
        return h;
    }

    public void setNaviListener(OnNaviListener naviListener) {
        this.naviListener = naviListener;
    }

    public void show(LatLng latLng){
        if(contentViewHeight == 0)
            contentViewHeight = getViewHeight();

        // A GeoCoder is only created when none exists: on the first show or after hide. Calling show
        // again while it is visible only looks up the new point with the existing coder.
        if(!isShown() || geoCoder == null){
            // Cancelling an Animator also fires its onAnimationEnd, which sets this view GONE.
            // That is why VISIBLE must be set after the cancel.
            if (hideAnimator != null) hideAnimator.cancel();
            if (geoCoder == null) initGeoCoder();
            setVisibility(VISIBLE);
            // The bar slides from contentViewHeight below its resting place up to 0 over 200ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(MapNaviInfoLayout.this, "translationY",
                    contentViewHeight, 0);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        // Runs on every show, including when the bar is already visible, so the address text
        // follows the newest point.
        reverseGeoCode(latLng);
    }

    public void hide(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(MapNaviInfoLayout.this, "translationY",
                0, contentViewHeight);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Kept so a later show can cancel this slide before it finishes.
        hideAnimator = animator;
        animator.start();
        // The coder is destroyed as soon as the slide starts. After this, reverseGeoCode does
        // nothing until show creates a new coder.
        releaseGeoCode();
    }

    /**
     * 更新距离
     */
    public void updateDistance(double distance) {
        // Replaces the distance text with the formatted value followed by " km".
        distanceView.setText(String.format("%s km", CommonUtil.getFormatDistance(distance)));
    }

    private void initGeoCoder(){
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                final String address = reverseGeoCodeResult.getAddress();
                Log.d("zdf", "onGetReverseGeoCodeResult, address = " + address);
                // The text and progress changes are posted to this view's message queue, so they
                // run on the UI thread.
                MapNaviInfoLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                        addressView.setText(address);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when there is no coder (before the first show or after hide) or when latLng is
     * null.
     */
    public void reverseGeoCode(LatLng latLng){
        if (geoCoder != null && latLng != null){
            progressBar.setVisibility(VISIBLE);
            // The progress bar and this placeholder stay until the reverse-geocode callback
            // replaces them with the address.
            addressView.setText("地图上的点");
            // The query is sent with the coordinate converted by earth2Baidu, not with latLng as
            // given.
            LatLng babiduLatLng = BiCiCoorConverter.earth2Baidu(latLng);
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(babiduLatLng);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    public void releaseGeoCode() {
        if (geoCoder != null) {
            geoCoder.destroy();
            // Nulling the field makes a repeat call do nothing and lets show create a fresh coder.
            geoCoder = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so touches on the bar do not reach the map or other views
        // behind it.
        return true;
    }

    public interface OnNaviListener{
        public void onBaiduNaviClick();
        public void onQuickNaviClick();
    }
}

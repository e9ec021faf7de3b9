/*
 * A slide-up panel for a navigation target that shows its coordinates and then the address a Baidu
 * reverse geocoder returns for them. show slides the panel up by its own measured height, creates
 * a geocoder if none is live and requests the address. hide slides it back down, sets it GONE at
 * the end and destroys the geocoder, so address requests do nothing between hide and the next
 * show. The close and quick-navigation buttons report to an optional listener.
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
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.util.Log;

/**
 *
 * 华为地图导航路线信息
 *
 */

public class HuaweiMapNavInfoLayout extends LinearLayout {

    private View closeBtn;

    private TextView addressView;
    private TextView distanceView;

    private ProgressBar progressBar;

    /**
     * Non-null only from show until hide or releaseGeoCode; reverseGeoCode ignores points while it
     * is null.
     */
    private GeoCoder geoCoder;

    /**
     * Kept so show can stop a slide-out that is still running.
     */
    private ObjectAnimator hideAnimator;

    /**
     * Slide distance in pixels, measured on the first show and cached; a measured 0 is measured
     * again on the next show.
     */
    private int contentViewHeight = 0;

    private OnNavListener navListener;

    public HuaweiMapNavInfoLayout(Context context) {
        this(context, null);
    }

    public HuaweiMapNavInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HuaweiMapNavInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent adds the layout's children to this view and returns
        // this view, so root is the panel itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.map_navi_info_layout, this);
        this.addressView = (TextView) root.findViewById(R.id.addressView);
        this.distanceView = (TextView) root.findViewById(R.id.distanceView);

        this.progressBar = (ProgressBar) root.findViewById(R.id.navi_info_progress);
        this.closeBtn = root.findViewById(R.id.map_cancel_nav);

        root.findViewById(R.id.quick_navi_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(navListener!=null) {
                    navListener.onQuickNavClick();
                }
            }
        });

        //关闭导航
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The geocoder is already destroyed when the listener runs, because hide releases
                // it before returning.
                hide();
                if(navListener!=null) {
                    navListener.onCancelNav();
                }
            }
        });
    }

    private int getViewHeight() {
        // UNSPECIFIED on both axes gives the height the content wants, without limits from the
        // parent.
        this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = this.getMeasuredHeight();
        Log.d("getViewHeight, measuredHeight = " + height);
        return height;
    }

    public void setNavListener(OnNavListener navListener) {
        this.navListener = navListener;
    }

    /**
     * 显示导航信息
     */
    public void show(IGeoPoint locationPoint) {
        if (contentViewHeight == 0) {
            //获取contentview的高度
            contentViewHeight = getViewHeight();
        }

        // This branch only runs when the panel or one of its parents is not visible, or while
        // hide's slide-out runs (it has released the geocoder). Repeated calls while the panel is
        // shown only refresh the point. They do not create a new geocoder or restart the slide.
        if (!isShown() || geoCoder == null) {
            // Cancelling also fires the old slide-out's end listener, which sets GONE; the new
            // slide's start listener sets VISIBLE again.
            if (hideAnimator != null) hideAnimator.cancel();
            //初始化
            initGeoCoder();

            // Starts one panel height below the resting place; with a 180 px panel it moves from
            // 180 to 0 over 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", contentViewHeight, 0);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Undoes the GONE set when a previous hide finished or was cancelled.
                    setVisibility(VISIBLE);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        // Runs on every call, so a repeated show with a new point refreshes the address.
        reverseGeoCode(locationPoint);
    }

    /**
     * 隐藏导航信息
     */
    public void hide() {
        // After hide, the geocoder is destroyed, so the next show builds a new one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, contentViewHeight);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE keeps the hidden panel from taking layout space.
                setVisibility(GONE);
            }
        });

        hideAnimator = animator;
        animator.start();

        //释放反向地理编码
        releaseGeoCode();
    }


    /**
     * 更新距离
     * @param distance
     */
    public void updateDistance(double distance) {
    }

    /**
     * 初始化反向地理编码
     */
    private void initGeoCoder() {
        // Destroys any geocoder left from before so only one is alive at a time.
        releaseGeoCode();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // View.post runs the text update on this view's UI thread.
                final String address = result.getAddress();
                Log.d("zdf", "onGetReverseGeoCodeResult, address = " + address);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the spinner that reverseGeoCode showed when it sent the request.
                        progressBar.setVisibility(View.GONE);
                        addressView.setText(address);
                    }
                });
            }
        });
    }

    /**
     * 显示经纬度信息
     * @param iGeoPoint
     */
    public void reverseGeoCode(IGeoPoint iGeoPoint) {
        if (geoCoder != null && iGeoPoint !=null) {
            progressBar.setVisibility(View.VISIBLE);
            // Raw coordinates fill the field until the address arrives, for example "39.9,116.4".
            addressView.setText(new StringBuilder().append(iGeoPoint.getLatitude()).append(",").append(iGeoPoint.getLongitude()).toString());
            // The Baidu geocoder takes Baidu coordinates.
            IGeoPoint baiduPoint = iGeoPoint.toBaidu();
            // The request answers later through the listener set in initGeoCoder.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(baiduPoint.getLatitude(), baiduPoint.getLongitude())));
        }
    }

    /**
     * 反向地理编码释放
     */
    public void releaseGeoCode() {
        // Nulling the field makes repeated calls do nothing.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch on the panel so it does not reach views underneath, such as a map.
        return true;
    }

    /**
     * 监听器
     */
    public interface OnNavListener {
        /**
         * Called after the close button has started hiding the panel.
         */
        void onCancelNav();

        /**
         * Called when the quick navigation button is clicked.
         */
        void onQuickNavClick();
    }
}

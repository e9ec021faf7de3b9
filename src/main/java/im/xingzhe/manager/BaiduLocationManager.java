/*
 * Keeps one lazily created Baidu LocationClient that takes a battery-saving, network-based fix and
 * converts it from Baidu's coordinates to earth (WGS-84) coordinates. It then hands the fix to the
 * single registered listener, to shared preferences and to the app's location upload. openBaiduGps
 * and fetchLocationOnce both go through initBaiduGps, which builds and starts the client on first
 * use and only restarts it later. The client is stopped once a valid fix arrives. closeBaiduGps
 * unregisters and drops the client; terminate also drops the singleton so getInstance builds a
 * fresh one.
 */
package im.xingzhe.manager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Log;

/**
 * 使用百度对手机Gps进行定位
 */
public class BaiduLocationManager {

    /** The GeoPoint type of GPS (WGS-84) coordinates. */
    private static final int GEO_TYPE_EARTH = 0;

    private static final String TAG = "BaiduLocationManager";

    private static final int BAIDU_LOCATION_INTERVAL = 5 * 60 * 1000;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static BaiduLocationManager instance;
    private LocationClient bdLocationClient;
    private LocationChangedListener listener;

    /**
     * A fix counts only when the point is valid and its accuracy radius is positive. A rejected
     * fix leaves the client running so it can report again.
     */
    private BDAbstractLocationListener bdLocationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            Log.d(TAG, "onReceiveLocation: " + location.getLatitude() + ", "
                + location.getLongitude() + ", "
                + location.getRadius() + ", "
                + location.getCity());
            //定位成功
            if (CommonUtil.isPointValid(location.getLatitude(), location.getLongitude()) && !(location.getRadius() <= 0f)) {
                //开启了百度的定位功能就关闭
                if (null != bdLocationClient) {
                    // Stopping after the first good fix ends updates; another fix needs
                    // openBaiduGps or fetchLocationOnce to be called again.
                    bdLocationClient.stop();
                }

                //百度定位-->地球定位
                LatLng loc = BiCiCoorConverter.common2Earth(new LatLng(location.getLatitude(), location.getLongitude()));
                // A null conversion drops the fix without notifying anyone, and the client is
                // already stopped by this point.
                if (loc == null) {
                    return;
                }

                if (listener != null) {
                    listener.onLocationChanged(loc);
                }

                // save location to sharedPreferences
                SharedManager.getInstance().setCurLocationInfoWithMP(
                        loc.latitude, loc.longitude,
                        location.getCity(), location.getProvince()
                );

                // Only altitude and speed are filled in. The upload also receives the converted
                // point, tagged as earth coordinates, and the stored user status.
                DisplayPoint point = new DisplayPoint();
                point.setAltitude(location.getAltitude());
                point.setSpeed((double) location.getSpeed());
                App.getContext().uploadMyLocationIfNeed(new GeoPoint(GEO_TYPE_EARTH, loc.latitude, loc.longitude), point, null,
                        SharedManager.getInstance().getUserStatus(), false, null);
            }
        }
    };


    private BaiduLocationManager() {

    }

    public static BaiduLocationManager getInstance() {
        if (null == instance) {
            synchronized (BaiduLocationManager.class) {
                if (null == instance) {
                    instance = new BaiduLocationManager();
                }
            }
        }
        return instance;
    }

    public static void terminate() {
        if (instance != null) {
            instance.release();
            // Nulling the field matters because release cleared this instance's listener. The next
            // getInstance therefore builds a new manager with a working listener.
            instance = null;
        }
    }

    private void release() {
        closeBaiduGps();
        bdLocationListener = null;
    }

    /**
     * 开启百度定位
     */
    public void openBaiduGps() {
        initBaiduGps();
    }


    /**
     * 关闭百度定位功能
     */
    public void closeBaiduGps() {
        if (null != bdLocationClient) {
            if (null != bdLocationListener) {
                bdLocationClient.unRegisterLocationListener(bdLocationListener);
            }

            bdLocationClient.stop();
            bdLocationClient = null;
        }
    }

    /**
     * 打开百度定位元素
     */
    private void initBaiduGps() {
        if (bdLocationClient == null) {
            Log.d(TAG, "bdLocationClient =null ");
            //私有隐私协议是否已同意
            LocationClient.setAgreePrivacy(true);
            try {
                bdLocationClient = new LocationClient(App.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            bdLocationClient.registerLocationListener(bdLocationListener);

            LocationClientOption option = new LocationClientOption();
            //省电模式只走网络
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setIsNeedAddress(true);
            option.setCoorType("gcj02");
            option.setScanSpan(5);  //设置发起定位请求的间隔
            option.setTimeOut(20);
            bdLocationClient.setLocOption(option);
            bdLocationClient.start();
            Log.d(TAG, "bdLocationClient  start ");
        } else {
            Log.d(TAG, "bdLocationClient  !=null ");
            // An existing client keeps its registered listener and options, so it is only started
            // again.
            bdLocationClient.start();
            Log.d(TAG, "bdLocationClient  start ");
        }
    }

    /**
     * 开启百度定位仅仅一次
     */
    public void fetchLocationOnce() {
        initBaiduGps();
    }

    /**
     * Only one listener is held: a new one replaces the old one, and null stops the notifications.
     */
    public void setLocationChangedListener(LocationChangedListener listener) {
        this.listener = listener;
    }

    public interface LocationChangedListener {
        void onLocationChanged(LatLng location);
    }
}

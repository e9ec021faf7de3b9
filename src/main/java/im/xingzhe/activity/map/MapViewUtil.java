/*
 * Builds the map overlays and popups for several map tools: a rider's info bubble, the altitude
 * and distance measuring marks, and the route altitude chart. Each drawing helper comes in two
 * forms. One form draws through a BaseMapFragment and takes LatLng values in the map's own system.
 * The other draws through an IMapAdapter and takes IGeoPoint values. Both forms read and write
 * their running state (last distance point, distance sum, altitude marker, whether the altitude
 * tool is open) on the caller's MapDrawSupport object, so successive calls on one object form one
 * measurement. toMapPoint adapts LatLng values to the IGeoPoint form the fragment's drawing calls
 * take.
 */
package im.xingzhe.activity.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.fragment.BaiduMapFragment;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.OsmMapFragment;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.map.IMapAdapter;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.util.BiCiCoorConverter;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.MapUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.map.GeoCoorConverter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图上绘制东西
 */

public class MapViewUtil {

    /**
     * 固定个车队用户在地图上的样式
     */
    public static View getTeamInfoWindow(final Context context, final LatestLocation latestLocation, View.OnClickListener closeListener) {
        // 用户气泡图,用户,距离,时间
        View popView = LayoutInflater.from(context).inflate(R.layout.popview, null);
        // The description slot of the popview layout receives the time, distance and speed lines
        // from buildTeamInfoSub, not a team name.
        TextView teamNameTv = (TextView) popView.findViewById(R.id.bubble_description);
        TextView userNameTv = (TextView) popView.findViewById(R.id.bubble_title);
        ImageView closeBtn = (ImageView) popView.findViewById(R.id.bubble_close);
        // 用户名
        userNameTv.setText(latestLocation.getServerUser().getName());
        // Tapping the user name opens that server user's profile through UserAvatarUtil, by the
        // user id of the location's server user.
        userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转用户
                UserAvatarUtil.getInstance().goToUserInfo(context, latestLocation.getServerUser().getUserId());
            }
        });
        // 距离当前位置和速度
        teamNameTv.setText(Html.fromHtml(buildTeamInfoSub(latestLocation)));
        // The caller's listener is attached unchanged; closing the bubble is left entirely to it.
        closeBtn.setOnClickListener(closeListener);
        return popView;
    }

    /**
     * Returns HTML joined with <br/>: the time always, then distance and speed only when
     * available. For example, a rider 1234.5 m away going 5 m/s gives the time, then
     * "直线距离：1.23km", then "速度：18km/h".
     */
    public static String buildTeamInfoSub(LatestLocation latestLocation) {
        StringBuilder detailBuilder = new StringBuilder();
        detailBuilder.append(DateUtil.format(latestLocation.getDateTime().getTime(), 8));
        // The distance line depends on knowing the current position; when SharedManager has none,
        // only the time and the speed are shown.
        LatLng mp = SharedManager.getInstance().getCurLatLngWithMP();
        if (mp != null) {
            LatLng point = new LatLng(latestLocation.getLatitude(), latestLocation.getLongitude());
            double distance = DistanceUtil.get(mp, point);
            // DistanceUtil yields metres, so dividing by 1000 gives km; the #.## pattern keeps at
            // most two decimals.
            detailBuilder.append("<br/>").append(MessageFormat.format("直线距离：{0,number,#.##}km", distance / 1000));
        }
        // A negative speed means no speed is shown. Otherwise m/s times 3.6 gives km/h, so 0 m/s
        // still prints "0km/h".
        if (latestLocation.getSpeed() >= 0) {
            detailBuilder.append("<br/>").append(MessageFormat.format("速度：{0,number,#.##}km/h", latestLocation.getSpeed() * 3.6));
        }
        return detailBuilder.toString();
    }

    /**
     * Marks a tapped point with a small red dot at once, then asks for the altitude at the earth
     * coordinates. When the answer arrives it swaps the dot for a labelled altitude marker on the
     * same layer 4. It does nothing when the fragment is missing or not attached.
     */
    public static void drawAltitude(final MapDrawSupport mapDrawSupport, final LatLng mapPoint,
                                    final LatLng earth, final TextView info) {
        BaseMapFragment mapFragment = mapDrawSupport.getMapFragment();
        if (mapFragment == null || !mapFragment.isAdded()) {
            return;
        }
        final Activity activity = mapDrawSupport.getActivity();
        Drawable point = ResourcesCompat.getDrawable(activity.getResources(),
                R.drawable.map_red_marker, activity.getTheme());
        if (point == null) {
            return;
        }
        // The dot is drawn as an 8 dp square; the same sizing is used for every red marker in this
        // class.
        int size = Density.dp2px(activity, 8);
        point.setBounds(0, 0, size, size);
        // The placeholder overlay is kept so the result callback can remove it once the labelled
        // marker is in place.
        final Object pointOverly = mapFragment.drawMarker(4, toMapPoint(mapFragment, mapPoint),
                point, null, 0.5f, 0.5f);
        MapUtil.requestAltitude(earth.latitude, earth.longitude, new MapUtil.RequestDataListener<Double>() {
            @Override
            public void onResult(Double o) {
                // The request is asynchronous. If the altitude tool was closed before the answer
                // arrived, no label is drawn and the info text is left unchanged.
                if (!mapDrawSupport.isAltitudeOpen()) {
                    return;
                }
                View altidute = activity.getLayoutInflater().inflate(R.layout.map_altidute_with_text, null);
                TextView nameView = (TextView) altidute.findViewById(R.id.nameView);
                nameView.setVisibility(View.VISIBLE);
                // intValue truncates rather than rounds, so 123.9 becomes "123m".
                final String result = o.intValue() + "m";
                if (info != null) {
                    // View.post runs the text change on the UI thread, whatever thread delivers
                    // the result.
                    info.post(new Runnable() {
                        @Override
                        public void run() {
                            info.setText(App.getContext().getString(R.string.map_tool_altitude_info, result));
                        }
                    });
                }
                nameView.setText(result);
                // The label goes on before the placeholder comes off, both on layer 4, so the
                // point is never left unmarked.
                mapFragment.drawMarker(4, toMapPoint(mapFragment, mapPoint), altidute, 0.5f, 0.79f);
                mapFragment.removeOverlay(pointOverly, 4);
            }
        });
    }


    /**
     * Same flow as the fragment form, but it draws through the adapter on layer 9 with IGeoPoint
     * values. The only guard is a null adapter; there is no attachment check.
     */
    public static void drawAltitude(final IGeoPointMapDrawSupport mapDrawSupport, IMapAdapter adapter,
                                    final IGeoPoint mapPoint,
                                IGeoPoint earth, final TextView info) {
        if (adapter == null) {
            return;
        }
        final Activity activity = mapDrawSupport.getActivity();
        Drawable point = ResourcesCompat.getDrawable(activity.getResources(),
                R.drawable.map_red_marker, activity.getTheme());
        if (point == null) {
            return;
        }
        int size = Density.dp2px(activity, 8);
        point.setBounds(0, 0, size, size);
        // Kept for the callback, which removes it through the adapter without a layer argument.
        final Object pointOverly = adapter.drawMarker(9, mapPoint,
                point, null, 0.5f, 0.5f);
        MapUtil.requestAltitude(earth.getLatitude(), earth.getLongitude(), new MapUtil.RequestDataListener<Double>() {
            @Override
            public void onResult(Double o) {
                if (!mapDrawSupport.isAltitudeOpen()) {
                    return;
                }
                View altidute = activity.getLayoutInflater().inflate(R.layout.map_altidute_with_text, null);
                TextView nameView = (TextView) altidute.findViewById(R.id.nameView);
                nameView.setVisibility(View.VISIBLE);
                final String result = o.intValue() + "m";
                if (info != null) {
                    info.post(new Runnable() {
                        @Override
                        public void run() {
                            info.setText(App.getContext().getString(R.string.map_tool_altitude_info, result));
                        }
                    });
                }
                nameView.setText(result);
                // As in the fragment form, the label is added before the placeholder is removed.
                adapter.drawMarker(9, mapPoint, altidute, 0.5f, 0.79f);
                adapter.removeOverlay(pointOverly);
            }
        });
    }

    /**
     * Adds one point to a running distance measurement. The first point resets the sum to 0 and
     * gets a red dot. Each later point adds the straight segment from the previous point to the
     * sum, draws a line and a label with the total, and updates info. Example: points 1200 m and
     * then 800 m apart give labels for 1200 m and then 2000 m.
     */
    public static void drawDistance(final MapDrawSupport mapDrawSupport, final LatLng mapPoint,
                                    LatLng earth, TextView info) {
        BaseMapFragment mapFragment = mapDrawSupport.getMapFragment();
        if (mapFragment == null || !mapFragment.isAdded()) {
            return;
        }
        final Activity activity = mapDrawSupport.getActivity();
        // No stored last point means a new measurement, so the sum restarts from zero.
        if (mapDrawSupport.getLastDistancePoint() == null) {
            mapDrawSupport.setDistanceSum(0d);
            final Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(),
                    R.drawable.map_red_marker, activity.getTheme());

            // This return comes before setLastDistancePoint, so the next call again counts as a
            // first point.
            if (drawable == null) {
                return;
            }
            int size = Density.dp2px(activity, 8);
            drawable.setBounds(0, 0, size, size);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 第一个标注点
                    mapFragment.drawMarker(5, toMapPoint(mapFragment, mapPoint), drawable, null, 0.5f, 0.5f);
                }
            });
        } else {
            double distance = 0;
            // The stored point is in the map's coordinates and must be turned back into earth
            // coordinates to be measured against earth. Baidu and OSM fragments need a conversion;
            // any other fragment's point is used as is.
            LatLng lastPoint = mapDrawSupport.getLastDistancePoint();
            LatLng lastEarthPoint = lastPoint;
            if (mapFragment instanceof BaiduMapFragment) {
                // 转成earth
                lastEarthPoint = BiCiCoorConverter.baidu2Earth(lastPoint);
            } else if (mapFragment instanceof OsmMapFragment){
                lastEarthPoint = BiCiCoorConverter.common2Earth(lastPoint);
            }
            // Segment length in metres plus the running total gives the new cumulative distance
            // shown on this point's label.
            distance = DistanceUtil.get(lastEarthPoint, earth);
            distance += mapDrawSupport.getDistanceSum();
            String distanceText = MapUtil.formatDistance(distance);

            if (info != null) {
                info.setText(App.getContext().getString(R.string.map_tool_distance_info, distanceText));
            }
            mapDrawSupport.setDistanceSum(distance);
            View distanceView = activity
                    .getLayoutInflater()
                    .inflate(R.layout.map_altidute_with_text, null);
            TextView nameView = (TextView) distanceView.findViewById(R.id.nameView);
            View pointView = distanceView.findViewById(R.id.pointView);
            pointView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(distanceText);
            // The segment runs from the previous point to this one, both wrapped for the fragment
            // and drawn on the same layer 5 as the markers.
            ArrayList<IGeoPoint> pointsList = new ArrayList<>(2);
            pointsList.add(toMapPoint(mapFragment, lastPoint));
            pointsList.add(toMapPoint(mapFragment, mapPoint));
            mapFragment.drawLine(5, pointsList, 0xC800A0FF, false);
            mapFragment.drawMarker(5, toMapPoint(mapFragment, mapPoint), distanceView, 0.5f, 0.79f);
        }
        // Stored in map coordinates, not earth, which is why the next call converts it back before
        // measuring.
        mapDrawSupport.setLastDistancePoint(mapPoint);
    }

    /**
     * Adapter form of the distance measurement, on layer 8. The stored last point is an IGeoPoint
     * in map coordinates and is turned into earth coordinates with GeoCoorConverter.common2Earth
     * before measuring.
     */
    public static void drawDistance(final IGeoPointMapDrawSupport mapDrawSupport,
                                    IMapAdapter adapter, final IGeoPoint mapPoint,
                                    IGeoPoint earth, TextView info) {
        if (adapter == null) {
            return;
        }
        final Activity activity = mapDrawSupport.getActivity();
        if (mapDrawSupport.getLastDistancePoint() == null) {
            mapDrawSupport.setDistanceSum(0d);
            final Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(),
                    R.drawable.map_red_marker, activity.getTheme());

            if (drawable == null) {
                return;
            }
            int size = Density.dp2px(activity, 8);
            drawable.setBounds(0, 0, size, size);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 第一个标注点
                    adapter.drawMarker(8, mapPoint, drawable, null, 0.5f, 0.5f);
                }
            });
        } else {
            double distance = 0;
            IGeoPoint lastPoint = mapDrawSupport.getLastDistancePoint();
            IGeoPoint lastEarthPoint = GeoCoorConverter.common2Earth(lastPoint);
            distance = DistanceUtil.get(lastEarthPoint, earth);
            // Cumulative metres, as in the fragment form.
            distance += mapDrawSupport.getDistanceSum();
            String distanceText = MapUtil.formatDistance(distance);

            if (info != null) {
                info.setText(App.getContext().getString(R.string.map_tool_distance_info, distanceText));
            }
            mapDrawSupport.setDistanceSum(distance);
            View distanceView = activity
                    .getLayoutInflater()
                    .inflate(R.layout.map_altidute_with_text, null);
            TextView nameView = (TextView) distanceView.findViewById(R.id.nameView);
            View pointView = distanceView.findViewById(R.id.pointView);
            pointView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(distanceText);
            ArrayList<IGeoPoint> pointsList = new ArrayList<>(2);
            // The adapter takes the stored IGeoPoint values directly, with no toMapPoint wrapping.
            pointsList.add(lastPoint);
            pointsList.add(mapPoint);
            adapter.drawLine(8, pointsList, 0xC800A0FF, false);
            adapter.drawMarker(8, mapPoint, distanceView, 0.5f, 0.79f);
        }
        // This point becomes the start of the next segment.
        mapDrawSupport.setLastDistancePoint(mapPoint);
    }




    /**
     * The fragment's drawing forms take IGeoPoint: a point in the map's own coordinates (Baidu's,
     * OSM's common ones, else earth), as the measure helpers above read them.
     */
    public static IGeoPoint toMapPoint(BaseMapFragment mapFragment, LatLng point) {
        if (mapFragment instanceof BaiduMapFragment) {
            return GeoPoint.fromBaidu(point.latitude, point.longitude);
        } else if (mapFragment instanceof OsmMapFragment) {
            return GeoPoint.fromCommon(point.latitude, point.longitude);
        }
        return GeoPoint.fromEarth(point.latitude, point.longitude);
    }

    /**
     * Fills the route's altitude chart from points in earth coordinates (x: distance along them in
     * km, up to the route's distance in metres; y: altitude in m) and slides its layout up, as
     * closing slides it down. A touched value is marked on the map on layer 0, in place of the
     * last mark (getAltitudeMarker), which closing the chart removes. Callable off the UI thread.
     */
    public static void parseAltitudeChart(final MapDrawSupport mapDrawSupport, final LineChart chart,
                                          final LinearLayout layout, final double distance,
                                          List<DorrorixPoint> points) {
        // This part runs on the calling thread; only the chart and view work below is moved to the
        // UI thread.
        final List<Entry> entries = new ArrayList<>(points.size());
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            DorrorixPoint point = points.get(i);
            // The first point has x = 0. Each later point adds the straight distance from its
            // predecessor, so x is the cumulative distance along the list, not along any road.
            if (i > 0) {
                DorrorixPoint last = points.get(i - 1);
                sum += DistanceUtil.get(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude());
            }
            // Example: gaps of 400 m and 600 m give entries at x 0, 0.4 and 1.0 km. Each entry
            // carries its DorrorixPoint so a touch can find its coordinates.
            entries.add(new Entry((float) (sum / 1000), (float) point.getAltitude(), point));
        }
        final Activity activity = mapDrawSupport.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LineDataSet dataSet = new LineDataSet(entries, "");
                dataSet.setDrawCircles(false);
                dataSet.setDrawFilled(true);
                dataSet.setDrawValues(false);
                chart.setData(new LineData(dataSet));
                // The axis end comes from the distance argument, not from the summed gaps, so the
                // curve may stop short of the end or run past it.
                chart.getXAxis().setAxisMaximum((float) (distance / 1000));
                chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        BaseMapFragment mapFragment = mapDrawSupport.getMapFragment();
                        Drawable icon = ResourcesCompat.getDrawable(activity.getResources(),
                                R.drawable.map_red_marker, activity.getTheme());
                        // A touch is ignored when there is no fragment or icon, or when the entry
                        // carries no DorrorixPoint.
                        if (mapFragment == null || icon == null || !(e.getData() instanceof DorrorixPoint)) {
                            return;
                        }
                        // Only one touch marker exists at a time; the previous one is removed from
                        // layer 0 before the new one is stored.
                        if (mapDrawSupport.getAltitudeMarker() != null) {
                            mapFragment.removeOverlay(mapDrawSupport.getAltitudeMarker(), 0);
                        }
                        int size = Density.dp2px(activity, 8);
                        icon.setBounds(0, 0, size, size);
                        DorrorixPoint point = (DorrorixPoint) e.getData();
                        // The points are in earth coordinates, so they are wrapped with fromEarth
                        // rather than toMapPoint.
                        mapDrawSupport.setAltitudeMarker(mapFragment.drawMarker(0,
                                GeoPoint.fromEarth(point.getLatitude(), point.getLongitude()), icon, null, 0.5f, 0.5f));
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });
                chart.invalidate();
                layout.setVisibility(View.VISIBLE);
                // The layout starts offset by its own full height below its place and moves to 0
                // over 300 ms, sliding up into view.
                Animation windowAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                windowAni.setDuration(300);
                windowAni.setInterpolator(new AccelerateDecelerateInterpolator());
                layout.startAnimation(windowAni);
            }
        });
    }
}

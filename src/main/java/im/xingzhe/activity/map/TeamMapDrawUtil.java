/*
 * Static helpers for map views: one builds a popup for a teammate's latest location, and the
 * others draw two measuring tools, an altitude marker and a running distance polyline. The
 * altitude methods first draw a small red dot on overlay layer 4. They then ask MapDrawUtils for
 * the altitude in the background and, if the host still has altitude mode open, replace the dot
 * with a marker labelled in metres. The distance methods keep their state in the host, namely the
 * last point and the distance sum, and draw on layer 5. Each tool has two overloads: one works
 * through a BaseMapFragment with LatLng values, the other through a MapController2 with IGeoPoint
 * values.
 */
package im.xingzhe.activity.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.util.DensityUtils;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.map.MapController2;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.MapDrawUtils;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.DateTimeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TeamMapDrawUtil {


    /**
     * 生成组队信息Info
     */
    public static String buildTeamInfoSub(LatestLocation latestLocation) {
        // Lines are joined with "<br/>" because getTeamInfoWindow renders the result through
        // Html.fromHtml.
        StringBuilder sb = new StringBuilder();
        sb.append(DateTimeUtil.format(latestLocation.getDateTime().getTime(), 8));
        // The current position may be null; then the distance line is left out and only time and
        // speed appear.
        LatLng curPoint = AppPreferences.getInstance().getCurLatLngWithMP();
        if (null != curPoint) {
            // The result is treated as metres and divided by 1000 below; e.g. 1234 m is shown as
            // "直线距离：1.23km" under the #.## pattern.
            double distance = GeoDistance.get(
                    curPoint.latitude, curPoint.longitude,
                    latestLocation.getLatitude(), latestLocation.getLongitude()
            );
            sb.append("<br/>")
                    .append(MessageFormat.format("直线距离：{0,number,#.##}km", distance / 1000.0));
        }
        // A negative speed counts as unknown and is skipped; the value is treated as metres per
        // second, so 5 becomes "速度：18km/h".
        if (latestLocation.getSpeed() >= 0) {
            sb.append("<br/>")
                    .append(MessageFormat.format("速度：{0,number,#.##}km/h", latestLocation.getSpeed() * 3.6));
        }

        return sb.toString();
    }

    /**
     * Builds an info bubble view with a null parent, so the caller must attach it. Tapping the
     * name opens that user's profile, and the close icon runs the given listener.
     */
    public static View getTeamInfoWindow(final Context context, final LatestLocation location, View.OnClickListener closeListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popview, null);
        TextView title = (TextView) view.findViewById(R.id.bubble_description);
        TextView subDescription = (TextView) view.findViewById(R.id.bubble_title);
        ImageView close = (ImageView) view.findViewById(R.id.bubble_close);

        // The view found under bubble_title shows the user's name, and the one under
        // bubble_description shows the time, distance and speed text.
        subDescription.setText(location.getServerUser().getName());
        // The user id is read when the name is tapped, not when the view is built.
        subDescription.setOnClickListener(v ->
                UserDisplayHelper.getInstance().
                        goToUserInfo(context, location.getServerUser().getUserId()));
        title.setText(Html.fromHtml(buildTeamInfoSub(location)));

        close.setOnClickListener(closeListener);

        return view;
    }

    /**
     * 先画红点，取得海拔后换成带海拔文字的标注
     */
    public static void drawAltitude(
            final BaseMapActivityHost mapFragment,
            final LatLng point,
            final LatLng earth,
            final TextView info) {
        BaseMapFragment baseMapFragment = mapFragment.getMapFragment();
        // Nothing is drawn while the map fragment is missing or hidden.
        if (baseMapFragment == null || baseMapFragment.isHidden()) {
            return;
        }

        final Activity activity = mapFragment.getActivity();

        final Drawable marker = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.map_red_marker, activity.getTheme());
        if (marker == null) {
            return;
        }
        // The marker is an 8 dp square; on a screen of density 2 that is 16 px per side.
        int markerSize = DensityUtils.dp2px(activity, 8);
        marker.setBounds(0, 0, markerSize, markerSize);

        final GeoPoint geoPoint = new GeoPoint(1, point.latitude, point.longitude);
        // The returned handle identifies the placeholder dot so the callback can remove it; the
        // 0.5/0.5 anchor centres the dot on the point.
        final Object syncFlag = baseMapFragment.drawMarker(4, geoPoint, marker, null, 0.5f, 0.5f);
        // The altitude is looked up at the earth coordinates, while both markers are drawn at
        // point.
        MapDrawUtils.requestAltitude(earth.latitude, earth.longitude, new MapDrawUtils.ResultCallback<Double>() {
            @Override
            public void onResult(Double targetObject) {
                // If altitude mode was closed before the result arrived, nothing more is drawn.
                if (!mapFragment.isAltitudeOpen()) {
                    return;
                }

                View custom = activity.getLayoutInflater().inflate(R.layout.map_altidute_with_text, null);
                TextView nameView = (TextView) custom.findViewById(R.id.nameView);
                nameView.setVisibility(View.VISIBLE);
                // intValue truncates, so 123.9 becomes "123m".
                final String altitude = targetObject.intValue() + "m";

                if (info != null) {
                    // The info text is posted to the TextView's own message queue instead of being
                    // set directly from the callback.
                    info.post(new Runnable() {
                        @Override
                        public void run() {
                            info.setText(App.getContext().getString(R.string.map_tool_altitude_info, altitude));
                        }
                    });
                }
                nameView.setText(altitude);
                // The labelled marker is drawn before the dot is removed, so the point always
                // shows a marker.
                baseMapFragment.drawMarker(4, geoPoint, custom, 0.5f, 0.79f);
                baseMapFragment.removeOverlay(syncFlag, 4);
            }
        });
    }

    /**
     * 画点距离，并添加标注
     */
    public static void drawDistance(final BaseMapActivityHost mapFragment, final LatLng point, TextView info) {
        BaseMapFragment baseMapFragment = mapFragment.getMapFragment();
        if (baseMapFragment == null || baseMapFragment.isHidden()) {
            return;
        }

        final Activity activity = mapFragment.getActivity();
        GeoPoint geoPoint = new GeoPoint(1, point.latitude, point.longitude);

        // A null last point starts a new measurement: the sum is reset and only a dot is drawn.
        if (mapFragment.getLastDistancePoint() == null) {
            mapFragment.setDistanceSum(0);

            final Drawable marker = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.map_red_marker, activity.getTheme());
            if (marker == null) {
                // Returning here skips setLastDistancePoint, so the next call starts a new
                // measurement again.
                return;
            }

            int markerSize = DensityUtils.dp2px(activity, 8);
            marker.setBounds(0, 0, markerSize, markerSize);
            final GeoPoint finalGeoPoint = geoPoint;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseMapFragment.drawMarker(5, finalGeoPoint, marker, null, 0.5f, 0.5f);
                }
            });
        } else {
            LatLng lastPoint = mapFragment.getLastDistancePoint();
            // The straight-line distance in metres between this point and the previous one,
            // computed by AMapUtils.
            double plus = AMapUtils.calculateLineDistance(point, lastPoint);
            // E.g. a previous sum of 500 m plus a 250 m segment gives 750, which formatDistance
            // turns into the label text.
            final double distanceSum = mapFragment.getDistanceSum() + plus;
            final String distance = MapDrawUtils.formatDistance(distanceSum);
            if (info != null) {
                info.setText(App.getContext().getString(R.string.map_tool_distance_info, distance));
            }

            // The new sum is stored before drawing, so the next call adds its segment to 750 and
            // not to 500.
            mapFragment.setDistanceSum(distanceSum);
            View custom = activity.getLayoutInflater().inflate(R.layout.map_altidute_with_text, null);
            TextView nameView = (TextView) custom.findViewById(R.id.nameView);
            View pointView = custom.findViewById(R.id.pointView);
            pointView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(distance);

            // A two-point segment from the previous point to this one, drawn under the labelled
            // marker.
            List<IGeoPoint> points = new ArrayList<IGeoPoint>(2);
            points.add(new GeoPoint(1, lastPoint.latitude, lastPoint.longitude));
            points.add(new GeoPoint(1, point.latitude, point.longitude));
            baseMapFragment.drawLine(5, points, -939482881, false);
            baseMapFragment.drawMarker(5, geoPoint, custom, 0.5f, 0.79f);
        }

        // Every call that gets this far stores point, so it becomes the start of the next segment.
        mapFragment.setLastDistancePoint(point);
    }

    /**
     * Same flow as the LatLng overload, but through a MapController2; a null controller aborts
     * before anything is drawn. point gives the drawing position and earth the altitude lookup
     * position, and the placeholder is removed by handle alone, without a layer number.
     */
    public static void drawAltitude(
            final MapActivityHost mapFragment,
            final MapController2 mapController,
            final IGeoPoint point,
            final IGeoPoint earth,
            final TextView info) {
        if (mapController == null) {
            return;
        }

        final Activity activity = mapFragment.getActivity();

        final Drawable marker = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.map_red_marker, activity.getTheme());
        if (marker == null) {
            return;
        }
        int markerSize = DensityUtils.dp2px(activity, 8);
        marker.setBounds(0, 0, markerSize, markerSize);

        // The handle of the red placeholder dot, passed to removeOverlay once the labelled marker
        // is up.
        final Object syncFlag = mapController.drawMarker(4, point, marker, null, 0.5f, 0.5f);
        MapDrawUtils.requestAltitude(earth.getLatitude(), earth.getLongitude(), new MapDrawUtils.ResultCallback<Double>() {
            @Override
            public void onResult(Double targetObject) {
                if (!mapFragment.isAltitudeOpen()) {
                    return;
                }

                View custom = activity.getLayoutInflater().inflate(R.layout.map_altidute_with_text, null);
                TextView nameView = (TextView) custom.findViewById(R.id.nameView);
                nameView.setVisibility(View.VISIBLE);
                final String altitude = targetObject.intValue() + "m";

                if (info != null) {
                    info.post(new Runnable() {
                        @Override
                        public void run() {
                            info.setText(App.getContext().getString(R.string.map_tool_altitude_info, altitude));
                        }
                    });
                }
                nameView.setText(altitude);
                // The labelled marker is drawn before the dot is removed, so the point always
                // shows a marker.
                mapController.drawMarker(4, point, custom, 0.5f, 0.79f);
                mapController.removeOverlay(syncFlag);
            }
        });
    }

    /**
     * Same measuring flow as the LatLng overload, but drawn through a MapController2. Distances
     * are measured in earth coordinates, while the line and markers use the map-coordinate points.
     * The host keeps only the map-coordinate last point, and it is converted again on each call.
     */
    public static void drawDistance(
            final MapActivityHost mapFragment,
            final MapController2 mapController,
            final IGeoPoint point,
            final IGeoPoint earth,
            TextView info) {
        if (mapController == null) {
            return;
        }

        final Activity activity = mapFragment.getActivity();

        if (mapFragment.getLastDistancePoint() == null) {
            mapFragment.setDistanceSum(0);

            final Drawable marker = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.map_red_marker, activity.getTheme());
            if (marker == null) {
                // Returning here leaves the last point null, so the next call is treated as a new
                // start.
                return;
            }

            int markerSize = DensityUtils.dp2px(activity, 8);
            marker.setBounds(0, 0, markerSize, markerSize);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapController.drawMarker(5, point, marker, null, 0.5f, 0.5f);
                }
            });
        } else {
            IGeoPoint lastPoint = mapFragment.getLastDistancePoint();
            // The stored last point is in map coordinates, so it is converted with common2Earth to
            // match earth before measuring.
            IGeoPoint lastEarth = GeoCoorConverter.common2Earth(lastPoint);
            double plus = GeoDistance.get(lastEarth, earth);
            final double distanceSum = mapFragment.getDistanceSum() + plus;
            final String distance = MapDrawUtils.formatDistance(distanceSum);
            if (info != null) {
                info.setText(App.getContext().getString(R.string.map_tool_distance_info, distance));
            }

            mapFragment.setDistanceSum(distanceSum);
            View custom = activity.getLayoutInflater().inflate(R.layout.map_altidute_with_text, null);
            TextView nameView = (TextView) custom.findViewById(R.id.nameView);
            View pointView = custom.findViewById(R.id.pointView);
            pointView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(distance);

            List<IGeoPoint> points = new ArrayList<>(2);
            // The line joins the map-coordinate points, not the earth ones used for the distance.
            points.add(lastPoint);
            points.add(point);
            mapController.drawLine(5, points, -939482881, false);
            mapController.drawMarker(5, point, custom, 0.5f, 0.79f);
        }

        // Stored in map coordinates; the next call converts it again before measuring.
        mapFragment.setLastDistancePoint(point);
    }
}

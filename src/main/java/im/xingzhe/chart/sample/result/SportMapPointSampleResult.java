package im.xingzhe.chart.sample.result;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.chart.sample.result.i.ISportMapPointSampleResult;
import im.xingzhe.model.database.IDorrorixPoint;

import java.util.List;

/**
 * Sampled route points of the sport map's altitude chart.
 */
public class SportMapPointSampleResult extends DorrorixPointSampleResult implements ISportMapPointSampleResult {

    @Override
    public int getUserInlushuLocation(LatLng userLocation) {
        List<IDorrorixPoint> points = getSampleDataSource();
        if (userLocation == null || points == null) {
            return 0;
        }
        int nearest = 0;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            LatLng latLng = points.get(i).getLatLng();
            if (latLng == null) {
                continue;
            }
            float distance = AMapUtils.calculateLineDistance(userLocation, latLng);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }
}

package im.xingzhe.chart.sample.result.i;

import com.amap.api.maps.model.LatLng;

/**
 * Sampled route points of the sport map's altitude chart, which also marks where the rider is.
 */
public interface ISportMapPointSampleResult extends IDorrorixPointSampleResult {

    /**
     * The index of the sampled point nearest to the rider's location; 0 without a location.
     */
    int getUserInlushuLocation(LatLng userLocation);
}

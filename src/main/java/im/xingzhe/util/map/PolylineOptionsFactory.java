/*
 * Builds AMap PolylineOptions with round line joins and round line caps; the private constructor
 * prevents instantiation.
 */
package im.xingzhe.util.map;

import com.amap.api.maps.model.PolylineOptions;

public final class PolylineOptionsFactory
{
    private PolylineOptionsFactory() {}

    public static PolylineOptions newOptions()
    {
        return new PolylineOptions()
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound);
    }
}

package im.xingzhe.util;

/**
 * Another name of DistanceUtil: distances in metres between two points.
 */
public class GeoDistance extends DistanceUtil {
}

package im.xingzhe.util.map;

/**
 * DistanceUtil under the map package: distances in metres between two points.
 */
public class DistanceUtil extends im.xingzhe.util.DistanceUtil {
}

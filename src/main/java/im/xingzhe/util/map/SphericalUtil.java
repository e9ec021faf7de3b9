package im.xingzhe.util.map;

/**
 * Another name of the map distance helpers (DistanceUtil).
 */
public class SphericalUtil extends DistanceUtil {
}

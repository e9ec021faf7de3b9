/*
 * Orders holders by ascending distance with Double.compare, so NaN sorts last and equal distances
 * return 0.
 */
package im.xingzhe.activity.more;

import java.util.Comparator;

class PlaceDistanceComparator implements Comparator<PlaceDistance> {
	@Override
	public int compare(PlaceDistance p1, PlaceDistance p2) {
		return Double.compare(p1.distance, p2.distance);
	}
}

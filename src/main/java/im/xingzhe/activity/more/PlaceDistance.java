/*
 * Plain holder; callers set the public place and distance fields directly.
 */
package im.xingzhe.activity.more;

import im.xingzhe.activity.bike.bean.Place;

// 地点及其距离，用于按距离排序
class PlaceDistance {
	public Place place;
	public double distance;
}

/*
 * Any point that can be grouped, exposing only its position.
 */
package im.xingzhe.fragment.amap.cluster;

import im.xingzhe.lib.kt.model.geo.IGeoPoint;

public interface ClusterItem {
    IGeoPoint getPosition();
}

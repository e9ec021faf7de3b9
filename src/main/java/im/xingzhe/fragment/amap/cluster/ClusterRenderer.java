/*
 * Supplies a cluster's background by count; null means default.
 */
package im.xingzhe.fragment.amap.cluster;

import android.graphics.drawable.Drawable;

public interface ClusterRenderer {
    Drawable getDrawAble(int clusterNum);
}

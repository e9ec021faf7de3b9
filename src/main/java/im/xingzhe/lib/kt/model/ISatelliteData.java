/*
 * Reports valid and total satellite counts. Unlike its siblings, it does not extend IData.
 */
package im.xingzhe.lib.kt.model;

/**
 * 携带卫星信息的数据
 */
public interface ISatelliteData {
    int getValidSatelliteCount();

    int getTotalSatelliteCount();
}

package im.xingzhe.lib.kt.model;

/**
 * ICadenceData extends this, so cadence data also reports speed in m/s.
 */
public interface ISpeedData extends IData {
    /**
     * 单位： 米/秒
     *
     * @return 速度的单位为 m/s
     */
    double getSpeed();
}

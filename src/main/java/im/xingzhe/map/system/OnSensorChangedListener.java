package im.xingzhe.map.system;

/**
 * One float per update. OrientationSensorHelper sends azimuth in degrees.
 */
public interface OnSensorChangedListener {
    /**
     * 传感器数据更新
     * @param value
     */
    void onValueChanged(float value);
}

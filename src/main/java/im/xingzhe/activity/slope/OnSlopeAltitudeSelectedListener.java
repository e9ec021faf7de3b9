package im.xingzhe.activity.slope;

/**
 * 地图上选中爬坡点的海拔高度回调
 */
public interface OnSlopeAltitudeSelectedListener {

    /**
     * 选中坡度的海拔显示
     * @param altitude 海拔
     */
    void onAltitudeSelected(Float altitude);

}

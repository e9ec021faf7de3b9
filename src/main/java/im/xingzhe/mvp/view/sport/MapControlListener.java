package im.xingzhe.mvp.view.sport;

/**
 * Callbacks raised by the map chooser; see each method below.
 */
public interface MapControlListener {

    /**
     * 地图选择界面显示或隐藏
     * @param visibility 界面可见标志，可见或隐藏
     */
    void onVisibleChanged(boolean visibility);

    /**
     * 地图类型切换
     * @param type 地图类型
     */
    void onTypeChanged(int type);
}

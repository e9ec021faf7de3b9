package im.xingzhe.mvp.view.sport;

/**
 * 运动类型改变监听
 */
public interface OnSportTypeChangeListener {
    /**
     * 运动类型修改完成
     * @param type 运动类型
     */
    void onTypeChanged(int type);

    /**
     * 运动类型弹窗窗口可见性修改
     * @param show 是否可见
     */
    void onVisibleChanged(boolean show);
}

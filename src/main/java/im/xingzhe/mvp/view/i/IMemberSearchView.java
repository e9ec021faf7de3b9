package im.xingzhe.mvp.view.i;

/**
 * 成员搜索列表界面接口
 */
public interface IMemberSearchView extends IMemberListView {

    /**
     * 隐藏软键盘
     */
    void hideSoftInput();
}

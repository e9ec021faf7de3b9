/*
 * Deprecated view contract that shows and closes a request dialog.
 */
package im.xingzhe.mvp.base;

/**
 * View 接口
 */
@Deprecated
public interface IView {

    void showRequestDialog();
    void closeRequestDialog();

}

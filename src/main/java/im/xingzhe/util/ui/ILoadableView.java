/*
 * Callback that ListViewLoadingHelper invokes when a scroll to the list bottom starts loading
 * more.
 */
package im.xingzhe.util.ui;

public interface ILoadableView {

    void onLoading();

}

/*
 * Presenter contract that requests data from a server and reports whether it has loaded.
 */
package im.xingzhe.mvp.presetner.i;

public interface DiscoveryPresenter3 extends IPresenter {
    void requestDataFromServer();

    boolean isDataLoaded();
}

/*
 * Pairs a server data request with a loaded flag that callers can poll.
 */
package im.xingzhe.mvp.presetner.workout;

public interface ServerDataPresenter extends BasePresenter {

    /** 数据是否已经加载成功. */
    boolean isDataLoaded();

    void requestDataFromServer();

}

/*
 * Callbacks that mark the start and the end of a loading operation.
 */
package im.xingzhe.lordevio.list.fragment;

public interface LoadingListener {
    void onStartLoading();

    void  onFinishLoading();
}

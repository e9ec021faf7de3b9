/*
 * Base contract whose destroy method the other presenter interfaces here inherit for teardown.
 */
package im.xingzhe.mvp.presetner.i;

public interface IPresenter {

    /**
     * 对应与解绑操作
     */
    void destroy();
}

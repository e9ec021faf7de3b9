/*
 * Exposes a single login call alongside the destroy method inherited from IPresenter.
 */
package im.xingzhe.mvp.presetner.i;

public interface IEMChatPresenter extends IPresenter{
    void login();
}

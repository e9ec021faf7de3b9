/*
 * Reports a login outcome as a boolean, or that login was cancelled.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.mvp.base.IViewInterface;

public interface IEMChatLoginView extends IViewInterface {

    void onLoginResult(boolean isSuccess);

    void onCancelLogin();
}

/*
 * Reports whether fetching an auth code succeeded, along with an int type.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.mvp.base.IViewInterface;

public interface IGetAuthCodeView extends IViewInterface {

    void onGetAuthCodeResult(boolean isSuccess, int type);
}

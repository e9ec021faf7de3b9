/*
 * Takes a SmartDevicePresenter via a setter, can request Bluetooth enabling, reports item clicks
 * by int type, and refreshes status.
 */
package im.xingzhe.mvp.view.i;

import android.content.Context;

import im.xingzhe.mvp.base.IUIDelegate;
import im.xingzhe.mvp.presetner.SmartDevicePresenter;

public interface ISmartDeviceView extends IUIDelegate {

    void requestEnableBluetooth();

    Context getApplicationContext();

    void onItemClick(int type);

    void setPresenter(SmartDevicePresenter presenter);

    void refreshStatus();
}

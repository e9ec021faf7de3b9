/*
 * Groups view contracts for Sprint device screens. Most nested interfaces join a contract from
 * im.xingzhe.lib.devices.sprint.view with IViewInterface or IUIDelegate, so one view object can
 * serve both the library's types and the app's base types.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.mvp.base.IUIDelegate;
import im.xingzhe.mvp.base.IViewInterface;

public interface ISprintViews {
    /**
     * Firmware update callbacks: download preparation, version request errors, the newest version,
     * hardware version, SN and model values, firmware mismatch, and the downloaded file path.
     */
    interface SprintFirmwareUpdateView extends im.xingzhe.lib.devices.sprint.view.SprintFirmwareUpdateView, IViewInterface {
        void onPrepareDownloading();

        void onRequestFirmWareVersionError(String reason);

        /**
         * deal with firmware version obtain from device
         */
        void onReadFirmWareVersion(String newestVersion);

        void onReadHardwareVersion(String hardwareVersion);

        void onReadSN(String sn);

        void onReadModel(String model);

        void onFirmwareNotMatch();

        void onDownLoadSuccess(String filePath);
    }

    /**
     * Declares no methods of its own; it only joins the library settings contract with
     * IUIDelegate.
     */
    interface SprintSettingsView extends im.xingzhe.lib.devices.sprint.view.SprintSettingsView, IUIDelegate {

    }

    interface SprintView extends SprintHomeView, IUIDelegate {

    }

    /**
     * Through SprintSettingsView it also inherits IUIDelegate, and it adds a refresh-state query.
     */
    interface SprintSettingsHomeView extends SprintSettingsView {
        boolean isRefreshing();
    }

    interface SprintNavigationView extends im.xingzhe.lib.devices.sprint.view.SprintNavigationView, IViewInterface {
    }

    interface SprintNavigationSyncView extends im.xingzhe.lib.devices.sprint.view.SprintNavigationSyncView, IViewInterface {

    }
}

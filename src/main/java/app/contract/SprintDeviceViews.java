/*
 * Pairs the Sprint page contracts from the device library with this app's DialogView or
 * LoadingToastView, so that one screen type fulfils both. SprintRefreshableView extends the
 * settings page with a check for whether it is refreshing.
 */
package app.contract;

import im.xingzhe.lib.devices.sprint.view.SprintFirmwareUpdateView;
import im.xingzhe.lib.devices.sprint.view.SprintHomeView;
import im.xingzhe.lib.devices.sprint.view.SprintNavigationSyncView;
import im.xingzhe.lib.devices.sprint.view.SprintNavigationView;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;

import dialog.DialogView;
import dialog.LoadingToastView;

public interface SprintDeviceViews {

    interface SprintHomePageView extends LoadingToastView, SprintHomeView {
    }

    interface SprintNavigationPageView extends DialogView, SprintNavigationView {
    }

    interface SprintSettingsPageView extends LoadingToastView, SprintSettingsView {
    }

    interface SprintSyncView2 extends DialogView, SprintNavigationSyncView {
    }

    interface SprintRefreshableView extends SprintSettingsPageView {
        boolean isRefreshing();
    }

    /**
     * Adds read callbacks for the hardware version, model, SN and firmware version, plus callbacks
     * for mismatched firmware, download preparation, firmware version request errors and the path
     * of a finished download.
     */
    interface SprintFirmwareView extends DialogView, SprintFirmwareUpdateView {

        void onReadHardwareVersion(String hwVersion);

        void onReadModel(String model);

        void onReadSN(String sn);

        void onReadFirmWareVersion(String fwVersion);

        void onFirmwareNotMatch();

        void onPrepareDownloading();

        void onRequestFirmWareVersionError(String errorMsg);

        void onDownLoadSuccess(String downloadFilePath);
    }
}

/*
 * Extends the devices library's sprint firmware presenter with one further firmware request.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.lib.devices.sprint.presenter.SprintFirmwarePresenter;

public interface XZSprintFirmwarePresenter extends SprintFirmwarePresenter {

    void requestXOSSSprintFirmware();
}

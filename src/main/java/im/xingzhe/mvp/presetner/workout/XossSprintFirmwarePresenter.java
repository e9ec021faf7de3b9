/*
 * Adds one firmware request to the SprintFirmwarePresenter contract from the device library.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.lib.devices.sprint.presenter.SprintFirmwarePresenter;

public interface XossSprintFirmwarePresenter extends SprintFirmwarePresenter {

    void requestXOSSSprintFirmware();

}

/*
 * Forgets a device after a settings reset: a connected one has any busy file transfer stopped and
 * gets a settings reset first, then it is disconnected, unbonded, deleted from storage and the
 * screen is closed.
 */
package im.xingzhe.xlink.home.selrirel

import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceResetCommand
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.tools.XLink

internal suspend fun resetDeviceAction(
    device: IXLinkSelriRelDevice,
    model: XLinkSelriRelViewModel,
) {
    if (device.isConnected) {
        if (device.isBusy) {
            device.terminateFileTransmission()
        }
        device.resetDevice(XBluetoothDeviceResetCommand.RESET_SETTING)

    }
    // This and the later steps run even when the device was offline.
    device.disConnect(true)
    device.removeBond()
    XLink.deviceStorage.removeDevice(device.address)
    model._effects.send(SelriRelHomeEvent.CloseScreen)
}

/*
 * Lets an object be handed the IDeviceLogger it should write to.
 */
package im.xingzhe.lib.devices.sprint

interface IDeviceLoggerContainer {

    fun setLogger(logger: IDeviceLogger)

}

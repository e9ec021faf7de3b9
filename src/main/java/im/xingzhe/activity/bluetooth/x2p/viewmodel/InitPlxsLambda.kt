/*
 * Requests pulse-oximeter data with argument 1, and yields null when there is no PLX controller.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

private suspend fun XossHeartrateX2ProViewModel.InitPlxsLambda() = getDeviceControllerAsPLXController()?.requestPulseOximeter(1)?.let { Unit }

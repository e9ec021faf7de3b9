/*
 * Wraps a raw machine status payload in FTMSMachineStatus and reads its six parts. These are
 * target start or pause, target, setting, limit and parameter changes, and spin down status. Each
 * part is then turned into text with its own toString.
 */
package co.lorvodex.xlink.core.ble.characteristics.ftms

import co.lorvodex.xlink.core.model.data.FTMSMachineStatus

internal class FTMSMachineStatusCharacteristicsOnValueUpdate1(private val value: ByteArray) {
    suspend operator fun invoke() {
        val machineStatus = FTMSMachineStatus(value)
        // The local named targetStopOrPause holds the model's targetStartOrPause property.
        val targetStopOrPause = machineStatus.targetStartOrPause
        val targetChange = machineStatus.targetChange
        val settingChange = machineStatus.settingChange
        val limitChange = machineStatus.limitChange
        val parameterChange = machineStatus.parameterChange
        val spinDownStatus = machineStatus.spinDownStatus
        val targetStopOrPauseText = targetStopOrPause.toString()
        val targetChangeText = targetChange.toString()
        val settingChangeText = settingChange.toString()
        val limitChangeText = limitChange.toString()
        val parameterChangeText = parameterChange.toString()
        val spinDownStatusText = spinDownStatus.toString()
        throw NullPointerException()
    }
}

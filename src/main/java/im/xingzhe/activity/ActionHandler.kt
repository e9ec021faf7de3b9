/*
 * Callback interface with one method, onSpeedAlertClick, for handling speed-alert clicks.
 */
package im.xingzhe.activity

interface ActionHandler {
    /**
     * 速度报警点击
     */
    fun onSpeedAlertClick()
}

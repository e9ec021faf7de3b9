/*
 * Immutable value pairing an event code with a time count.
 */
package im.xingzhe.lib.devices.ble.device

data class AnimationEvent(val event: Int, val time_num: Int)

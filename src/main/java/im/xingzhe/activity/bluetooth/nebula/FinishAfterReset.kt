/*
 * Finishes the receiving activity, and can be called from coroutine code.
 */
package im.xingzhe.activity.bluetooth.nebula

internal suspend fun LightNebulaDeviceActivity.finishAfterReset() {
    finish()
}

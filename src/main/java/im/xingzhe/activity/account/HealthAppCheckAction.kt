/*
 * Invoking it shows a fixed error title and message on the given activity.
 */
package im.xingzhe.activity.account

internal class HealthAppCheckAction(val activity: ScanLoginConfirmActivity) {
    operator fun invoke() {
        activity.showError(
            "无法校验已绑定设备",
            "请确认已开启该设备绑定的健康APP且已连接该设备",
            true
        )
    }
}

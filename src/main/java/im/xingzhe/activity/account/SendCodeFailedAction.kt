/*
 * Invoking it shows the shared error title with a send-code failure message.
 */
package im.xingzhe.activity.account

internal class SendCodeFailedAction(val activity: ScanLoginConfirmActivity) {
    operator fun invoke() {
        activity.showError(
            "无法校验已绑定设备",
            "无法发送校验码",
            true
        )
    }
}

/*
 * Invoking it shows the shared error title with a request-permission message.
 */
package im.xingzhe.activity.account

internal class PermissionRequiredAction(val activity: ScanLoginConfirmActivity) {
    operator fun invoke() {
        activity.showError(
            "无法校验已绑定设备",
            "请授予权限",
            true
        )
    }
}

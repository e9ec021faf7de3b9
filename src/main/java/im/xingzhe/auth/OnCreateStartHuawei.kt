/*
 * Zero-argument callback that casts its receiver to LoginActivity and calls startHuawei.
 */
package im.xingzhe.auth


internal class OnCreateStartHuawei(
    private val receiver: Any
) : Function0<Unit> {
    override fun invoke() {
        (receiver as LoginActivity).startHuawei()
    }
}

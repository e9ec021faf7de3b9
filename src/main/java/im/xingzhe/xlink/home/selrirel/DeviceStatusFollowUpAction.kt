/*
 * Holds a no-argument action and runs it each time the object is invoked.
 */
package im.xingzhe.xlink.home.selrirel

internal class DeviceStatusFollowUpAction(
    private val action: () -> Unit,
) {
    operator fun invoke() {
        action.invoke()
    }
}

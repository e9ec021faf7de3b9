/*
 * Zero-argument callback that casts its receiver to LoginActivity and calls openOneTap.
 */
package im.xingzhe.auth


internal class OnOneTapPreparedOpen(
    private val receiver: Any
) : Function0<Unit> {
    override fun invoke() {
        (receiver as LoginActivity).openOneTap()
    }
}

/*
 * Zero-argument callback that casts its receiver to LoginViewModel and calls submit.
 */
package im.xingzhe.auth


internal class LoginFormSubmit(
    private val receiver: Any
) : Function0<Unit> {
    override fun invoke() {
        (receiver as LoginViewModel).submit()
    }
}

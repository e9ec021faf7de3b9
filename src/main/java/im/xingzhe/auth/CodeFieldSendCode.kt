/*
 * Zero-argument callback that casts its receiver to LoginViewModel and calls sendCode.
 */
package im.xingzhe.auth


internal class CodeFieldSendCode(
    private val receiver: Any
) : Function0<Unit> {
    override fun invoke() {
        (receiver as LoginViewModel).sendCode()
    }
}

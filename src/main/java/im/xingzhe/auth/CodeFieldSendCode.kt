package im.xingzhe.auth

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls sendCode on receiver, which must be a LoginViewModel.
 */
internal class CodeFieldSendCode(
    receiver: Any
) : FunctionReferenceImpl(0, receiver, LoginViewModel::class.java, "sendCode", "sendCode()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as LoginViewModel).sendCode()
    }
}

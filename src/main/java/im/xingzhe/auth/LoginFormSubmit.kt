package im.xingzhe.auth

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls submit on receiver, which must be a LoginViewModel.
 */
internal class LoginFormSubmit(
    receiver: Any
) : FunctionReferenceImpl(0, receiver, LoginViewModel::class.java, "submit", "submit()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as LoginViewModel).submit()
    }
}

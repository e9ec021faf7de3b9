package im.xingzhe.auth

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls openOneTap on receiver, which must be a LoginActivity.
 */
internal class OnOneTapPreparedOpen(
    receiver: Any
) : FunctionReferenceImpl(0, receiver, LoginActivity::class.java, "openOneTap", "openOneTap()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as LoginActivity).openOneTap()
    }
}
